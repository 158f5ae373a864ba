/*
 * Captures an analytics event's id, label, parameters and the current account info when it is
 * built. When run, it packs them into a CCEvent and posts that as an on-event message to the
 * shared execute handler from CCHandler. Callers may set the public duration, begin/end flags and
 * store value after construction but before run, because run copies them at that moment.
 */
package com.rentebex.sdk.analyse;

import android.os.Handler;
import android.os.Message;

import com.rentebex.sdk.analyse.game.CCAccount;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>事件线程执行器</p>
 * <p>用于将事件投递到事件工作线程处理</p>
 *
 */
public class CCExecutor implements Runnable {
    private String mEventId;
    private String mLabel = "";
    private Map<String, Object> mParams = null;
    private boolean mHighLevel = false;
    private JSONObject mAccount = null;

    public long mDuration = 0;
    public boolean mBegin = false;
    public boolean mEnd = false;
    public int mStore = 0;
    /**
     * 构造函数
     * @param eventId 调用事件Id
     * @param highLevel 是否高优先级
     */
    CCExecutor(String eventId, boolean highLevel)
    {
        this.mEventId = eventId;
        this.mHighLevel = highLevel;
        // The account snapshot is taken here, not in run, so an event keeps the account that was
        // current when it was created; with no account, mAccount stays null.
        CCAccount account = CCSystem.getAccount();
        if (null != account) {
            mAccount = account.getAccountInfo();
        }
    }

    /**
     * 构造函数
     * @param eventId 调用事件Id
     * @param label 调用事件Label
     * @param highLevel 是否高优先级
     */
    CCExecutor(String eventId, String label, boolean highLevel)
    {
        this(eventId, highLevel);
        this.mLabel = label;
    }
    /**
     * 构造函数
     * @param eventId 调用事件Id
     * @param label 调用事件Label
     * @param params 调用事件参数
     * @param highLevel 是否高优先级
     */
    CCExecutor(String eventId, String label, Map<String, Object> params, boolean highLevel)
    {
        this(eventId, label, highLevel);
        this.mParams = params;
    }
    /**
     * 运行线程
     */
    @Override
    public void run() {
        CCEvent event = new CCEvent(mEventId, mLabel, mParams, mAccount, this.mHighLevel);
        event.mDuration = mDuration;
        event.mBeginEvent = mBegin;
        event.mEndEvent = mEnd;
        Handler handler = CCHandler.getExecuteHandler();
        Message message = new Message();
        message.what = CCExecuteMessage.MessageOnEvent;
        message.obj = event;
        // The store value travels in the message's arg1 rather than inside the event, so the
        // handler reads it from the message itself.
        message.arg1 = mStore;
        handler.sendMessage(message);
    }
}
