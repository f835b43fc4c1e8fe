package com.quicksdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for QuickSDK's extra functions (not rebuilt): the floating toolbar's show (103) and
 * hide (104) are supported and logged.
 */
public class Extend {

    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int functionId) {
        return functionId == 103 || functionId == 104;
    }

    public void callFunction(Activity activity, int functionId) {
        Log.i("QuickSDK", "callFunction " + functionId);
    }
}
