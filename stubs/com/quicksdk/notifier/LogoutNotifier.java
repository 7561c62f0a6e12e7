// Stand-in for the aggregator SDK's LogoutNotifier, which is not available here.
package com.quicksdk.notifier;

/**
 * The game's listener for the result of a logout.
 */
public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
