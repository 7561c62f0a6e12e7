// Stand-in for the aggregator SDK's SwitchAccountNotifier, which is not available here.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/**
 * The game's listener for an account switch made inside the channel SDK.
 */
public interface SwitchAccountNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
