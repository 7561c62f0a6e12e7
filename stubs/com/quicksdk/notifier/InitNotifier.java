// Stand-in for the aggregator SDK's InitNotifier, which is not available here.
package com.quicksdk.notifier;

/**
 * The game's listener for the result of the channel SDK's init.
 */
public interface InitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
