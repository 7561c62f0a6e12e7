/*
 * Process-wide holder for a single IAntiAddictionCallback. AntiAddictionAction sets it before
 * starting an alert, and AntiAddictionAlertDialog reads it on each click. Setting a callback
 * replaces the previous one.
 */
package com.ixtalor.paysdk.addiction;

public class AntiAddictionHelper {

    private volatile static AntiAddictionHelper helper = null;
    private IAntiAddictionCallback callback;

    private AntiAddictionHelper() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static AntiAddictionHelper getInstance() {
        if (helper == null) {
            synchronized (AntiAddictionHelper.class) {
                if (helper == null) {
                    helper = new AntiAddictionHelper();
                }
            }
        }
        return helper;
    }

    public void setCallback(IAntiAddictionCallback callback) {
        this.callback = callback;
    }

    public IAntiAddictionCallback getCallback() {
        return callback;
    }
}
