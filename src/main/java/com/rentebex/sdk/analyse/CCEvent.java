/*
 * Carries one analytics event. The constructor stamps it with the current time in seconds and the
 * network state, and toJsonObj turns it into the short-keyed JSON record that is stored or
 * uploaded. A static session start is shared by all events and fixed the first time any event is
 * serialized; each record carries the seconds elapsed since it.
 */
package com.rentebex.sdk.analyse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个事件对象
 */
public class CCEvent {
    public String mEventID = "";
    public String mLabel = "";
    public Map<String, Object> mParams = null;
    public long mTime;
    public boolean mHighLevel = false;

    public String mNet = "";
    public boolean mBeginEvent = false;
    public boolean mEndEvent = false;
    public long mDuration = 0;
    public JSONObject mAccount = null;

    /**
     * Session start in seconds, held as text. It is set lazily in toJsonObj and kept for the life
     * of the process.
     */
    private static String mSession = null;

    CCEvent(String eventID, String label, Map<String, Object> params, JSONObject account, boolean highLevel) {
        mEventID = eventID;
        mLabel = label;
        mParams = params;
        // Whole seconds; for example, 12345678 ms becomes 12345.
        mTime = System.currentTimeMillis() / 1000;
        mNet = CCNetManager.getNetState();
        mHighLevel = highLevel;
        mAccount = account;
    }

    boolean isValidParam() {
        return true;
    }

    public JSONObject toJsonObj() throws JSONException, UnsupportedEncodingException {

        JSONObject object = new JSONObject();
        // Only the event id is URL-encoded; the label is put in unchanged.
        object.put("e", URLEncoder.encode(mEventID, "UTF-8"));
        object.put("lb", mLabel);//mLabel
        object.put("t", String.valueOf(mTime));
        object.put("n", mNet);
        if (mSession == null) {
            mSession = String.valueOf(System.currentTimeMillis() / 1000);
        }
        // Measured when the event is serialized, not when it was created. For example, a session
        // that started at 1000 s and is serialized at 1090 s gives 90.
        long duration = System.currentTimeMillis() / 1000 - Long.valueOf(mSession);
        object.put("d", duration);
        object.put("s", mSession);
        if (mParams != null && !mParams.isEmpty()) {//not empty
            JSONObject obj = CCUtil.mapToJsonObj(mParams);
            object.put("p", obj);//mParams
        }
        if (mAccount != null) {//not empty
            object.put("u", mAccount);
        }
        return object;
    }

}
