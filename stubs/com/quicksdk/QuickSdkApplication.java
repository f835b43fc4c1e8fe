package com.quicksdk;

import android.app.Application;

/**
 * Stand-in for QuickSDK's Application base class (the channel's sign-in and billing service):
 * a plain Application.
 */
public class QuickSdkApplication extends Application {
}
