/*
 * Collects the callback interfaces that SDK callers implement for auth results, character
 * reporting, logout and payment result codes, online time status, picked picture files, and game
 * or process exit.
 */
package com.ixtalor.open;

import java.io.File;

public interface XTApiCallbacks {

    /**
     * 认证层回调
     */
    interface OnAuthCallbacks {
        void onAuthSuccess(AuthResult result);

        void onAuthFailure();
    }

    /**
     * 认证层回调
     */
    interface OnUserPlayerCharactersCallbacks {
        void onSuccess();

        void onFailure();
    }

    /**
     * 认证层回调
     */
    interface OnAuthenticationCallbacks {
        void onCallback(AuthResult result);
    }

    /**
     * 注销回调
     */
    interface OnLogoutCallbacks {
        void onCallback(int code);
    }

    /**
     * 支付结果接口回调
     */
    interface OnPaymentResultCallbacks {
        void onCallback(int code);
    }

    /**
     * 在线时间回调
     */
    interface OnlineTimeCallbacks {
        void onlineTimeStatus(int onlineTimeStatus);
    }

    /**
     * 头像上传获取图片文件
     */
    interface OnPictureSelectorCallbacks {
        void onResult(File file);
    }

    /**
     * 退出游戏回调
     */
    interface OnExitGameCallbacks {
        /**
         * XTApi.exitDialog calls this only after the user confirms and the dialog has been
         * dismissed.
         */
        void onCallback();
    }

    /**
     * 进程退出回调
     */
    interface OnProgressExitCallbacks {
        /**
         * Registered with XTApi.setProgressExitCallbacks; while it is set, exitProgress() calls it
         * instead of ending the process.
         */
        void onCallback();
    }
}
