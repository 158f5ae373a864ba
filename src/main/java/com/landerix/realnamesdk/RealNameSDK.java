package com.landerix.realnamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landerix.realnamesdk.model.RealNameModel;
import com.landerix.realnamesdk.utils.RealNameAddHeartBeat;
import com.landerix.realnamesdk.utils.RealNameCacheManager;
import com.landerix.realnamesdk.utils.RealNameHttpUtils;
import com.landerix.realnamesdk.utils.RealNameLog;
import com.landerix.realnamesdk.utils.RealNameTimerTask;
import com.landerix.realnamesdk.utils.TimeSherUtils;
import com.landerix.realnamesdk.view.RealNameView208;
import com.landerix.realnamesdk.view.RealNameView210;
import com.landerix.realnamesdk.view.RealNameView303;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in static fields shared by every call; the instance from getInstance has no
 * fields of its own and only carries the listener setter.
 */
public class RealNameSDK {

    private static RealNameSDK instance;
    public static String TAG = "RealNameSDK";
    /**
     * Timer and task are created together and cleared together; RealNameSDKHeartBeat cancels them
     * only when both are non-null, and onStopRealName treats a non-null timer as a running
     * heartbeat.
     */
    private static Timer timer;
    private static TimerTask task;
    /**
     * Replaced by a new main-looper Handler each time a dialog is posted; it holds nothing between
     * uses.
     */
    public static Handler handler;
    /**
     * Set to 111 when encoding or init returns 999; while it holds 111 the login and logout
     * reports return at once. Nothing in this class sets it back.
     */
    public static int channeltag;
    /**
     * Context used by the tick handler and by the TimetoCalculate calls made from it; replaced on
     * every RealNameSDKHeartBeat call, start or stop.
     */
    public static Context contexts;
    /**
     * Saved by the login report and reused by the logout report, its retries, onStartRealName and
     * onStopRealName, so a login report must have run first.
     */
    public static Context reportcontext;
    public static int loginhttptimer;//登录上报的请求次数，失败时在10次以内重试
    /**
     * Attempt counter for the logout report, kept apart from the login counter; 0 means the next
     * call also stops the heartbeat.
     */
    public static int logouthttptimer;
    /**
     * Payload from the latest RealNameSDKHeartBeat call; ticks read uid, si and ct from it, and
     * the lifecycle methods require it to be non-null and non-empty.
     */
    public static JSONObject heartbeata;

    /**
     * Play time under the current si: zeroed by a successful init when status is not 1, raised by
     * time_interval on each tick, and saved as client_game_duration.
     */
    public static int client_game_duration_type;
    /**
     * Encoded ID from the encoding step, used as the key when reading cached durations.
     */
    public static String id_num_encode;
    public static int server_game_duration;
    /**
     * Init sets it to server_game_duration, a heartbeat reply with cross_days "1" sets it to 0,
     * and onStartRealName may add the background gap.
     */
    public static int timetype;//定时器的时长累积，包括数据库查询时长累积和定时器计时时间累积
    /**
     * Set by RealNameSDKInit and sent in the init, heartbeat and report bodies.
     */
    public static String gameId;
    /**
     * Taken from the init reply, replaced by the heartbeat on a day change, and passed to
     * timertask for the local checks.
     */
    public static int service_time;
    public static String si;
    /**
     * Filled from the init reply when its code is 0; status 1 turns off cache writes and local
     * limit checks, and background_cal 1 makes onStartRealName count background time.
     */
    public static int status, duration_max, curfew_start, curfew_send, background_cal, time_interval, ct;
    public static String channelId;
    /**
     * true shows SDK dialogs before or alongside the callbacks; false reports results through the
     * listeners only.
     */
    public static boolean types;
    public static boolean guest_types;
    /**
     * Starts at 0, which the tick treats like 200 and so sends the heartbeat.
     */
    public static int loginhttptype;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static RealNameSDK getInstance() {
        if (instance == null)
            instance = new RealNameSDK();
        return instance;
    }

    /**
     * Registers the listener with RealNameSDKInterface, which receives every heartbeat and
     * local-limit callback fired in this class.
     */
    public void RealNameSDKListener(RealNameSDKListener realNameSDKListener) {
        RealNameSDKInterface.getInstance().setSDKListener(realNameSDKListener);
    }

    /**
     * 防沉迷初始化
     *
     * @param context      上下文
     * @param app_id       游戏id
     * @param channel_id   渠道id
     * @param uid          用户id
     * @param guest_types  true为游客方式登录游戏，false为实名登录游戏
     * @param types        true为sdk内部弹窗，false为只通过回调告知应用层结果
     * @param initListener 初始化结果回调
     */
    public static void RealNameSDKInit(Context context, String app_id, String channel_id, String uid, boolean guest_types, boolean types, IRealNameSDKInitListener initListener) {
        // Stored before the encoding call so its listener and the later init and report code can
        // read them; the 303 dialog calls back in here with the same values.
        RealNameSDK.types = types;
        RealNameSDK.gameId = app_id;
        RealNameSDK.channelId = channel_id;
        RealNameSDK.guest_types = guest_types;
        // ct goes to the encoder and into the init body: 2 for a guest login, 0 for a verified
        // login.
        if (guest_types) {
            RealNameSDK.ct = 2;
        } else {
            RealNameSDK.ct = 0;
        }
        // initListener is reached only through this listener, so every init result, including the
        // one after a 303 restart, comes back on one of the paths below.
        RealNameEncodeId.realencodeid(context, app_id, channel_id, RealNameSDK.ct, uid, new RealNameEncodeId.IRealNameEncodeIdListener() {
            @Override
            public void onComplete(int code, String message) {
                // Mapping of the encoding result: 0 continues with init using the encoded ID. 999
                // marks the channel (channeltag 111) and reports 0. 208 reports 208, after the
                // dialog when dialogs are on. 210 reports 401 with the server text. 201, 203, 1,
                // -1 and any other code report -1.
                if (code == 0) {
                    realnameinit(context, message, RealNameSDK.gameId, channel_id, uid, initListener);
                } else if (code == 999) {
                    channeltag = 111;
                    initListener.onComplete(0, "");
                } else if (code == 208) {
                    if (RealNameSDK.types) {
                        // The dialog is built inside a Runnable posted to the main looper, so it
                        // is created on the UI thread whatever thread delivers this result; the
                        // listener then fires from the button click.
                        handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        myDialog.dismiss();
                                        initListener.onComplete(code, "");
                                    }
                                });
                                myDialog.show();
                            }
                        });
                    } else {
                        initListener.onComplete(code, "");
                    }
                } else if (code == 210) {
                    if (RealNameSDK.types) {
                        handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                RealNameView210 myDialog = new RealNameView210(context, "btn_yes");
                                // The dialog shows the same text that is later reported with 401.
                                myDialog.setMessage(message);
                                myDialog.setYesOnclickListener(new RealNameView210.onYesOnclickListener() {
                                    @Override
                                    public void onYesClick() {
                                        myDialog.dismiss();
                                        initListener.onComplete(401, message);
                                    }
                                });
                                myDialog.show();
                            }
                        });
                    } else {
                        initListener.onComplete(401, message);
                    }
                } else if (code == 201 || code == 203 || code == 1 || code == -1) {
                    initListener.onComplete(-1, "数据错误");
                } else {
                    initListener.onComplete(-1, "数据错误");
                }
            }
        });

    }

    public interface IRealNameSDKInitListener {
        void onComplete(int code, String message);
    }

    /**
     * Stores the encoded ID, then posts the init request with the duration and si cached for that
     * ID so the server can include time recorded by an earlier session. The reply code picks one
     * listener result: 399, 401, 208, -1, 0 with the server text, or 0 after the channel is
     * marked.
     */
    public static void realnameinit(Context context, String encodeid, String app_id, String channel_id, String uid, IRealNameSDKInitListener realNameSDKInitListener) {
        RealNameSDK.id_num_encode = encodeid;
        RealNameLog.i("获取身份证号标识成功");
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first cached record is used. A record with duration 120 and si "a" sends
            // client_game_duration 120 and old_si "a"; with no record, 0 and an empty string are
            // sent.
            ArrayList<RealNameModel> models = RealNameCacheManager.getInstance(context).readAllCacheUser(RealNameSDK.id_num_encode);
            jsonObject.put("app_id", app_id);
            jsonObject.put("channel_id", channel_id);
            jsonObject.put("ct", ct);
            jsonObject.put("uid", uid);
            jsonObject.put("v", RealNameConfig.SDKVersion);
            jsonObject.put("platform", "1");
            if (models == null || models.isEmpty()) {
                jsonObject.put("client_game_duration", 0);
                jsonObject.put("old_si", "");
            } else {
                jsonObject.put("client_game_duration", models.get(0).getClient_game_duration());
                jsonObject.put("old_si", models.get(0).getSi());
            }
        } catch (Exception e) {
            e.printStackTrace();
            RealNameLog.i("初始化JSONException：" + e.toString());
        }
        RealNameLog.i("开始初始化：uid:" + uid + "\n" + "app_id:" + app_id + "\n" + "channel_id:" + channel_id + "\n");
        // All three exception callbacks report -1 with the exception message.
        RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnameinit, jsonObject, new RealNameHttpUtils.IRequestWithoutTicketListener() {
            @Override
            public void onMalformedURLException(MalformedURLException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                realNameSDKInitListener.onComplete(-1, e.getMessage());
            }

            @Override
            public void onIOException(IOException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                realNameSDKInitListener.onComplete(-1, e.getMessage());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                realNameSDKInitListener.onComplete(-1, e.getMessage());
            }

            @Override
            public void onComplete(String result) {
                // A null body, a JSONException from parsing or a missing field, and any code not
                // matched below all report -1 with the same error text.
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Each branch reads code again with getInt; a body without code throws
                        // JSONException and lands in the catch.
                        if (json.getInt("code") == 302 || json.getInt("code") == 305) {
                            if (types) {
                                handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RealNameView208 realnameView208 = new RealNameView208(context, "btn_no");
                                        try {
                                            realnameView208.setMessage(json.getString("message"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        realnameView208.show();
                                    }
                                });
                                // 399 is reported right after the dialog is posted, not on a
                                // button click; the dialog gets no click listener.
                                realNameSDKInitListener.onComplete(399, json.getString("message"));
                            } else {
                                realNameSDKInitListener.onComplete(399, json.getString("message"));
                            }
                        } else if (json.getInt("code") == 301) {
                            if (types) {
                                String msg = json.getString("message");
                                handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                        myDialog.setMessage(msg);
                                        // The button text is set to "switch account", and 401
                                        // fires only after it is tapped.
                                        myDialog.setBtnMessage("切换账号");
                                        myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                myDialog.dismiss();
                                                realNameSDKInitListener.onComplete(401, msg);
                                            }
                                        });
                                        myDialog.show();
                                    }
                                });
                            } else {
                                realNameSDKInitListener.onComplete(401, json.getString("message"));
                            }
                        } else if (json.getInt("code") == 303) {
                            if (types) {
                                String msg = json.getString("message");
                                handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RealNameView303 myDialog = new RealNameView303(context, "btn_yes");
                                        myDialog.setMessage(msg);
                                        myDialog.setYesOnclickListener(new RealNameView303.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                myDialog.dismiss();
                                                // Tapping restarts the whole flow from the encoding
                                                // call with the same arguments and listener, so the
                                                // result comes from that new run; without dialogs
                                                // 303 is reported as 401 instead.
                                                RealNameSDKInit(context, app_id, channel_id, uid, guest_types, types, realNameSDKInitListener);
                                            }
                                        });
                                        myDialog.show();
                                    }
                                });
                            } else {
                                realNameSDKInitListener.onComplete(401, json.getString("message"));
                            }
                        } else if (json.getInt("code") == 210 || json.getInt("code") == 304) {
                            if (types) {
                                String msg = json.getString("message");
                                handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RealNameView210 myDialog = new RealNameView210(context, "btn_yes");
                                        myDialog.setMessage(msg);
                                        myDialog.setYesOnclickListener(new RealNameView210.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                myDialog.dismiss();
                                                realNameSDKInitListener.onComplete(401, msg);
                                            }
                                        });
                                        myDialog.show();
                                    }
                                });
                            } else {
                                realNameSDKInitListener.onComplete(401, json.getString("message"));
                            }
                        } else if (json.getInt("code") == 999) {
                            // Handled like a 999 from encoding: the channel is marked, success is
                            // reported and no content is read.
                            channeltag = 111;
                            realNameSDKInitListener.onComplete(0, "");
                        } else if (json.getInt("code") == 208) {
                            if (types) {
                                handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                        myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                            @Override
                                            public void onYesClick() {
                                                myDialog.dismiss();
                                                realNameSDKInitListener.onComplete(208, "");
                                            }
                                        });
                                        myDialog.show();
                                    }
                                });
                            } else {
                                realNameSDKInitListener.onComplete(208, "");
                            }
                        } else if (json.getInt("code") == 201 || json.getInt("code") == 203 || json.getInt("code") == 1) {
                            realNameSDKInitListener.onComplete(-1, "数据错误");
                        } else if (json.getInt("code") == 0) {
                            // content is a JSON string nested in the body and parsed a second
                            // time; a missing key throws JSONException and reports -1.
                            JSONObject content = new JSONObject(json.getString("content"));
                            service_time = content.getInt("service_time");
                            status = content.getInt("status");
                            duration_max = content.getInt("duration_max");
                            curfew_start = content.getInt("curfew_start");
                            curfew_send = content.getInt("curfew_send");
                            si = content.getString("si");
                            server_game_duration = content.getInt("server_game_duration");
                            background_cal = content.getInt("background_cal");
                            // time_interval arrives as a string; a non-numeric value throws
                            // NumberFormatException, which is not a JSONException and is not
                            // caught by the catch below.
                            time_interval = Integer.parseInt(content.getString("time_interval"));
                            RealNameLog.i("初始化成功数据返回：server_game_duration:" + server_game_duration + "\n" + "curfew_start:" + curfew_start + "\n" + "curfew_send:" + curfew_send + "\n" + "time_interval:" + time_interval);
                            // With status 1 the counters keep their previous values and no record
                            // is written. Otherwise both restart: timetype from the server total,
                            // say 1800, and the si counter from 0; later ticks overwrite this
                            // record and TimetoCalculate reads it.
                            if (status != 1) {
                                timetype = server_game_duration;
                                client_game_duration_type = 0;
                                JSONObject jsonSave = new JSONObject();
                                jsonSave.put("uid", uid);
                                jsonSave.put("si", si);
                                jsonSave.put("id_num_encode", id_num_encode);
                                jsonSave.put("client_game_duration", "0");
                                jsonSave.put("id_encode_duration", String.valueOf(server_game_duration));
                                RealNameCacheManager.saveCacheUser(context, jsonSave);
                                // For these status values the server message is shown in a dialog
                                // whose button only dismisses it; the listener below still reports
                                // code 0 without waiting.
                                if (status == -1 || status == 2 || status == 3 || status == 4) {
                                    if (types) {
                                        handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                RealNameView208 myDialog = new RealNameView208(context, "btn_yes");
                                                try {
                                                    myDialog.setMessage(json.getString("message"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                                    @Override
                                                    public void onYesClick() {
                                                        myDialog.dismiss();
                                                    }
                                                });
                                                myDialog.show();
                                            }
                                        });
                                    }
                                }
                            }
                            // A message of exactly "success" is reported as an empty string; any
                            // other text is passed through with code 0.
                            if (json.getString("message").equals("success")) {
                                realNameSDKInitListener.onComplete(json.getInt("code"), "");
                            } else {
                                realNameSDKInitListener.onComplete(json.getInt("code"), json.getString("message"));
                            }
                        } else {
                            realNameSDKInitListener.onComplete(-1, "数据错误");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        realNameSDKInitListener.onComplete(-1, "数据错误");
                    }
                } else {
                    realNameSDKInitListener.onComplete(-1, "数据错误");
                }
            }
        });
    }

    /**
     * Bound to the main looper, so every tick runs on the UI thread although the Timer fires on
     * its own thread. Only messages with what 4659, the value the timer task sends, are handled.
     */
    static final Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4659) {
                // Both counters grow by time_interval before anything is sent. With time_interval
                // 60 and timetype 1800, one tick gives 1860, which is what gets cached.
                timetype = timetype + time_interval;
                client_game_duration_type = client_game_duration_type + time_interval;

                JSONObject heartbeatjson = new JSONObject();
                try {
                    // The record takes si from the static field while the heartbeat body takes it
                    // from the stored payload; the login report builds that payload from the
                    // static si.
                    if (status != 1) {
                        JSONObject jsonSaves = new JSONObject();
                        jsonSaves.put("uid", heartbeata.getString("uid"));
                        jsonSaves.put("si", si);
                        jsonSaves.put("id_num_encode", id_num_encode);
                        jsonSaves.put("client_game_duration", String.valueOf(client_game_duration_type));
                        jsonSaves.put("id_encode_duration", String.valueOf(timetype));
                        // The totals are put as strings; TimetoCalculate parses id_encode_duration
                        // back with Integer.parseInt.
                        RealNameCacheManager.saveCacheUser(contexts, jsonSaves);
                        RealNameLog.d("开始计时总时长：" + timetype);
                        RealNameLog.d("开始计时当前si下的时长：" + client_game_duration_type);
                    }
                    heartbeatjson.put("uid", heartbeata.getString("uid"));
                    heartbeatjson.put("app_id", gameId);
                    heartbeatjson.put("status", status);
                    heartbeatjson.put("channel_id", channelId);
                    heartbeatjson.put("v", RealNameConfig.SDKVersion);
                    heartbeatjson.put("platform", "1");
                    heartbeatjson.put("si", heartbeata.getString("si"));
                    heartbeatjson.put("ct", heartbeata.getString("ct"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // loginhttptype is 212 after a failed login report. While it stays 212, ticks
                // skip the server heartbeat and check the limits locally from the cached duration.
                // A later successful report sets it to 200.
                if (loginhttptype == 212) {
                    TimetoCalculate(contexts, status);
                } else {
                    // Every transport exception and a null body fall back to TimetoCalculate with
                    // the current status, so limits are still checked without the server.
                    RealNameHttpUtils.asyncRequestWithoutTicket(contexts, RealNameConfig.realnameheartbeat, heartbeatjson, new RealNameHttpUtils.IRequestWithoutTicketListener() {
                        @Override
                        public void onMalformedURLException(MalformedURLException malformedURLException) {
                            TimetoCalculate(contexts, status);
                            RealNameLog.d("心跳断开，开始本地处理：" + malformedURLException.toString());
                        }

                        @Override
                        public void onIOException(IOException exception) {
                            TimetoCalculate(contexts, status);
                            RealNameLog.d("心跳断开，开始本地处理：" + exception.toString());
                        }

                        @Override
                        public void onFileNotFoundException(FileNotFoundException exception) {
                            TimetoCalculate(contexts, status);
                            RealNameLog.d("心跳断开，开始本地处理：" + exception.toString());
                        }

                        @Override
                        public void onComplete(String result) {
                            if (result != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    RealNameLog.i("心跳返回：" + jsonObject.getInt("code") + "\n" + jsonObject.getString("message"));
                                    // Here the 399 callback runs inside the posted Runnable after
                                    // the dialog is shown, unlike init, where it fires at once.
                                    if (jsonObject.getInt("code") == 302 || jsonObject.getInt("code") == 305) {
                                        if (types) {
                                            String msg = jsonObject.getString("message");
                                            handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RealNameView208 myDialog = new RealNameView208(contexts, "btn_no");
                                                    myDialog.setMessage(msg);
                                                    myDialog.show();
                                                    RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(399, msg);
                                                }
                                            });
                                        } else {
                                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(399, jsonObject.getString("message"));
                                        }
                                    } else if (jsonObject.getInt("code") == 303) {
                                        if (types) {
                                            String msg = jsonObject.getString("message");
                                            handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RealNameView303 myDialog = new RealNameView303(contexts, "btn_yes");
                                                    myDialog.setMessage(msg);
                                                    myDialog.setYesOnclickListener(new RealNameView303.onYesOnclickListener() {
                                                        @Override
                                                        public void onYesClick() {
                                                            myDialog.dismiss();
                                                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(401, msg);
                                                        }
                                                    });
                                                    myDialog.show();
                                                }
                                            });
                                        } else {
                                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(401, jsonObject.getString("message"));
                                        }
                                    } else if (jsonObject.getInt("code") == 301) {
                                        if (types) {
                                            String msg = jsonObject.getString("message");
                                            handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RealNameView208 myDialog = new RealNameView208(contexts, "btn_yes");
                                                    myDialog.setMessage(msg);
                                                    myDialog.setBtnMessage("切换账号");
                                                    myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                                        @Override
                                                        public void onYesClick() {
                                                            myDialog.dismiss();
                                                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(401, msg);
                                                        }
                                                    });
                                                    myDialog.show();
                                                }
                                            });
                                        } else {
                                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(401, jsonObject.getString("message"));
                                        }
                                    } else if (jsonObject.getInt("code") == 0) {
                                        JSONObject json = new JSONObject(jsonObject.getString("content"));
                                        // cross_days "1" resets only the total counter and the
                                        // service time; the si counter keeps counting.
                                        if (json.getString("cross_days").equals("1")) {
                                            timetype = 0;
                                            service_time = Integer.parseInt(json.getString("service_time"));
                                        }
                                        RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(0, "");
                                    } else if (jsonObject.getInt("code") == 206) {
                                        if (types) {
                                            handler = new Handler(Looper.getMainLooper());
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    RealNameView208 myDialog = new RealNameView208(contexts, "btn_yes");
                                                    myDialog.setMessage("当前检测到您未实名成功，请您重新实名");
                                                    myDialog.setYesOnclickListener(new RealNameView208.onYesOnclickListener() {
                                                        @Override
                                                        public void onYesClick() {
                                                            myDialog.dismiss();
                                                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(208, "未实名认证");
                                                        }
                                                    });
                                                    myDialog.show();
                                                }
                                            });
                                        } else {
                                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(208, "未实名认证");
                                        }
                                    }else if (jsonObject.getInt("code") == 212) {
                                        TimetoCalculate(contexts, status);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                RealNameLog.d("心跳数据返回错误，开始本地处理");
                                TimetoCalculate(contexts, status);
                            }
                        }
                    });
                }
            }
        }
    };

    /**
     * 心跳计时机制
     */
    public static void RealNameSDKHeartBeat(Context context, JSONObject jsonObject, int Persistenceid) {
        // Payload and context are stored for both start and stop, so a stop call also replaces
        // heartbeata, which onStartRealName later reuses. Persistenceid 1 starts or restarts the
        // heartbeat; any other value stops it.
        heartbeata = jsonObject;
        contexts = context;
        if (Persistenceid == 1) {
            // An older timer is cancelled first so a restart does not leave the previous one
            // ticking.
            if (timer != null && task != null) {
                timer.cancel();
                task.cancel();
                task = null;
                timer = null;
            }
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    // The task only posts a message; counting and network work happen in myHandler
                    // on the main thread.
                    myHandler.sendEmptyMessage(4659);
                }
            };
            RealNameLog.d("开始心跳：" + jsonObject.toString());
            // Delay and period are both time_interval seconds in milliseconds: 60 gives a first
            // tick after 60000 ms and one every 60000 ms after. Timer.schedule throws
            // IllegalArgumentException when the period is not positive, so init must have set
            // time_interval above 0.
            timer.schedule(task, time_interval * 1000, time_interval * 1000);
        } else {
            RealNameLog.d("结束心跳");
            RealNameLog.i("---------------------------登出分割线--------------------------" + "\n" + "---------------------------登出分割线------------------------");
            // A stop when nothing runs only logs; nulling the fields lets onStopRealName see that
            // no heartbeat runs.
            if (timer != null && task != null) {
                RealNameLog.d("结束心跳22222");
                timer.cancel();
                task.cancel();
                task = null;
                timer = null;
            }
        }
    }

    /**
     * Checks the cached total for the encoded ID through RealNameTimerTask.timertask. Result 101
     * shows a curfew-for-minors message and 102 a daily-limit-reached message, both reported as
     * 399, and either stops the heartbeat first. Status 1, an empty cache, a stored total of 0 or
     * less, or any other timertask result do nothing.
     */
    public static void TimetoCalculate(Context context, int status) {//本地时长计算
        if (status != 1) {
            ArrayList<RealNameModel> models = RealNameCacheManager.getInstance(context).readAllCacheUser(id_num_encode);
            if (models != null && !models.isEmpty()) {
                RealNameLog.d("本地记录时长:" + models.get(0).getId_encode_duration());
                // A non-numeric stored total throws NumberFormatException, which this method does
                // not catch.
                if (Integer.parseInt(models.get(0).getId_encode_duration()) > 0) {
                    if (RealNameTimerTask.timertask(context, service_time, duration_max, curfew_start, curfew_send, Integer.parseInt(models.get(0).getId_encode_duration())) == 101) {
                        // The heartbeat stops before the dialog is posted, so no further ticks
                        // count time; only a new start call with Persistenceid 1 resumes it.
                        RealNameSDKHeartBeat(context, heartbeata, 2);
                        if (types) {
                            handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    RealNameView208 myDialog = new RealNameView208(context, "btn_no");
                                    myDialog.setMessage("当前是未成年人宵禁时间");
                                    myDialog.show();
                                    RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(399, "未成年人宵禁时间");
                                }
                            });
                        } else {
                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(399, "未成年人宵禁时间");
                        }
                    } else if (RealNameTimerTask.timertask(context, service_time, duration_max, curfew_start, curfew_send, Integer.parseInt(models.get(0).getId_encode_duration())) == 102) {
                        RealNameSDKHeartBeat(context, heartbeata, 2);
                        if (types) {
                            handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    RealNameView208 myDialog = new RealNameView208(context, "btn_no");
                                    myDialog.setMessage("今日已达到游戏时长");
                                    myDialog.show();
                                    RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(399, "今日已达到游戏时长");
                                }
                            });
                        } else {
                            RealNameSDKInterface.getInstance().RealNameSDKHeartBeatCallBack(399, "今日已达到游戏时长");
                        }
                    }
                }
            }
        }
    }

    //上报事件
    public static void RealNameSDKReportLogin(Context context, String uid, boolean guest_type, String ckid) {
        // A channel marked 111 skips reporting and never starts the heartbeat.
        if (channeltag == 111) return;
        reportcontext = context;
        // The context must be an Activity, since any other Context makes this cast throw
        // ClassCastException; the work then runs on its UI thread.
        Activity activity = (Activity) reportcontext;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject heartbeatjson = new JSONObject();
                try {
                    // Only the first attempt, with the counter at 0, starts the heartbeat; retries
                    // reuse it. The payload built here is what ticks and the lifecycle methods
                    // read later.
                    if (loginhttptimer == 0) {
                        heartbeatjson.put("uid", uid);
                        heartbeatjson.put("app_id", gameId);
                        heartbeatjson.put("channel_id", channelId);
                        heartbeatjson.put("si", si);
                        if (guest_type) {
                            heartbeatjson.put("ct", 2);
                        } else {
                            heartbeatjson.put("ct", 0);
                        }
                        RealNameSDKHeartBeat(reportcontext, heartbeatjson, 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject datajson = new JSONObject();
                try {
                    datajson.put("uid", uid);
                    datajson.put("app_id", gameId);
                    datajson.put("channel_id", channelId);
                    datajson.put("si", si);
                    // bt is 1 here; the logout report sends 0 with otherwise the same fields.
                    datajson.put("bt", 1);
                    datajson.put("v", RealNameConfig.SDKVersion);
                    datajson.put("platform", "1");
                    // ckid is sent only for guest logins; verified logins send an empty string.
                    if (guest_type) {
                        datajson.put("ct", 2);
                        datajson.put("ckid", ckid);
                    } else {
                        datajson.put("ct", 0);
                        datajson.put("ckid", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RealNameLog.d("开始登录数据上报");
                // Counted before sending. Failed attempts 1 to 9 retry at once; after the 10th
                // failure the counter check fails, the counter returns to 0 and no further try is
                // made, so at most 10 attempts go out.
                loginhttptimer++;
                RealNameHttpUtils.asyncRequestWithoutTicket(reportcontext, RealNameConfig.realnamelog, datajson, new RealNameHttpUtils.IRequestWithoutTicketListener() {
                    @Override
                    public void onMalformedURLException(MalformedURLException malformedURLException) {
                        RealNameLog.i("登录数据上报onMalformedURLException" + malformedURLException.getMessage());
                        // This and every other failure branch below set 212 before deciding
                        // whether to retry.
                        loginhttptype = 212;
                        if (loginhttptimer < 10) {
                            // A retry calls this method again, which posts to the UI thread once
                            // more with no delay between attempts.
                            RealNameSDKReportLogin(reportcontext, uid, guest_type, ckid);
                        } else {
                            loginhttptimer = 0;
                        }
                    }

                    @Override
                    public void onIOException(IOException exception) {
                        RealNameLog.i("登录数据上报onIOException" + exception.getMessage());
                        loginhttptype = 212;
                        if (loginhttptimer < 10) {
                            RealNameSDKReportLogin(reportcontext, uid, guest_type, ckid);
                        } else {
                            loginhttptimer = 0;
                        }
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException exception) {
                        RealNameLog.i("登录数据上报onFileNotFoundException" + exception.getMessage());
                        loginhttptype = 212;
                        if (loginhttptimer < 10) {
                            RealNameSDKReportLogin(reportcontext, uid, guest_type, ckid);
                        } else {
                            loginhttptimer = 0;
                        }
                    }

                    @Override
                    public void onComplete(String result) {
                        if (result != null) {
                            RealNameLog.i("登录数据上报返回" + result.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // Only code 0 counts as success; clearing the counter means the
                                // next login report starts the heartbeat again.
                                if (jsonObject.getInt("code") == 0) {
                                    loginhttptype = 200;
                                    loginhttptimer = 0;
                                    RealNameLog.i("登录数据上报返回" + jsonObject.getInt("code") + "\n" + jsonObject.getString("message"));
                                } else {
                                    loginhttptype = 212;
                                    if (loginhttptimer < 10) {
                                        RealNameSDKReportLogin(reportcontext, uid, guest_type, ckid);
                                    } else {
                                        loginhttptimer = 0;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loginhttptype = 212;
                                if (loginhttptimer < 10) {
                                    RealNameSDKReportLogin(reportcontext, uid, guest_type, ckid);
                                } else {
                                    loginhttptimer = 0;
                                }
                            }
                        } else {
                            loginhttptype = 212;
                            if (loginhttptimer < 10) {
                                RealNameSDKReportLogin(reportcontext, uid, guest_type, ckid);
                            } else {
                                loginhttptimer = 0;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Mirrors the login report with bt 0: the first attempt stops the heartbeat, then the report
     * is sent with up to 10 attempts. It leaves loginhttptype unchanged, and the passed context is
     * used only for the Activity cast and the UI-thread post.
     */
    public static void RealNameSDKReportLogout(Context context, String uid, boolean guest_type, String ckid) {
        if (channeltag == 111) return;
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                JSONObject heartbeatjson = new JSONObject();
                // Only the first attempt stops the heartbeat, and the payload built here replaces
                // heartbeata.
                if (logouthttptimer == 0) {
                    try {
                        heartbeatjson.put("uid", uid);
                        heartbeatjson.put("app_id", gameId);
                        heartbeatjson.put("channel_id", channelId);
                        heartbeatjson.put("si", si);
                        if (guest_type) {
                            heartbeatjson.put("ct", 2);
                        } else {
                            heartbeatjson.put("ct", 0);
                        }
                        // The logout flow uses reportcontext, which is saved by the login report,
                        // not the context passed in.
                        RealNameSDKHeartBeat(reportcontext, heartbeatjson, 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                JSONObject datajson = new JSONObject();
                try {
                    datajson.put("uid", uid);
                    datajson.put("app_id", gameId);
                    datajson.put("channel_id", channelId);
                    datajson.put("si", si);
                    datajson.put("bt", 0);
                    datajson.put("v", RealNameConfig.SDKVersion);
                    datajson.put("platform", "1");
                    if (guest_type) {
                        datajson.put("ct", 2);
                        datajson.put("ckid", ckid);
                    } else {
                        datajson.put("ct", 0);
                        datajson.put("ckid", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RealNameLog.d("开始登出数据上报");
                // Counted before sending; ten failed attempts reset it to 0 with no further retry,
                // and a code 0 reply resets it too.
                logouthttptimer++;
                RealNameHttpUtils.asyncRequestWithoutTicket(reportcontext, RealNameConfig.realnamelog, datajson, new RealNameHttpUtils.IRequestWithoutTicketListener() {
                    @Override
                    public void onMalformedURLException(MalformedURLException malformedURLException) {
                        RealNameLog.i("登出数据上报onMalformedURLException" + malformedURLException.getMessage());
                        if (logouthttptimer < 10) {
                            RealNameSDKReportLogout(reportcontext, uid, guest_type, ckid);
                        } else {
                            logouthttptimer = 0;
                        }
                    }

                    @Override
                    public void onIOException(IOException exception) {
                        RealNameLog.i("登出数据上报onIOException" + exception.getMessage());
                        if (logouthttptimer < 10) {
                            RealNameSDKReportLogout(reportcontext, uid, guest_type, ckid);
                        } else {
                            logouthttptimer = 0;
                        }
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException exception) {
                        RealNameLog.i("登出数据上报onFileNotFoundException" + exception.getMessage());
                        if (logouthttptimer < 10) {
                            RealNameSDKReportLogout(reportcontext, uid, guest_type, ckid);
                        } else {
                            logouthttptimer = 0;
                        }
                    }

                    @Override
                    public void onComplete(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("code") == 0) {
                                    RealNameLog.i("登出数据上报返回" + jsonObject.getInt("code") + "\n" + jsonObject.getString("message"));
                                    logouthttptimer = 0;
                                } else {
                                    if (logouthttptimer < 10) {
                                        RealNameSDKReportLogout(reportcontext, uid, guest_type, ckid);
                                    } else {
                                        logouthttptimer = 0;
                                    }
                                }
                            } catch (JSONException e) {
                                if (logouthttptimer < 10) {
                                    RealNameSDKReportLogout(reportcontext, uid, guest_type, ckid);
                                } else {
                                    logouthttptimer = 0;
                                }
                            }
                        } else {
                            if (logouthttptimer < 10) {
                                RealNameSDKReportLogout(reportcontext, uid, guest_type, ckid);
                            } else {
                                logouthttptimer = 0;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Resume is ignored until a heartbeat payload has been stored by a login report, and unless
     * onStopRealName stopped a running heartbeat (a logout or a limit stop is not undone).
     */
    public static void onStartRealName(Context context) {
        // CurrentTime exists only between onStopRealName and the next onStartRealName or
        // onDestroyRealName, so repeated start calls without a stop do nothing.
        if (heartbeata != null && heartbeata.length() > 0 && TimeSherUtils.getString(context, "CurrentTime") != null) {
            RealNameLog.d("在前台运行heartbeata");
            if (background_cal == 1) {
                // When background time is counted, the seconds between the time saved in
                // onStopRealName and now are added to both counters. A gap of 5 turns a timetype
                // of 30 into 35.
                if (RealNameTimerTask.getGapSeconds(TimeSherUtils.getString(context, "CurrentTime"), RealNameTimerTask.CurrentTime()) > 0) {
                    timetype = RealNameTimerTask.getGapSeconds(TimeSherUtils.getString(context, "CurrentTime"), RealNameTimerTask.CurrentTime()) + timetype;
                    client_game_duration_type = RealNameTimerTask.getGapSeconds(TimeSherUtils.getString(context, "CurrentTime"), RealNameTimerTask.CurrentTime()) + client_game_duration_type;
                    RealNameLog.d("开始计算在后台时间");
                    RealNameLog.d("总时长：" + timetype);
                    RealNameLog.d("当前si下的时长：" + client_game_duration_type);
                }
            }
            // The saved time is removed before the restart so the same background gap cannot be
            // added twice.
            TimeSherUtils.remove(context, "CurrentTime");
            // The restart uses reportcontext rather than the passed context, and that becomes the
            // context later ticks use.
            RealNameSDKHeartBeat(reportcontext, heartbeata, 1);
        }
    }

    /**
     * Needs a running heartbeat: after a logout, a limit stop or an earlier stop call, timer is
     * null and nothing is saved.
     */
    public static void onStopRealName(Context context) {
        if (timer != null && heartbeata != null && heartbeata.length() > 0) {
            RealNameLog.d("在后台运行heartbeata");
            // The current time is saved so onStartRealName can measure the gap and knows a resume
            // is due.
            TimeSherUtils.putString(context, "CurrentTime", RealNameTimerTask.CurrentTime());
            try {
                // The result of this extra heartbeat call is ignored, and a payload without uid
                // skips it without a log; the timer is stopped either way.
                RealNameAddHeartBeat.realenHeartBeat(context, gameId, channelId, heartbeata.getString("uid"), si, new RealNameAddHeartBeat.IRealNameAddHeartBeatListener() {
                    @Override
                    public void onComplete(int code, String message) {
                    }
                });
            } catch (JSONException e) {
            }
            RealNameSDKHeartBeat(reportcontext, heartbeata, 2);
        }
    }

    /**
     * Removing the saved time means a later onStartRealName will not resume; the timer and the
     * stored payload are left as they are.
     */
    public static void onDestroyRealName(Context context) {
        RealNameLog.d("退出运行");
        TimeSherUtils.remove(context, "CurrentTime");
    }
}
