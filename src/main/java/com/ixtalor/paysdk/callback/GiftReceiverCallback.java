/*
 * One hook that receives a gift code string so it can be copied.
 */
package com.ixtalor.paysdk.callback;

/**
 * Description: 礼包码回收
 */
public interface GiftReceiverCallback {
    void onCopyGiftCode(String code);
}
