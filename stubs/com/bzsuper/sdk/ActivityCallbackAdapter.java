package com.bzsuper.sdk;

/**
 * Stand-in for the BzSDK host's Activity event callback: empty methods for a plug-in to override.
 */
public class ActivityCallbackAdapter {

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onBackPressed() {
    }
}
