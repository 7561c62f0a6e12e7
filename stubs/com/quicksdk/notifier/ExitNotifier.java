// Stand-in for the aggregator SDK's ExitNotifier, which is not available here.
package com.quicksdk.notifier;

/**
 * The game's listener for the channel's exit dialog: success means the player confirmed the exit.
 */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
