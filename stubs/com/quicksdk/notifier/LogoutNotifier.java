package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's logout result notifier (part of the channel's sign-in service).
 */
public interface LogoutNotifier {

    void onSuccess();

    void onFailed(String message, String trace);
}
