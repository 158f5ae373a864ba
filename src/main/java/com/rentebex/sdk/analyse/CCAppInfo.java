/*
 * Keeps the app's identity for the analytics module in a singleton created on first use. initSDK
 * stores the context, app id and channel, and reads the version name and label from the package
 * manager. It then builds the device info, queues the init message and records an "init" event.
 * init does the same and also keeps the Activity. getAppInfo builds its JSON from those fields
 * once and caches it, so it must run after initSDK, and later changes to the fields do not reach
 * the cached object.
 */
package com.rentebex.sdk.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计应用配置类
 * <p>
 * 包括和游戏相关的信息和方法, 通过{@link #init(Activity, String, String)}方法初始化之后会一直生效
 */
public class CCAppInfo {
    private Context mContext;
    private String mAppId;
    private String mChannel;
    private String mAppVersion;
    private String mAppName;
    private Activity mActivity = null;

    private static CCAppInfo mAppInfoInstance = null; // 唯一单例

    private static CCAppInfo getSingleton() {
        if (mAppInfoInstance == null) {
            mAppInfoInstance = new CCAppInfo(); // 使用时才初始化
        }
        return mAppInfoInstance;
    }

    // 缓存的应用信息, 首次获取时生成
    private JSONObject mAppInfo = null;

    /**
     * 判断是否有权限
     *
     * @param permission 权限说明字符串
     * @return 可以使用该权限
     */
    public static boolean checkPermission(String permission) {
        Context context = getContext();
        // Returns false while no context has been set. Otherwise it asks the application context
        // about the permission for the calling pid and uid.
        return context != null && context.getApplicationContext().checkPermission(permission, Binder.getCallingPid(), Binder.getCallingUid()) == PackageManager.PERMISSION_GRANTED;
    }

    public static JSONObject getAppInfo() throws JSONException {
        CCAppInfo This = getSingleton();
        // The object is built only on the first call and reused after that. Building it reads
        // mContext, so the call needs initSDK to have run first.
        if (This.mAppInfo == null) {
            This.mAppInfo = new JSONObject();
            This.mAppInfo.put("7", This.mAppId);
            This.mAppInfo.put("9", This.mChannel);
            This.mAppInfo.put("5", CCConfig.CocoAnalyseVersion);
            This.mAppInfo.put("48", This.mContext.getPackageName());
            This.mAppInfo.put("8", This.mAppVersion);
            try {
                // The app label is URL-encoded as UTF-8. On an encoding exception the key is
                // simply left out.
                This.mAppInfo.put("55", URLEncoder.encode(This.mAppName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return This.mAppInfo;
    }

    public static void initSDK(Context context, String appid, String channel) {
        CCAppInfo This = getSingleton();
        This.mContext = context;
        This.mAppId = appid;
        This.mChannel = channel;
        try {
            // If the package is not found, the version and name stay null, and the log line below
            // still reports success.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            This.mAppVersion = packageInfo.versionName;
            This.mAppName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CCLog.i("init CCAnalyse success, version: " + CCConfig.CocoAnalyseVersion
                + ", appId:" + This.mAppId + ", channel: " + This.mChannel);
        // Called for its side effect: it builds and caches the device info now that the context is
        // set.
        CCDevice.getCKId();
        // Queues a MessageInit message, which CCExecute.handle answers by uploading or discarding
        // files left in storage.
        CCThreadPool.execute(new CCMessage(CCExecuteMessage.MessageInit));
        CCSystem.getSysAnalyse().onEvent("init",true);
    }

    public static void init(Activity activity, String appid, String channel) {

        // Activity context是默认的context, 其他context要手动设置
        getSingleton().mActivity = activity;

        initSDK(activity, appid, channel);
    }

    /**
     * 获得初始化时传入的Activity
     */
    public static Activity getActivity() {
        return getSingleton().mActivity;
    }

    /**
     * 获得应用appid
     *
     * @return appid
     */
    public static String getAppId() {
        return getSingleton().mAppId;
    }

    /**
     * 获得应用版本号
     *
     * @return 版本号
     */
    public static String getAppVersion() {
        return getSingleton().mAppVersion;
    }

    /**
     * 获得应用渠道号
     *
     * @return 渠道号
     */
    public static String getChannel() {
        return getSingleton().mChannel;
    }

    /**
     * Get current context.
     *
     * @return the context set on init, or null if none was set.
     */
    public static Context getContext() {
        return getSingleton().mContext;
    }
}
