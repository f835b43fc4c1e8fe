/*
 * A process-wide singleton uncaught-exception handler: init installs it as the default and
 * remembers the previous default, and an uncaught throwable is logged with its thread's name and
 * stack, then handed to that previous handler.
 */
package com.norvofen.union;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录线程与堆栈，再交给之前的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler mInstance = null;

    // 之前的默认处理器
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    private CrashHandler() {
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (null == mInstance) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not hand the throwable on to this handler itself.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
        // With no previous handler, the throwable is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
