/*
 * Hands a ThreadPram's Function to FJThread's cached pool; the caller does not wait, so any result
 * must be posted back by the task itself.
 */
package com.norvofen.union.util;

import com.fxlib.util.FJThread;

/**
 * 在公共缓存线程池中执行任务。
 */
public class ThreadTool {

    public static abstract class ThreadPram {
        public abstract void Function();
    }

    public static void RunInCachedThread(final ThreadPram pram) {
        FJThread.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                pram.Function();
            }
        });
    }
}
