/*
 * Holds one process-wide recharge listener: a lazily created singleton keeps the callback that the
 * recharge screen invokes after a confirmed recharge, and each set replaces the previous one.
 */
package com.ixtalor.paysdk.wallet;

public class WalletCallbacks {

    public static WalletCallbacks getDefault() {
        return WalletCallbacks.SingletonHolder.singleton;
    }

    private WalletCallbacks.OnWalletRechargeCallback onWalletRechargeCallback;

    public OnWalletRechargeCallback getOnWalletRechargeCallback() {
        return onWalletRechargeCallback;
    }

    public void setOnWalletRechargeCallback(OnWalletRechargeCallback onWalletRechargeCallback) {
        this.onWalletRechargeCallback = onWalletRechargeCallback;
    }

    public interface OnWalletRechargeCallback{
        void onCallback();
    }

    /**
     * Holder-class idiom: the JVM initializes this class once, on the first getDefault call, and
     * builds the instance then.
     */
    private static class SingletonHolder {
        private static final WalletCallbacks singleton = new WalletCallbacks();
    }
}
