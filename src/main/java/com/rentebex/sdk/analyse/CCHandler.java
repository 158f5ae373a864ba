/*
 * Owns one background HandlerThread, started when the class loads, and lazily wraps its looper in
 * a CCExecuteHandler. Every caller of getExecuteHandler therefore posts to the same worker thread.
 */
package com.rentebex.sdk.analyse;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * <p>Handler管理器</p>
 * <p>用于管理不同工作类型的事件线程</p>
 *
 */
public class CCHandler {
    /**
     * 事件工作线程
     */
    private static final HandlerThread mExecuteThread = new HandlerThread("ExecuteThread");

    static {
        mExecuteThread.start();
    }
    /**
     * 事件工作线程事件执行器
     */
    private static Handler mExecuteHandler = null;

    /**
     * 获得事件工作线程事件执行器
     * @return 返回事件工作线程事件执行器
     */
    public static Handler getExecuteHandler(){
        if(null == mExecuteHandler){
            mExecuteHandler = new CCExecuteHandler(mExecuteThread.getLooper());
        }

        return mExecuteHandler;
    }
}
