/*
 * Holds the client side of the binding to AntiAddictionWorker. On connection it keeps the service
 * instance and hands over any callback set beforehand, and it forwards restart calls, which do
 * nothing until connected.
 */
package com.ixtalor.paysdk.addiction.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service 连接类
 */
public class AntiAddictionWorkerConnection implements ServiceConnection {

    private AntiAddictionWorker antiAddictionWorker;
    private OnAntiAddictionCallback callback;

    public void setOnAntiAddictionCallback(OnAntiAddictionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        antiAddictionWorker = ((AntiAddictionWorker.AntiAddictionBinder) iBinder).getService();
        if (callback != null) {
            // Only a callback present at connection time reaches the service; setting one later
            // changes only this field.
            antiAddictionWorker.setOnAntiAddictionCallback(callback);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    public void restart(boolean identity) {
        if (antiAddictionWorker != null) {
            antiAddictionWorker.restart(identity);
        }
    }
}
