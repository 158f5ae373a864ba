/*
 * Passes every message on its looper to CCExecute.handle, so all event processing runs on that
 * looper's thread. The constructor publishes the instance as the singleton, and getSingleton
 * returns null until one has been created.
 */
package com.rentebex.sdk.analyse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 统计处理器
 */

public class CCExecuteHandler extends Handler {
    private static CCExecuteHandler mSingleton = null;

    CCExecuteHandler(Looper looper) {
        super(looper);
        mSingleton = this;
    }

    public static CCExecuteHandler getSingleton() {
        return mSingleton;
    }

    @Override
    public void handleMessage(Message msg) {
        CCExecute.getSingleton().handle(msg);
    }
}
