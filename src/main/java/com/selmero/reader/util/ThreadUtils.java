/*
 * Lazily builds one shared fixed-size pool with double-checked locking; volatile makes the fully
 * built pool visible to threads that skip the lock.
 */
package com.selmero.reader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that runs the start-up work (plug-in updates, the first import, cache reads).
 */
public class ThreadUtils {

    private static volatile ExecutorService startThreadPool;

    public static ExecutorService getStartThreadPool() {
        if (startThreadPool == null) {
            synchronized (ThreadUtils.class) {
                if (startThreadPool == null) {
                    // At least two threads: one core gives 2, eight cores give 8.
                    startThreadPool = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
                }
            }
        }
        return startThreadPool;
    }
}
