/*
 * One no-argument hook fired when the switch-account button is clicked.
 */
package com.ixtalor.paysdk.callback;

public interface ChangeAccountCallback {

    /**
     * 账号切换按键点击事件
     */
    void changeAccount();

}
