/*
 * Stand-in for the union SDK host (com.ck.sdk), which loads the plug-ins and can't be had here.
 * It records every code and breakpoint the plug-ins send, so a run can print or check them, and
 * keeps the activity callback and the event listener it is handed.
 */
package com.ck.sdk.Interface;

import android.os.Bundle;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.event.CKUnionEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class CKUnionSDK {

    /** One callback the host received: kind is init, login, logout, pay, breakpoint or breakpointPay. */
    public static final class Call {
        public final String kind;
        public final int code;
        public final String msg;
        public final JSONObject data;
        public final Bundle extras;

        Call(String kind, int code, String msg, JSONObject data, Bundle extras) {
            this.kind = kind;
            this.code = code;
            this.msg = msg;
            this.data = data;
            this.extras = extras;
        }

        @Override
        public String toString() {
            if (extras != null) {
                return kind + " " + extras.getString("EventType") + " " + extras.getString("Extension");
            }
            return kind + " " + code + " " + msg + (data == null ? "" : " " + data);
        }
    }

    private static final CKUnionSDK instance = new CKUnionSDK();

    /** every callback received, oldest first */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    private ActivityCallbackAdapter activityCallback;
    private CKUnionEventListener eventListener;

    public static CKUnionSDK getInstance() {
        return instance;
    }

    private void record(Call call) {
        calls.add(call);
        System.out.println("CKUnionSDK " + call);
    }

    /** the codes received of one kind, oldest first */
    public List<Integer> codes(String kind) {
        List<Integer> codes = new ArrayList<>();
        for (Call c : calls) {
            if (c.kind.equals(kind)) {
                codes.add(c.code);
            }
        }
        return codes;
    }

    /** the EventType of every breakpoint received, oldest first */
    public List<String> breakpoints() {
        List<String> types = new ArrayList<>();
        for (Call c : calls) {
            if (c.extras != null) {
                types.add(c.extras.getString("EventType"));
            }
        }
        return types;
    }

    public void clear() {
        calls.clear();
    }

    public ActivityCallbackAdapter getActivityCallback() {
        return activityCallback;
    }

    public CKUnionEventListener getEventListener() {
        return eventListener;
    }

    public void CKsetActivityCallback(ActivityCallbackAdapter callback) {
        activityCallback = callback;
    }

    public void CKUnionEventListener(CKUnionEventListener listener) {
        eventListener = listener;
    }

    public void CKUnionSDKInitCallBack(int code, String msg) {
        record(new Call("init", code, msg, null, null));
    }

    public void CKUnionSDKLoginCallBack(int code, String msg, JSONObject data) {
        record(new Call("login", code, msg, data, null));
    }

    public void CKUnionSDKLogoutCallBack(int code, String msg) {
        record(new Call("logout", code, msg, null, null));
    }

    public void CKUnionSDKPayCallBack(int code, String msg) {
        record(new Call("pay", code, msg, null, null));
    }

    public void CKUnionSDKDataBreakpointPay(Bundle extras) {
        record(new Call("breakpointPay", 0, null, null, extras));
    }

    public void CKUnionSDKDataBreakpoint(Bundle extras) {
        record(new Call("breakpoint", 0, null, null, extras));
    }
}
