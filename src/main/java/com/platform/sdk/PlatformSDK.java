/*
 * Connects a game to a channel login and payment SDK (CCSdk, CCPay) and a real-name check SDK
 * (RealNameSDK), and turns their string or code results into CKUnionSDK callbacks and data
 * breakpoints. One shared instance holds the config values parsed from SDKConfigData, the Activity
 * given at init, and coco, the user id set by a successful login. initSDK(Activity, SDKConfigData)
 * should run first: it parses the config, starts CCSdk and registers the lifecycle, heartbeat and
 * event listeners. When the COCOAuthSDK config value is "1", login passes through onRealNameCert
 * before success is reported, and pay passes through AuthPay before the payment screen opens.
 */
package com.platform.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKEntity;
import com.ck.sdk.CKPayGoods;
import com.ck.sdk.Interface.CKUnionSDK;
import com.ck.sdk.RoleInfo;
import com.ck.sdk.SDKConfigData;
import com.ck.sdk.event.CKUnionEventListener;
import com.ck.sdk.utils.SDKTools;
import com.platform.sdk.event.CKSDKEventUtils;
import com.rentebex.sdk.CCCallback;
import com.rentebex.sdk.CCSdk;
import com.rentebex.sdk.pay.CCPay;
import com.rentebex.sdk.pay.CCPayCallback;
import com.landerix.realnamesdk.RealNameSDK;
import com.landerix.realnamesdk.RealNameSDKListener;
import com.landerix.realnamesdk.RealNameSDKPay;
import com.landerix.realnamesdk.utils.RealNameCKid;
import com.landerix.realnamesdk.utils.RealNameLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
    /**
     * Set only by login when the login state is "0", from the "coco" field. It stays null until
     * then, and it is passed as the user id to RealNameSDK logout and pay checks; only exitgame
     * tests it for null.
     */
    public String coco;
    public String TAG = "CKSDKLog.coco";//PlatformSDK
    /**
     * Together with entity, replaced on each sendRoleInfo call.
     */
    RoleInfo roleinfo;
    CKEntity entity;
    /**
     * AppID and ChannelID are overwritten on every parseSDKParams call and passed to CCSdk.init
     * and to the real-name init as its game id and channel id.
     */
    private String AppID;
    /**
     * Set by initSDK(Activity, SDKConfigData). The lifecycle callbacks, the heartbeat listener and
     * the exitgame dialog read this field when they run, not the Activity passed to each call.
     */
    private Activity activity;
    private String ChannelID;
    /**
     * Stays null unless the config holds the key. Only the exact value "1" switches login to the
     * real-name path and pay to AuthPay.
     */
    private String COCOAuthSDK = null;

    /**
     * Private, so every caller shares the one object from getInstance.
     */
    private PlatformSDK() {
    }

    /**
     * 单例模式初始化全局变量PlatformSDK
     */
    private static PlatformSDK instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PlatformSDK getInstance() {
        if (instance == null) {
            instance = new PlatformSDK();
        }
        return instance;
    }

    /**
     * 初始化参数
     */
    private void parseSDKParams(SDKConfigData params) {
        // AppID and ChannelID take whatever the config holds, even null. COCOAuthSDK changes only
        // when the key is present, so a value set by an earlier config survives a later config
        // that lacks it. For example, "1" at init followed by a login config without the key still
        // leaves "1".
        AppID = params.getString("appid");
        ChannelID = params.getString("ChannelID");
        if (params.getString("COCOAuthSDK") != null) {
            COCOAuthSDK = params.getString("COCOAuthSDK");
        }
    }

    /**
     * 权限SDK初始化
     *
     * @param params SDK配置信息
     */
    public void initSDK(Activity activity, SDKConfigData params) {
        // Stored before the listeners are registered, because their callbacks read this field when
        // they fire.
        this.activity = activity;
        // Must come before initSDK(activity), which passes AppID and ChannelID to CCSdk.init.
        parseSDKParams(params);
        initSDK(activity);
        /*
         * Activity生命周期事件
         */
        CKUnionSDK.getInstance().CKsetActivityCallback(
                new ActivityCallbackAdapter() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The real-name SDK is told about start, stop and destroy, while pause and
                        // resume go only to CCSdk.
                        RealNameSDK.onStartRealName(PlatformSDK.this.activity);
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                        RealNameSDK.onStopRealName(PlatformSDK.this.activity);
                        // Each stop sends a breakpoint with type SDK_GAME_ONSTUP; each restart
                        // sends SDK_GAME_ONRESTART.
                        Bundle extras = new Bundle();
                        extras.putString("EventType", "SDK_GAME_ONSTUP");
                        extras.putString("Extension", "退出到后台");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);

                    }

                    @Override
                    public void onRestart() {
                        Bundle extras = new Bundle();
                        extras.putString("EventType", "SDK_GAME_ONRESTART");
                        extras.putString("Extension", "从后台到前台");
                        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
                    }

                    @Override
                    public void onDestroy() {
                        super.onDestroy();
                        // System.exit(0) ends the whole process right after the real-name SDK is
                        // told about the destroy.
                        RealNameSDK.onDestroyRealName(PlatformSDK.this.activity);
                        System.exit(0);
                    }

                    @Override
                    public void onPause() {
                        // Pause and resume are forwarded to CCSdk with the stored Activity.
                        CCSdk.onPause(PlatformSDK.this.activity);
                    }

                    @Override
                    public void onResume() {
                        CCSdk.onResume(PlatformSDK.this.activity);
                    }

                });
        /*
         * 实名认证
         */
        RealNameSDK.getInstance().RealNameSDKListener(
                new RealNameSDKListener() {
                    @Override
                    public void RealNameSDKHeartBeatCallBack(int code, String msg) {
                        // Code 399 only reports a real-name logout for coco. Codes 208 and 401
                        // also send logout callback 9 to CKUnionSDK. Any other code is only
                        // logged.
                        Log.i("RealNameSDK", "RealNameSDKHeartBeatCallBack:" + code + "..." + msg);
                        if (code == 399) {
                            RealNameSDK.RealNameSDKReportLogout(PlatformSDK.this.activity, coco, false, "");
                        } else if (code == 208) {
                            RealNameSDK.RealNameSDKReportLogout(PlatformSDK.this.activity, coco, false, "");
                            CKUnionSDK.getInstance().CKUnionSDKLogoutCallBack(9, "");
                        } else if (code == 401) {
                            RealNameSDK.RealNameSDKReportLogout(PlatformSDK.this.activity, coco, false, "");
                            CKUnionSDK.getInstance().CKUnionSDKLogoutCallBack(9, "");
                        }

                    }

                });
        //设置统一事件回调
        CKUnionSDK.getInstance().CKUnionEventListener(new CKUnionEventListener() {

            @Override
            public void CKUnionEventCallBack(JSONObject ckid, Bundle params) {
                //SDK 返回事件统一接口
                SDKTools.logd("PlatformSDK ..." + ckid + "......." + params.toString());
                // EventType must be present in the bundle, because equals is called on it
                // directly. SDK_PAY_OK goes to the pay handler and SDK_LOGIN_CK_OK to the login
                // handler; every other type, including unknown ones, goes to the init handler.
                if (params.getString("EventType").equals("SDK_PAY_OK")) {
                    CKSDKEventUtils.CKSDKEventPay(ckid, params);
                } else if (params.getString("EventType").equals("SDK_LOGIN_CK_OK")) {
                    CKSDKEventUtils.CKSDKEventLogin(ckid, params);
                } else {
                    CKSDKEventUtils.CKSDKEventInit(ckid, params);
                }
            }

        });
    }

    /**
     * 登录
     **/
    public void login(Activity activity, SDKConfigData params) {
        // Re-parses the config, so a config passed here can change AppID, ChannelID or the auth
        // flag before the login starts.
        parseSDKParams(params);
        login(activity);
    }

    public void logout(Activity activity, SDKConfigData params) {
        // Parses the config, although logout(activity) does not read any of the parsed fields.
        parseSDKParams(params);
        logout(activity);
    }

    /**
     * 权限SDK初始化
     *
     * @param activity Activity
     */
    public void initSDK(Activity activity) {
        // Relies on AppID and ChannelID already set by parseSDKParams; if it is called on its own
        // before any parse, both are null. The fourth CCSdk.init argument is an empty string.
        Log.i(TAG, AppID + "..." + ChannelID);
        CCSdk.init(activity, AppID, ChannelID, "", new CCCallback() {
            @Override
            public void onCallback(String params) {
                Log.i(TAG, "init:" + params);
                try {
                    JSONObject j = new JSONObject(params);
                    String s = j.getString("state");
                    // A "state" of "0" sends init callback 1 and any other state sends 2.
                    // Malformed JSON or a missing "state" is caught and logged, so no init
                    // callback is sent at all.
                    if (s.equals("0")) {
                        CKUnionSDK.getInstance().CKUnionSDKInitCallBack(1, "");
                    } else {
                        CKUnionSDK.getInstance().CKUnionSDKInitCallBack(2, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*
     * 实名认证
     */
    private void onRealNameCert(final Activity context, final String gameid, final String cid, final String uid, final String tkn, final String gt, final boolean guest, final JSONObject Loginjson) {
        // Each attempt, including a retry after the cert view, sends SDK_NAMECERT_CREATE first.
        // cid is the channel id and uid is the coco value. gt picks the login-report form, and
        // Loginjson is handed unchanged to the login callback on success.
        Bundle extras = new Bundle();
        extras.putString("EventType", "SDK_NAMECERT_CREATE");
        extras.putString("Extension", "开始身份证验证");
        CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
        RealNameSDK.RealNameSDKInit(context, gameid, cid, uid, guest,
                true, new RealNameSDK.IRealNameSDKInitListener() {
                    @Override
                    public void onComplete(int statecode, String data) {
                        // Status 0 reports the login to the real-name SDK, sends
                        // SDK_NAMECERT_SUCCESS, then sends login callback 4 with Loginjson
                        // (open_id and account_token).
                        if (statecode == 0) {
                            // login always passes "0" for gt, so from there the report uses uid
                            // with false and an empty string. Only gt "1" attaches RealNameCKid's
                            // id.
                            if (gt.equals("1")) {
                                RealNameSDK.RealNameSDKReportLogin(context, uid, true, RealNameCKid.getCkID(context));
                            } else {
                                RealNameSDK.RealNameSDKReportLogin(context, uid, false, "");
                            }
                            Bundle extras = new Bundle();
                            extras.putString("EventType", "SDK_NAMECERT_SUCCESS");
                            extras.putString("Extension", "身份验证成功");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
                            CKUnionSDK.getInstance().CKUnionSDKLoginCallBack(4, "", Loginjson);
                        } else if (statecode == 208) {//弹出认证界面
                            RealNameLog.d("开启身份证验证");
                            Bundle extras = new Bundle();
                            extras.putString("EventType", "SDK_NAMECERT_OPENVIEW");
                            extras.putString("Extension", "打开身份验证界面");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
                            // The cert view is opened through runOnUiThread because this listener
                            // may run off the UI thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CCSdk.realNameCert(new CCCallback() {
                                        @Override
                                        public void onCallback(String params) {
                                            RealNameLog.d(params);
                                            try {
                                                JSONObject j = new JSONObject(params);
                                                String s = j.getString("state");
                                                // Only state "0" from the cert view starts the whole
                                                // check again with the same arguments. Any other
                                                // state, or unreadable JSON, is swallowed, and no
                                                // login callback is sent.
                                                if (s.equals("0")) {
                                                    onRealNameCert(context, gameid, cid, uid, tkn, gt, guest, Loginjson);
                                                }
                                            } catch (Exception e) {

                                            }
                                        }
                                    });
                                }
                            });
                        } else if (statecode == 399) {
                            // Status 399 only records a breakpoint; the game gets no login
                            // callback.
                            Bundle extras = new Bundle();
                            extras.putString("EventType", "SDK_NAMECERT_399");
                            extras.putString("Extension", "玩家身份未成年或者被封号，弹出拦截框");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
                        } else if (statecode == 401) {
                            Bundle extras = new Bundle();
                            extras.putString("EventType", "SDK_NAMECERT_401");
                            extras.putString("Extension", "重新调用登录接口");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
                            // Status 401 reruns login(context), which returns here again if the
                            // auth flag is still "1".
                            login(context);
                        } else {
                            // Any other status records a failure breakpoint only, with no login
                            // callback.
                            Bundle extras = new Bundle();
                            extras.putString("EventType", "SDK_NAMECERT_FAIL");
                            extras.putString("Extension", "身份证验证失败");
                            CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
                        }
                    }
                });

    }

    /**
     * 支付
     **/

    public void pay(final Activity activity, final CKPayGoods CKPayGoods) {
        // Routes the payment to AuthPay when the auth flag is "1"; otherwise it opens CCPay
        // directly.
        Log.i("log", "pay支付开始");
        // Built before the UI runnable is posted, so if either put throws, the catch below logs it
        // and no payment starts.
        final JSONObject json = new JSONObject();
        try {
            json.put("orderid", CKPayGoods.getOrderId());//订单号
            json.put("itemid", CKPayGoods.getGoodsid());//道具ID
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is read when the runnable runs on the UI thread, not when pay is
                    // called.
                    if (COCOAuthSDK != null && COCOAuthSDK.equals("1")) {
                        AuthPay(activity, CKPayGoods);
                    } else {
                        CCPay.startPay(activity, CKPayGoods.getPrice(), CKPayGoods.getGoodsName(), CKPayGoods.getGoodsDesc(), json.toString(),
                                new CCPayCallback() {
                                    @Override
                                    public void onPayCallback(String params) {
                                        Log.d(TAG, params);
                                        try {
                                            JSONObject j = new JSONObject(params);
                                            // A "cc_code" of "0" gives pay callback 11, "-1" gives
                                            // 13, and every other code gives 12. Each branch sends
                                            // its pay breakpoint before the callback.
                                            String code = j.getString("cc_code");
                                            if (code.equals("0")) {
                                                // On success, "cc_info" is itself a JSON string, and
                                                // its "type" becomes pay_type. If cc_info or type is
                                                // missing, the exception is thrown before the
                                                // breakpoint, so neither the breakpoint nor the
                                                // callback is sent.
                                                String s = j.getString("cc_info");
                                                JSONObject json = new JSONObject(s);
                                                Bundle extras = new Bundle();
                                                extras.putString("EventType", "SDK_PAY_OK");
                                                extras.putString("Extension", "支付成功");
                                                extras.putString("OrderId", CKPayGoods.getOrderId());
                                                extras.putString("goodsName", CKPayGoods.getGoodsName());
                                                extras.putString("price", CKPayGoods.getPrice());
                                                extras.putString("goodsId", CKPayGoods.getGoodsid());
                                                extras.putString("pay_type", json.getString("type"));
                                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpointPay(extras);
                                                CKUnionSDK.getInstance().CKUnionSDKPayCallBack(11, "");
                                            } else if (code.equals("-1")) {
                                                Bundle extras = new Bundle();
                                                extras.putString("EventType", "SDK_PAY_CANCEL");
                                                extras.putString("Extension", "取消支付");
                                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpointPay(extras);
                                                CKUnionSDK.getInstance().CKUnionSDKPayCallBack(13, "");
                                            } else {
                                                Bundle extras = new Bundle();
                                                extras.putString("EventType", "SDK_PAY_FAIL");
                                                extras.putString("Extension", "支付失败");
                                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpointPay(extras);
                                                CKUnionSDK.getInstance().CKUnionSDKPayCallBack(12, "");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 退出
     **/
    public void  exitgame(final Activity context) {
        // The dialog is built on the Activity stored at init, while the confirm button finishes
        // the Activity passed in as context.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("你确定要离开吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                // The real-name logout is reported only after a successful login has set coco.
                if (coco != null) {
                    RealNameSDK.RealNameSDKReportLogout(activity, coco, false, "");
                }
                context.finish();
            }
        });
        // The cancel listener has no body, so choosing cancel only closes the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * 用户中心
     **/
    public void accountcenter(Activity activity) {
        Log.d(TAG, "调起用户中心");
        // Only a "state" of "401" from the user center sends logout callback 9. Other states, or
        // unreadable JSON, cause no callback.
        CCSdk.PersonalCenter(activity, new CCCallback() {
            @Override
            public void onCallback(String params) {
                try {
                    JSONObject j = new JSONObject(params);
                    String s = j.getString("state");
                    if (s.equals("401")) {
                        CKUnionSDK.getInstance().CKUnionSDKLogoutCallBack(9, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存角色信息
     *
     * @param roleinfo 角色信息
     * @param entity   实体信息
     */
    public void sendRoleInfo(RoleInfo roleinfo, CKEntity entity) {
        // Each call overwrites both the role and the entity stored by the previous call.
        this.roleinfo = roleinfo;
        this.entity = entity;
    }

    /**
     * 实名校验后支付
     **/
    public void AuthPay(final Context context, final CKPayGoods data) {
        // Asks the real-name SDK whether coco may pay this price. Status 0 opens the same CCPay
        // flow as pay, 208 sends logout callback 9, and any other status ends without a pay
        // callback.
        RealNameSDKPay.realnamepay(context, coco, data.getPrice(), new RealNameSDKPay.IRealNamePayListener() {
            @Override
            public void onComplete(int statecode, String data1) {
                RealNameLog.d("是否可以充值:" + statecode + "...." + data1);
                if (statecode == 0) {
                    // If a put fails, the error is only logged and the payment still opens with
                    // whatever fields were added.
                    final JSONObject json = new JSONObject();
                    try {
                        json.put("orderid", data.getOrderId());//订单号
                        json.put("itemid", data.getGoodsid());//道具ID
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CCPay.startPay((Activity) context, data.getPrice(), data.getGoodsName(), data.getGoodsDesc(),
                                    json.toString(), new CCPayCallback() {

                                        @Override
                                        public void onPayCallback(String params) {
                                            // The result is handled exactly as in pay: cc_code "0"
                                            // gives 11 with pay_type from cc_info, "-1" gives 13,
                                            // and anything else gives 12.
                                            Log.d(TAG, params);
                                            try {
                                                JSONObject j = new JSONObject(params);
                                                String code = j.getString("cc_code");
                                                if (code.equals("0")) {
                                                    String s = j.getString("cc_info");
                                                    JSONObject json = new JSONObject(s);
                                                    Bundle extras = new Bundle();
                                                    extras.putString("EventType", "SDK_PAY_OK");
                                                    extras.putString("Extension", "支付成功");
                                                    extras.putString("OrderId", data.getOrderId());
                                                    extras.putString("goodsName", data.getGoodsName());
                                                    extras.putString("price", data.getPrice());
                                                    extras.putString("goodsId", data.getGoodsid());
                                                    extras.putString("pay_type", json.getString("type"));
                                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpointPay(extras);
                                                    CKUnionSDK.getInstance().CKUnionSDKPayCallBack(11, "");
                                                } else if (code.equals("-1")) {
                                                    Bundle extras = new Bundle();
                                                    extras.putString("EventType", "SDK_PAY_CANCEL");
                                                    extras.putString("Extension", "取消支付");
                                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpointPay(extras);
                                                    CKUnionSDK.getInstance().CKUnionSDKPayCallBack(13, "");
                                                } else {
                                                    Bundle extras = new Bundle();
                                                    extras.putString("EventType", "SDK_PAY_FAIL");
                                                    extras.putString("Extension", "支付失败");
                                                    CKUnionSDK.getInstance().CKUnionSDKDataBreakpointPay(extras);
                                                    CKUnionSDK.getInstance().CKUnionSDKPayCallBack(12, "");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
                } else if (statecode == 208) {
                    CKUnionSDK.getInstance().CKUnionSDKLogoutCallBack(9, "");
                }
            }
        });
    }

    /**
     * The body is empty, so neither value of show has any effect.
     */
    public void showwindowmanager(Activity activity, boolean show) {

    }

    /**
     * 是否调用退出功能
     **/
    public boolean isltexitgame() {
        // Returns true on every call without checking any state.
        return true;
    }

    /**
     * 登录
     **/
    public void login(final Activity context) {
        // For state "0", coco is stored and a JSON object of open_id and account_token is built.
        // With the auth flag "1" it goes to onRealNameCert; otherwise it goes straight to login
        // callback 4. State "-1" with the message "取消登录" gives 6, and any other state gives 5 with
        // FAIL_2.
        CCSdk.login(context, new CCCallback() {
            @Override
            public void onCallback(String params) {
                Log.i(TAG, "login callback received");
                try {
                    JSONObject json = new JSONObject(params);
                    String s = json.getString("state");
                    if (s.equals("0")) {
                        // coco is saved before "tkn" is read, so a missing token still leaves coco
                        // updated while the outer catch sends FAIL_3. A "-1" state without a
                        // "message" field also ends in FAIL_3.
                        coco = json.getString("coco");
                        String tkn = json.getString("tkn");
                        final JSONObject j = new JSONObject();
                        try {
                            j.put("open_id", coco);//(String) 用户唯一标识
                            j.put("account_token", tkn);//（String）登陆成功后返回的token
                            Log.i(TAG, "open_id:" + coco);
                            if (COCOAuthSDK != null && COCOAuthSDK.equals("1")) {
                                Bundle extras = new Bundle();
                                extras.putString("EventType", "SDK_COCOLOGIN_SUCCESS");
                                extras.putString("Extension", "官网渠道登录成功");
                                CKUnionSDK.getInstance().CKUnionSDKDataBreakpoint(extras);
                                // Passes "0" for gt and false for guest, so the real-name report
                                // never carries RealNameCKid's id from this path.
                                onRealNameCert(context, AppID, ChannelID, coco, tkn, "0", false, j);
                            } else {
                                CKUnionSDK.getInstance().CKUnionSDKLoginCallBack(4, "SDK_LOGIN_CHANNEL_SUCCESS", j);
                            }
                        } catch (JSONException e) {
                            // Failure while filling the login JSON sends callback 5 with FAIL_1
                            // and a null object.
                            e.printStackTrace();
                            CKUnionSDK.getInstance().CKUnionSDKLoginCallBack(5, "SDK_LOGIN_CHANNEL_FAIL_1", null);
                        }

                    } else if (s.equals("-1") && json.getString("message").equals("取消登录")) {
                        CKUnionSDK.getInstance().CKUnionSDKLoginCallBack(6, "SDK_LOGIN_CHANNEL_CANCEL", null);
                    } else {
                        CKUnionSDK.getInstance().CKUnionSDKLoginCallBack(5, "SDK_LOGIN_CHANNEL_FAIL_2", null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CKUnionSDK.getInstance().CKUnionSDKLoginCallBack(5, "SDK_LOGIN_CHANNEL_FAIL_3", null);
                }
            }
        });
    }

    /**
     * 登出
     **/
    public void logout(Activity activity) {
        // Sends logout callback 9 at once without calling CCSdk or the real-name SDK.
        CKUnionSDK.getInstance().CKUnionSDKLogoutCallBack(9, "");
    }

    /**
     * The body is empty, so calling it changes no state.
     */
    public void setUserAgel() {


    }
}
