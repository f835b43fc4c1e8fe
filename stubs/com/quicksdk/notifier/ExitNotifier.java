package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's exit result notifier (part of the channel's sign-in service).
 */
public interface ExitNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
