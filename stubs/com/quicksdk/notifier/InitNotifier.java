package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's init result notifier (part of the channel's sign-in service).
 */
public interface InitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
