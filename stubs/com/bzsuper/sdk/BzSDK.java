package com.bzsuper.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the BzSDK host that loads channel plug-ins (not rebuilt): holds the game's
 * Activity, runs work on the main thread, hands the Activity's events to the plug-in's callback
 * and logs every result that the plug-in reports.
 */
public class BzSDK {

    private static final String TAG = "BzSDK";
    private static final BzSDK instance = new BzSDK();

    private Activity context;
    private ActivityCallbackAdapter activityCallback;

    public static BzSDK getInstance() {
        return instance;
    }

    /** The host's setup call: the game's Activity. */
    public void init(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    public void onPause() {
        if (activityCallback != null) {
            activityCallback.onPause();
        }
    }

    public void onResume() {
        if (activityCallback != null) {
            activityCallback.onResume();
        }
    }

    public void onDestroy() {
        if (activityCallback != null) {
            activityCallback.onDestroy();
        }
    }

    public void onBackPressed() {
        if (activityCallback != null) {
            activityCallback.onBackPressed();
        }
    }

    public void onResult(int code, String msg) {
        Log.i(TAG, "onResult " + code + " " + msg);
    }

    public void onLoginResult(String result) {
        Log.i(TAG, "onLoginResult " + result);
    }

    public void onLogout() {
        Log.i(TAG, "onLogout");
    }
}
