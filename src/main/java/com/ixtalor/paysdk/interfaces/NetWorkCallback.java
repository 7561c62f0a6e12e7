package com.ixtalor.paysdk.interfaces;

import org.xutils.common.Callback;

/**
 * Result of one HttpCom request. The flag is the fourth argument of HttpCom.POST, handed back so
 * one callback can serve several requests.
 */
public interface NetWorkCallback {

    void onSuccess(String result, String flag);

    void onFailure(String error, String flag);

    /**
     * Kept apart from onFailure so a cancelled request can be told from a failed one.
     */
    void onCancelled(Callback.CancelledException cex, String flag);
}
