package com.ixtalor.paysdk.callback;

import android.widget.EditText;
import android.widget.ImageView;

/**
 * Description: 展示本地登录账号记录
 */

public interface LoginRecordCallback {

    /**
     * 登录记录选择
     * @param ivDowmloginHistory
     * @param account
     * @param password
     */
    void loginRecord(ImageView ivDowmloginHistory, EditText account, EditText password);
}
