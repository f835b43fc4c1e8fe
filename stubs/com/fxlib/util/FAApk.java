package com.fxlib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Replacement for fxlib's app helper: the main-thread Handler and the UI-thread check.
 */
public class FAApk {

    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
