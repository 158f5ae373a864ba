/*
 * Holds a message id, two int arguments, a data object and an optional delay. When run, it builds
 * an android Message from them and sends it to the shared execute handler, delayed when the delay
 * is positive. setDelay must be called before run, since run reads the delay at that moment.
 */
package com.rentebex.sdk.analyse;

import android.os.Handler;
import android.os.Message;

/**
 * <p>消息事件封装类</p>
 * <p>用于定义消息事件参数</p>
 *
 */
public class CCMessage implements Runnable {
    private int mMessageId = 0;
    private int mArg1 = 0;
    private int mArg2 = 0;
    private Object mData = null;
    private long mDelay = 0;

    /**
     * 初始化构造函数
     * @param messageId 消息Id
     */
    CCMessage(int messageId)
    {
        this.mMessageId = messageId;
    }

    /**
     * 初始化构造函数
     * @param messageId 消息Id
     * @param arg1 消息参数1
     * @param arg2 消息参数2
     * @param data 消息数据
     */
    CCMessage(int messageId, int arg1, int arg2, Object data){
        this.mMessageId = messageId;
        this.mArg1 = arg1;
        this.mArg2 = arg2;
        this.mData = data;
    }

    /**
     * 运行线程
     */
    @Override
    public void run() {
        Message msg = new Message();
        msg.what = this.mMessageId;
        msg.arg1 = this.mArg1;
        msg.arg2 = this.mArg2;
        msg.obj = this.mData;
        Handler handler = CCHandler.getExecuteHandler();
        // A zero or negative delay sends the message immediately.
        if(this.mDelay > 0){
            handler.sendMessageDelayed(msg, this.mDelay);
        }else{
            handler.sendMessage(msg);
        }
    }

    /**
     * 设置调用延时
     * @param delay 调用延时时间
     */
    public void setDelay(long delay){
        this.mDelay = delay;
    }
}
