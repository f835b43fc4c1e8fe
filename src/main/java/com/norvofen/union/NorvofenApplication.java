/*
 * Application subclass that, after QuickSdkApplication's own onCreate, initialises CrashHandler
 * with the application context.
 */
package com.norvofen.union;

import com.quicksdk.QuickSdkApplication;

/**
 * 自定义Application类。
 * 在这里初始化自己需要的功能模块。
 */
public class NorvofenApplication extends QuickSdkApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(this.getApplicationContext());
    }

}
