package com.fxlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for fxlib's thread helper: one shared cached thread pool.
 */
public class FJThread {

    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static ExecutorService getCachedPool() {
        return cachedPool;
    }
}
