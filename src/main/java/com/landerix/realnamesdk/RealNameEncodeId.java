/*
 * Requests an encoded identity-number tag for a user from the real-name service and reports it
 * through one callback. The request body combines the caller's app, channel, ct and uid values
 * with the SDK version and a fixed platform of "1", and
 * RealNameHttpUtils.asyncRequestWithoutTicket sends it. Transport failures and unreadable replies
 * reach the listener as code -1. A server code of 0 yields the encoded id as the message, and any
 * other server code is passed through with the server's message.
 */
package com.landerix.realnamesdk;

import android.content.Context;

import com.landerix.realnamesdk.utils.RealNameHttpUtils;
import com.landerix.realnamesdk.utils.RealNameLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameEncodeId {

    public interface IRealNameEncodeIdListener {
        void onComplete(int code, String message);
    }

    /**
     * Every branch of the request callbacks below ends in one listener call, with either the
     * server code and a text (the id or the server message) or -1 and an error text.
     */
    public static void realencodeid(Context context, String app_id, String channel_id, int ct, String uid, final IRealNameEncodeIdListener iRealNameSDKInitListener) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("app_id", app_id);
            parameters.put("channel_id", channel_id);
            parameters.put("ct", ct);
            parameters.put("uid", uid);
            parameters.put("v", RealNameConfig.SDKVersion);
            parameters.put("platform", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            RealNameLog.i("获取身份证号标识JSONException：" + e.toString());
        }
        RealNameLog.i("开始获取身份证号标识");
        RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnameencodeid, parameters,
                new RealNameHttpUtils.IRequestWithoutTicketListener() {
                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        RealNameLog.i("获取身份证号标识onMalformedURLException：" + e.getMessage());
                        // Transport-level failures (bad URL, I/O error, missing resource) all map
                        // to -1 with the exception message, the same code used for unreadable
                        // replies.
                        iRealNameSDKInitListener.onComplete(-1,e.getMessage());

                    }

                    @Override
                    public void onIOException(IOException e) {

                        RealNameLog.i("获取身份证号标识onIOException：" + e.getMessage());
                        iRealNameSDKInitListener.onComplete(-1,e.getMessage());

                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        RealNameLog.i("获取身份证号标识onFileNotFoundException：" + e.getMessage());
                        iRealNameSDKInitListener.onComplete(-1,e.getMessage());
                    }

                    @Override
                    public void onComplete(String response) {

                        if (response != null) {
                            RealNameLog.i("获取身份证号标识返回id_num_encode：" + response);

                            try {

                                JSONObject jsonObj = new JSONObject(response);
                                // This log line reads both code and message, so a reply without
                                // "message" throws here and is reported as -1 even when code is 0.
                                RealNameLog.i("获取身份证号标识返回：" + jsonObj.getInt("code") + "\n" + jsonObj.getString("message"));
                                if (jsonObj.getInt("code") == 0) {
                                    // content is read as a string and parsed as a second JSON
                                    // object; e.g. a reply with code 0 and content
                                    // {"id_num_encode":"abc"} ends in onComplete(0, "abc").
                                    JSONObject jsonObject = new JSONObject(jsonObj.getString("content"));
                                    String id_num_encode = jsonObject.getString("id_num_encode");
                                    RealNameLog.i("获取身份证号标识返回id_num_encode：" + id_num_encode);
                                    iRealNameSDKInitListener.onComplete(jsonObj.getInt("code"),id_num_encode);
                                } else {
                                    // Non-zero server codes go to the listener unchanged, carrying
                                    // the server's message instead of an id.
                                    iRealNameSDKInitListener.onComplete(jsonObj.getInt("code"),jsonObj.getString("message"));
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON or a missing code, message, content or
                                // id_num_encode field all end here with -1.
                                iRealNameSDKInitListener.onComplete(-1,"数据错误");
                            }

                        } else {
                            iRealNameSDKInitListener.onComplete(-1,"数据错误");
                        }

                    }

                });
    }
}
