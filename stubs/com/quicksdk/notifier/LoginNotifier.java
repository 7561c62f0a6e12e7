// Stand-in for the aggregator SDK's LoginNotifier, which is not available here.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

/**
 * Listener for the result of a login, used by the game and by Connect's server check.
 */
public interface LoginNotifier {

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String message, String trace);
}
