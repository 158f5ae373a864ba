/*
 * Tracks one player's online seconds in static fields and stops play when server-set limits are
 * reached. RealNameChannelSDKInit posts app, channel and uid with the channel's minutes converted
 * to seconds. On code 0 it stores the limits, caches the duration and starts a Timer whose ticks
 * reach myHandler on the main thread. Each tick adds time_interval to timetype, caches it and
 * sends a heartbeat. Failures, null replies and code 212 fall back to TimetoCalculate, which
 * checks the cached duration and may stop the timer. A second timer only prompts the caller for
 * channel time, which RealNameCHSDKHeartBeatHttp uploads.
 */
package com.landerix.realnamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landerix.realnamesdk.model.RealNameChannelModel;
import com.landerix.realnamesdk.utils.RealNameChannelCacheManager;
import com.landerix.realnamesdk.utils.RealNameHttpUtils;
import com.landerix.realnamesdk.utils.RealNameLog;
import com.landerix.realnamesdk.utils.RealNameTimerTask;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameChannelSDK {

    /**
     * Holds uid, app_id and channel_id for heartbeats. It is assigned only by RealNameSDKHeartBeat
     * and read by the heartbeat handler and RealNameCHSDKHeartBeatHttp, so those depend on a
     * successful init having run first.
     */
    public static JSONObject heartbeata;
    public static JSONObject heartchbeata;
    /**
     * contexts is set by RealNameSDKHeartBeat (and RealNameCHSDKHeartBeat) and used by the main
     * handler for the cache and dialogs, so it must be an Activity when a stop code arrives.
     */
    public static Context contexts;
    public static Context contextch;
    /**
     * Set by init from viewtype and passed to every RealNameDialog.showMessage call in this class;
     * when it is false those calls show nothing.
     */
    public static boolean SDKViewTypes;
    /**
     * Accumulated play time in seconds. Init seeds it from channel minutes × 60, each main tick
     * adds time_interval, and RealNameCHSDKHeartBeatHttp overwrites it with the channel's minutes
     * × 60. Example: 5 minutes gives 300, and one tick with a 60-second interval makes it 360.
     */
    public static int timetype;
    /**
     * Grows by time_intervalch on each channel-timer tick.
     */
    public static int timetypech;
    /**
     * service_time, duration_max, curfew_start and curfew_send come from the init reply and are
     * passed unchanged to RealNameTimerTask.timertask by TimetoCalculate. service_time is also
     * refreshed from each code-0 heartbeat.
     */
    public static int service_time;
    public static int duration_max;
    public static int curfew_start;
    public static int curfew_send;
    /**
     * Heartbeat period in seconds from the init reply. It serves both as the Timer delay and
     * period and as the amount added to timetype per tick. It must be positive when
     * RealNameSDKHeartBeat starts, since Timer.schedule rejects a non-positive period.
     */
    public static int time_interval;
    /**
     * Channel timer period in seconds. It is scheduled as time_intervalch * 1000 ms, so 660 gives
     * 660000 ms between ticks.
     */
    public static int time_intervalch = 660;
    /**
     * channel_id followed by uid, set when init succeeds. Example: "c1" and "42" give "c142".
     * TimetoCalculate reads the cached record under this key.
     */
    public static String id_num_encode;

    /**
     * SDK获取
     */
    private static RealNameChannelSDK instance;

    /**
     * Lazily creates one shared instance. The SDK's state is all static, so the instance is needed
     * only to call RealNameChannelSDKListener.
     */
    public static RealNameChannelSDK getInstance() {
        if (instance == null) {
            instance = new RealNameChannelSDK();
        }
        return instance;
    }

    /**
     * 主定时器开关
     */
    private static Timer timer;
    /**
     * Replaced on every RealNameSDKHeartBeat call and run by the Timer held in timer.
     */
    private static TimerTask task;
    /**
     * Bound to the main looper, so ticks from the Timer's background thread reach the cache,
     * network and dialog code on the UI thread.
     */
    static final Handler myHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 0x1233) {
                // The interval is added before the request, so the cached duration grows even when
                // the heartbeat fails. Example: timetype 300 plus time_interval 60 saves 360.
                timetype += time_interval;
                JSONObject postDataParams = new JSONObject();
                try {
                    JSONObject cacheUserObj = new JSONObject();
                    cacheUserObj.put("uid", heartbeata.getString("uid"));
                    // The key is channel_id concatenated with uid, the same value init stores in
                    // id_num_encode, so TimetoCalculate finds this record.
                    cacheUserObj.put("id_num_encode", heartbeata.getString("channel_id") + heartbeata.getString("uid"));
                    cacheUserObj.put("id_encode_duration", String.valueOf(timetype));
                    // The duration is written as a string here, and TimetoCalculate reads it back
                    // with Integer.parseInt.
                    RealNameChannelCacheManager.saveCacheUser(contexts, cacheUserObj);
                    RealNameLog.d("本地计录时长："+timetype);
                    postDataParams.put("uid", heartbeata.getString("uid"));
                    postDataParams.put("app_id", heartbeata.getString("app_id"));
                    postDataParams.put("channel_id", heartbeata.getString("channel_id"));
                } catch (JSONException e) {
                    // A missing key in heartbeata stops filling both objects part way. The cache
                    // may then not be saved, but the request below is still sent.
                    e.printStackTrace();
                }
                // A bad URL, an I/O error or a missing resource all switch to the local limit
                // check in TimetoCalculate instead of notifying the listener.
                RealNameHttpUtils.asyncRequestWithoutTicket(contexts, RealNameConfig.realnamechannel_heartbeat, postDataParams, new RealNameHttpUtils.IRequestWithoutTicketListener() {

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        TimetoCalculate(contexts);
                        RealNameLog.d("心跳断开，开始本地处理：" + e.toString());
                    }

                    @Override
                    public void onIOException(IOException e) {
                        TimetoCalculate(contexts);
                        RealNameLog.d("心跳断开，开始本地处理：" + e.toString());
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        TimetoCalculate(contexts);
                        RealNameLog.d("心跳断开，开始本地处理：" + e.toString());
                    }

                    @Override
                    public void onComplete(String retdata) {
                        if (retdata != null) {
                            try {
                                final JSONObject jsonObjectHead = new JSONObject(retdata);
                                RealNameLog.i("心跳返回：" + jsonObjectHead.getInt("code") + "\n" + jsonObjectHead.getString("message"));
                                // Codes 301 to 305 are treated as a stop. The server's message is
                                // shown and the listener receives 399.
                                if (jsonObjectHead.getInt("code") == 301 ||
                                        jsonObjectHead.getInt("code") == 302 ||
                                        jsonObjectHead.getInt("code") == 303 ||
                                        jsonObjectHead.getInt("code") == 304 ||
                                        jsonObjectHead.getInt("code") == 305) {
                                    RealNameDialog.showMessage((Activity) contexts, jsonObjectHead.getString("message"), SDKViewTypes);
                                    //心跳停止
                                    RealNameChannelSDKInterface.getInstance().RealNameChannelSDKHeartBeatCallBack(399, jsonObjectHead.getString("message"));
                                } else if (jsonObjectHead.getInt("code") == 0) {
                                    // content is itself a JSON string, so it is parsed a second
                                    // time. service_time inside it is also a string and goes
                                    // through Integer.parseInt.
                                    final JSONObject jsonObject = new JSONObject(jsonObjectHead.getString("content"));
                                    service_time = Integer.parseInt(jsonObject.getString("service_time"));
                                    RealNameChannelSDKInterface.getInstance().RealNameChannelSDKHeartBeatCallBack(0, "");
                                } else if (jsonObjectHead.getInt("code") == 212) {
                                    // Code 212 triggers the same local check as a network failure.
                                    // Any other code falls through with no action.
                                    TimetoCalculate(contexts);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A null reply also falls back to the local limit check.
                            RealNameLog.d("心跳数据返回错误，开始本地处理");
                            TimetoCalculate(contexts);
                        }
                    }
                });
            }
        }
    };


    /**
     * 心跳定时器开关
     */
    private static Timer timerch;
    private static TimerTask taskch;
    /**
     * Main-thread receiver for the channel timer. Each tick asks HeartBeatListeners for the
     * channel time, which RealNameCHSDKHeartBeatHttp can then upload.
     */
    static final Handler myHandlerch = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (msg.what == 0x12333) {
                timetypech += time_intervalch;
                // HeartBeatListeners is set by RealNameCHSDKHeartBeat before its timer is
                // scheduled, so a tick uses the listener passed by the latest start call.
                HeartBeatListeners.onComplete(0,"开始获取渠道时长");
            }
        }
    };

    /******************************************* SDK初始化监听器  *****************************************/

    public interface IRealNameChannelSDKInitListener {
        void onComplete(int retcode, String retmsg);
    }

    /******************************************* SDK心跳监听器  *****************************************/

    public interface IRealNameChannelSDKHeartBeatListener {
        void onComplete(int retcode, String retmsg);
    }

    /******************************************* SDK心跳HTTP监听器  *****************************************/

    public interface IRealNameChannelSDKHeartBeatHttpListener {
        void onComplete(int retcode, String retmsg);
    }

    /*******************************************  SDK 心跳接口 *****************************************/
    public static void RealNameSDKHeartBeat(Context context, JSONObject jsonObject, final int type) {
        // Type 1 starts or restarts the main timer, and any other type stops it. heartbeata and
        // contexts are replaced in both cases, including on a stop call.
        heartbeata = jsonObject;
        contexts = context;
        //如果已经存在就先停止再开启
        if (type == 1) {
            // Cancelling first keeps at most one main timer running when start is called again.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        if (type == 1) timer = new Timer();
        // A fresh TimerTask is built each time because a TimerTask instance can be scheduled only
        // once.
        task = new TimerTask() {
            @Override
            public void run() {
                myHandler.sendEmptyMessage(0x1233);
            }
        };

        if (type == 1) {
            RealNameLog.d("开始心跳");
            // The first tick comes one full interval after start and then repeats. Example:
            // time_interval 60 ticks at 60 s, 120 s and so on.
            timer.schedule(task, time_interval * 1000, time_interval * 1000);
        } else {
            RealNameLog.d("结束心跳");
            RealNameLog.i("---------------------------登出分割线--------------------------\n"+
                    "---------------------------登出分割线------------------------");
            // 取消定时任务
            if (timer != null) {
                // A cancelled Timer cannot schedule again, so the field is cleared and the next
                // start builds a new one.
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Replaced on every RealNameCHSDKHeartBeat call, including calls with a stop type.
     */
    public static IRealNameChannelSDKHeartBeatListener HeartBeatListeners;
    /**
     * Follows the same start/stop pattern as RealNameSDKHeartBeat, but uses timerch and
     * time_intervalch. It also overwrites contexts, so the main heartbeat handler uses whichever
     * context was passed last.
     */
    public static void RealNameCHSDKHeartBeat(Context context,final int type,IRealNameChannelSDKHeartBeatListener HeartBeatListener) {
        HeartBeatListeners = HeartBeatListener;
        contexts = context;
        //如果已经存在就先停止再开启
        if (type == 1) {
            if (timerch != null) {
                timerch.cancel();
                timerch = null;
            }
        }

        if (type == 1) timerch = new Timer();
        taskch = new TimerTask() {
            @Override
            public void run() {
                myHandlerch.sendEmptyMessage(0x12333);
            }
        };

        if (type == 1) {
            // The first channel tick arrives one time_intervalch period after start, then repeats
            // at that period.
            timerch.schedule(taskch, time_intervalch * 1000, time_intervalch * 1000);
        } else {
            RealNameLog.d("结束心跳");
            RealNameLog.i("---------------------------登出分割线--------------------------\n"+
                    "---------------------------登出分割线------------------------");
            // 取消定时任务
            if (timerch != null) {
                timerch.cancel();
                timerch = null;
            }
        }
    }

    //上报渠道获取到的游戏时长
    public static void RealNameCHSDKHeartBeatHttp(final Context context,final int  time,final IRealNameChannelSDKHeartBeatHttpListener HeartBeatHttpListeners) {

        JSONObject postDataParams = new JSONObject();
        // Converts channel minutes to seconds and replaces the locally counted timetype, so the
        // next main tick adds to this value. Example: time 30 gives 1800.
        timetype = time*60;
        try {
            RealNameLog.d("每11分钟获取到渠道在线时长："+timetype);
            // heartbeata must already hold the values set by a successful init, because this
            // method does not assign it.
            postDataParams.put("uid", heartbeata.getString("uid"));
            postDataParams.put("app_id", heartbeata.getString("app_id"));
            postDataParams.put("channel_id", heartbeata.getString("channel_id"));
            // Only the channel-side duration carries a value; the client-side field is sent as 0.
            postDataParams.put("client_game_duration", 0); //当前游戏累计在线时长
            postDataParams.put("channel_game_duration", timetype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Failures report -1 with the exception message. A reply is only logged, and the listener
        // is not called on success.
        RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnamechannel_update_game_time, postDataParams, new RealNameHttpUtils.IRequestWithoutTicketListener() {
            @Override
            public void onIOException(IOException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                HeartBeatHttpListeners.onComplete(-1,e.getMessage());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                HeartBeatHttpListeners.onComplete(-1,e.getMessage());
            }
            @Override
            public void onMalformedURLException(MalformedURLException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                HeartBeatHttpListeners.onComplete(-1,e.getMessage());
            }
            @Override
            public void onComplete(String retdata) {
                if (retdata != null) {
                    RealNameLog.i("初始化返回：" + retdata);
                }
            }
        });
    }

    /*******************************************  SDK初始化接口 *****************************************/

    public static void RealNameChannelSDKInit(Context context, String app_id, String channel_id, String uid,int channel_game_duration,boolean viewtype,IRealNameChannelSDKInitListener iRealNameSDKInitListener) {

        // viewtype controls dialogs for the whole session, since SDKViewTypes is read by every
        // later showMessage call here.
        SDKViewTypes = viewtype;
        // channel_game_duration arrives in minutes and is sent as seconds. Example: 12 becomes
        // 720.
        final int itype = channel_game_duration*60;
        RealNameLog.i("初始化获取到渠道在线时长："+itype);
        JSONObject postDataParams = new JSONObject();
        try {
            postDataParams.put("app_id", app_id);
            postDataParams.put("channel_id", channel_id);
            postDataParams.put("uid", uid);
            postDataParams.put("client_game_duration", 0); //当前游戏累计在线时长
            postDataParams.put("channel_game_duration", itype);
        } catch (Exception e) {
            e.printStackTrace();
            RealNameLog.i("初始化JSONException："+e.toString());
        }
        // The listener receives -1 for transport or parse errors, 399 for a non-zero code, and 0
        // after the heartbeat has started. A null reply does not call it at all.
        RealNameHttpUtils.asyncRequestWithoutTicket(context, RealNameConfig.realnamechannel_int, postDataParams, new RealNameHttpUtils.IRequestWithoutTicketListener() {
            @Override
            public void onIOException(IOException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                iRealNameSDKInitListener.onComplete( -1,e.getMessage());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                iRealNameSDKInitListener.onComplete( -1,e.getMessage());
            }
            @Override
            public void onMalformedURLException(MalformedURLException e) {
                RealNameLog.i("初始化失败：" + e.getMessage());
                iRealNameSDKInitListener.onComplete( -1,e.getMessage());
            }
            @Override
            public void onComplete(String retdata) {
                if (retdata != null) {
                    try {
                        final JSONObject jsonObjectHead = new JSONObject(retdata);
                        if (jsonObjectHead.getInt("code") == 0) {
                            RealNameLog.i("初始化成功");
                            RealNameLog.i("初始化返回："+  retdata);
                            final JSONObject jsonObject = new JSONObject(jsonObjectHead.getString("content"));
                            // The limits go into statics before the heartbeat starts because the
                            // handler and TimetoCalculate read them. A parse failure part way
                            // leaves the fields already set in place.
                            service_time = jsonObject.getInt("service_time");
                            duration_max = jsonObject.getInt("duration_max");
                            curfew_start = jsonObject.getInt("curfew_start");
                            curfew_send = jsonObject.getInt("curfew_send");
                            // time_interval arrives as a string. If it is not numeric, the outer
                            // catch reports -1 to the init listener.
                            time_interval = Integer.parseInt(jsonObject.getString("time_interval"));
                            // timetype resets to the channel-reported seconds and discards any
                            // count from an earlier session.
                            timetype = itype;
                            id_num_encode = channel_id + uid;

                            JSONObject cacheUserObj = new JSONObject();
                            cacheUserObj.put("uid", uid);
                            cacheUserObj.put("id_num_encode",channel_id + uid);
                            cacheUserObj.put("id_encode_duration", timetype);
                            RealNameChannelCacheManager.saveCacheUser(context, cacheUserObj);

                                JSONObject heartData = new JSONObject();
                                heartData.put("uid", uid);
                                heartData.put("app_id", app_id);
                                heartData.put("channel_id", channel_id);
                                // Starting with type 1 cancels any previous main timer, so a
                                // repeated init restarts the schedule rather than adding a second
                                // timer.
                                RealNameSDKHeartBeat(context,heartData,1);

                            iRealNameSDKInitListener.onComplete(0,jsonObjectHead.getString("message"));
                        } else {
                            // Any non-zero code shows the server message when dialogs are enabled
                            // and reports 399; no heartbeat is started.
                            RealNameDialog.showMessage((Activity) context, jsonObjectHead.getString("message"), SDKViewTypes);
                            iRealNameSDKInitListener.onComplete( 399,jsonObjectHead.getString("message"));
                        }
                    } catch (Exception e) {
                        RealNameLog.i("初始化失败：" + e.getMessage());
                        iRealNameSDKInitListener.onComplete( -1,e.getMessage());
                    }

                }
            }
        });
    }

    /**
     * 本地计算时长
     * @param context
     */
    public static void TimetoCalculate(Context context) {
        // Reads the cached records for id_num_encode and checks only the first one. Nothing
        // happens when the list is null or empty or when the stored duration is zero or less.
        ArrayList<RealNameChannelModel> cacheUserList = RealNameChannelCacheManager.getInstance(context).readAllCacheUser(id_num_encode);
        if (cacheUserList != null && !cacheUserList.isEmpty()) {
            RealNameLog.d("本地记录时长:"+cacheUserList.get(0).getId_encode_duration());
            // The stored duration must be a decimal integer string, because Integer.parseInt
            // throws otherwise and nothing in this method catches it.
            if (Integer.parseInt(cacheUserList.get(0).getId_encode_duration()) > 0) {
                // timertask runs with the same arguments up to twice. A result of 101 leads to the
                // curfew message and 102 to the daily-limit message; any other result leaves play
                // running.
                if (RealNameTimerTask.timertask(context,
                        service_time,
                        duration_max,
                        curfew_start,
                        curfew_send,
                        Integer.parseInt(cacheUserList.get(0).getId_encode_duration())) == 101) {
                    RealNameDialog.showMessage((Activity) context, "当前是未成年人宵禁时间", SDKViewTypes);
                    // Passing type 2 cancels the main timer before 399 reaches the listener; the
                    // channel timer is not touched.
                    RealNameSDKHeartBeat(context,heartbeata,2);
                    RealNameChannelSDKInterface.getInstance().RealNameChannelSDKHeartBeatCallBack(399, "未成年人宵禁时间");
                } else if (RealNameTimerTask.timertask(context,
                        service_time,
                        duration_max,
                        curfew_start,
                        curfew_send,
                        Integer.parseInt(cacheUserList.get(0).getId_encode_duration())) == 102) {
                    RealNameDialog.showMessage((Activity)context, "今日已达到游戏时长", SDKViewTypes);
                    RealNameSDKHeartBeat(context,heartbeata,2);
                    RealNameChannelSDKInterface.getInstance().RealNameChannelSDKHeartBeatCallBack(399, "今日已达到游戏时长");
                }
            }
        }
    }

    /**
     * Registers the app's listener on the shared RealNameChannelSDKInterface, which delivers the 0
     * and 399 heartbeat results from this class.
     */
    public void RealNameChannelSDKListener(RealNameChannelSDKListener listener){
        RealNameChannelSDKInterface.getInstance().setSDKListener(listener);
    }
}
