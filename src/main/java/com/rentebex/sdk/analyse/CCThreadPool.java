package com.rentebex.sdk.analyse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <p>事件投递线程</p>
 * <p>One worker thread, so executors reach ExecuteThread in the order they were posted
 * (begin/end pairs rely on it).</p>
 */
public class CCThreadPool {

    private static final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }
}
