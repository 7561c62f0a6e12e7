/*
 * One hook that passes a nickname string to the nickname-change flow.
 */
package com.ixtalor.paysdk.callback;

/**
 * Description: 判断昵称是否已经存在的回调
 */
public interface ChangeNicknameCallback {
   void addChangeNicknameCallback(String nickname);
}
