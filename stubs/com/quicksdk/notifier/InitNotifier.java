/* Stand-in for the channel SDK's answer to init (the SDK can't be had here). */
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
