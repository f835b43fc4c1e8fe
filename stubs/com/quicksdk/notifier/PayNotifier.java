package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's pay result notifier (part of the channel's billing service).
 */
public interface PayNotifier {

    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onCancel(String cpOrderID);

    void onFailed(String cpOrderID, String message, String trace);
}
