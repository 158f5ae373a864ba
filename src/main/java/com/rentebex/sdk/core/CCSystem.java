/*
 * Acts as the single entry point for SDK start-up and holds the game's session state. Each init
 * overload works out the app id, channel and sub-channel from its arguments, manifest metadata and
 * CCChannel, then hands them to initCoco. initCoco stores them, sets up the crash, device,
 * statistics and analytics helpers, shows a loading dialog and requests init parameters from the
 * server. The server callback picks the image path, fills the public static login-provider fields
 * and switches, and reports a JSON result built by initcallback. The instance also holds the game
 * activity, callbacks, handlers and the logged-in user that the login helpers replace.
 */
package com.rentebex.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.rentebex.sdk.CCCallback;
import com.rentebex.sdk.api.CCAnalyse;
import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.ui.widget.CCDialogUtil;
import com.rentebex.sdk.util.CCCrashHandlerPro;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdk.util.ImageUtils;
import com.rentebex.sdkmodel.CCLoginModel;
import com.rentebex.sdkmodel.http.CCHttpURLs;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.util.CCCacheManager;
import com.rentebex.sdkmodel.util.CCDateStatistical;
import com.rentebex.sdkmodel.util.CCDeviceInfo;
import com.rentebex.sdkmodel.util.CCDeviceMethod;
import com.rentebex.sdkmodel.util.CCNetworkLatency;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public class CCSystem {

    public static final boolean isDebug = true;
    public static final String SDK_VERSION = "2.0.0";

    //线上环境切换开关
    public static final boolean DEBUG_MODE = true;
    public static final CCHttpURLs.SERVERTYPE SERVER_TYPE = CCHttpURLs.SERVERTYPE.OnLine;
    /**
     * Evaluated once when the class loads, which is before initCoco calls
     * CCDeviceInfo.getInstance().init, so it holds whatever getCkid returns before device info is
     * initialized.
     */
    public static final String ckid = CCDeviceInfo.getInstance().getCkid();
    private static CCSystem mInstance = null;
    //qq
    public static boolean qq_params_type = false;
    public static String app_id_qq = "";
    public static String app_secret_qq = "";
    //微信
    public static boolean wx_params_type = false;
    public static String app_id_wx = "";
    public static String app_secret_wx = "";
    //手机
    public static boolean phone_params_type = false;
    /**
     * Set to true when the server params carry bind_type "1"; no code in this class sets it back
     * to false.
     */
    public static boolean bind_type = false;
    public static String app_id_phone = "";
    public static String app_key_phone = "";
    //sdkCDN拉取图片
    public static String IMAGE_PATH = "";
    //FileProvider的包名
    public final static String APP_AUTHORITIES = "com.tencent.sample.fileprovider";
    /**
     * 回调接口
     */
    private CCCallback mCallback = null;
    /**
     * The cert callback and its handler are only stored and returned here, through their setters
     * and getters.
     */
    private CCCallback mCertCallback = null;
    /**
     * 事件回调Handler
     */
    private Handler mCallerHandler = null;
    private Handler mCertCallerHandler = null;
    private Activity mGameActivity = null;
    private Context mGameContext = null;
    /**
     * The channel, sub-channel and app id are written by initCoco after the init overload has
     * resolved them.
     */
    private String mChannelId;
    private String mSubChannel;
    private String mAppId;
    private CCUser mLoginedUser = null;
    /**
     * Creates the instance lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized CCSystem getInstance(){
        if (mInstance == null) {
            mInstance = new CCSystem();
        }
        return mInstance;
    }

    /**
     * 游戏启动时调用该接口进行缺省聚合SDK的初始化
     *
     * @param context Activity对象
     */
    public void init(Activity context, String appId, String channelId, String subChannel, CCCallback callback) {

        // When the manifest tag is "0", the channel packed into the build overrides the channelId
        // argument only if it is non-empty, and the packed sub-channel replaces the argument only
        // if it is non-empty. Example: tag "0", getChannel returns "" and getSubChannel returns
        // "s2", so the result is the passed channelId with "s2".
        String tag = CCChannel.getMetaDataValue(context, "cocos_cid_tag");
        // CCChannel.init must run before getChannel and getSubChannel are read below.
        CCChannel.init(context);
        String tempChannelId = channelId;
        String tempSubChannel = subChannel;
        // 采用渠道手工打包
        if ("0".equals(tag)) {
            String channelFromJar = CCChannel.getChannel();
            tempSubChannel = CCChannel.getSubChannel();
            if (!TextUtils.isEmpty(channelFromJar)) {
                tempChannelId = channelFromJar;
            }

            if (TextUtils.isEmpty(tempSubChannel)) {
                tempSubChannel = subChannel;
            }
        }
        initCoco(context, appId, tempChannelId, tempSubChannel, callback);
    }

    /**
     * 游戏启动时调用该接口进行缺省聚合SDK的初始化
     *
     * @param context   Activity对象
     * @param appId     使用CoCo的游戏的ID-TAG
     * @param channelId 使用CoCo的渠道
     */
    public void init(Activity context, String appId, String channelId, CCCallback callback) {

        // Unlike the five-argument overload, this one always takes the sub-channel from
        // CCChannel.getSubChannel, whatever the tag says.
        String tag = CCChannel.getMetaDataValue(context, "cocos_cid_tag");

        String tempChannelId = channelId;
        CCChannel.init(context);
        // 采用渠道手工打包
        if ("0".equals(tag)) {
            String channelFromJar = CCChannel.getChannel();
            if (!TextUtils.isEmpty(channelFromJar)) {
                tempChannelId = channelFromJar;
            }
        }
        initCoco(context, appId, tempChannelId, CCChannel.getSubChannel(), callback);
    }

    /**
     * 游戏启动时调用该接口进行缺省聚合SDK的初始化
     *
     * @param context   Activity对象
     */
    public void init(Activity context, CCCallback callback) {
        // Ignores the cocos_cid_tag metadata and reads the app id from the manifest and the
        // channel and sub-channel from CCChannel.
        CCChannel.init(context);
        String appId = CCDeviceMethod.getInstance(context).getAppIdFromManifest();
        String channelId = CCChannel.getChannel();
        String subChannel = CCChannel.getSubChannel();

        initCoco(context, appId, channelId, subChannel, callback);
    }

    /**
     * The finally block nulls the static suspension dialog even when hide throws, so a dialog is
     * hidden at most once per resume.
     */
    public void onResume(Activity context) {
        CCAnalyse.onResume(context);
        try {
            if (CCDialogUtil.suspensionDialog != null) {
                CCDialogUtil.suspensionDialog.hide();
            }
        } catch (Exception ex) {

        } finally {
            CCDialogUtil.suspensionDialog = null;
        }

    }

    public void onPause(Activity context) {
        CCAnalyse.onPause(context);
    }

    public String getVersion() {
        return SDK_VERSION;
    }

    /**
     * Returns the host app's versionName, not SDK_VERSION, or "" when the package lookup fails;
     * initCoco sends this value to Initparams.
     */
    public static String getVersion(Context context) {

        try {
            PackageManager manager = context.getPackageManager();

            PackageInfo info = manager.getPackageInfo(context.getPackageName(),

                    0);

            return info.versionName;

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

            return "";
        }

    }

    private void initCoco(final Activity activity, String appId, String channelId, String subChannelId, final CCCallback callback) {

        // The crash handler is installed first, before any other setup step or server request
        // runs.
        CCCrashHandlerPro.getInstance().init(activity);
        CCHttpURLs.SetServerType(SERVER_TYPE);
        mGameActivity = activity;
        mAppId = appId;
        mChannelId = channelId;
        mSubChannel = subChannelId;
        // Copies the resolved sub-channel into CCChannel's static field, because it can differ
        // from the value CCChannel read itself in the non-packed path.
        CCChannel.mSubchannel = mSubChannel;

        CCResultUtil.init(mGameActivity);

        // Device info receives the resolved channel and SDK version before statistics and
        // analytics are initialized with the same ids.
        CCDeviceInfo.getInstance().init(activity, mChannelId, SDK_VERSION);
        CCDateStatistical.init(mAppId, mChannelId);
        CCAnalyse.initContext(activity, mAppId, mChannelId);
        if (CCSystem.DEBUG_MODE) {
            CCAnalyse.setDebugMode(CCSystem.DEBUG_MODE); //设置调试模式，线上版本发行时，请注释掉此行代码
        }
        CCNetworkLatency.setApplicationContext(activity);

        CCLog.i("zysdk v" + CCSystem.getInstance().getVersion() + " initialized,activity " + activity + " Appid: " + mAppId + ", ChannelId: " + mChannelId + ", subChannel: " + subChannelId +
                ",TAG: " + CCChannel.getTAG());
        // Both the non-null and the null result branches of the callback dismiss this loading
        // dialog.
        CCDialogOneUtils.loading("init loading....");
        // A null result is handled as a failure and reported as initcallback(2).
        CCLoginModel.Initparams(mAppId,getVersion(mGameActivity),new CCISDKHttpCallBackHandler() {
            @Override
            public void onCallBack(String result) {
                CCLog.d("facebook:" + result);
                if (result != null) {
                    CCLog.d(result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // An error value of 0 means success; any other value reports state -1. If
                        // the key is missing, getInt throws and the catch block reports failure.
                        if (0 == object.getInt("error")) {
                            CCLog.d("ccinitparem:" + result);
                            // The data field is read as a string and parsed again as its own JSON
                            // object.
                            JSONObject data = new JSONObject(object.getString("data"));
                            //图片拉取
                            if (!TextUtils.isEmpty(data.getString("imgs"))){
                                JSONObject imgs = new JSONObject(data.getString("imgs"));
                                // Image handling runs only when imgurl is present; if img_md5 is
                                // null, IMAGE_PATH is left as it was.
                                if (!imgs.isNull("imgurl")){
                                    if (!imgs.isNull("img_md5")){
                                        final String imageurl = imgs.getString("imgurl");
                                        // A cached image is reused only when its MD5 equals
                                        // img_md5 exactly. getMd5FromFile yields lowercase hex, so
                                        // the server value must match that case.
                                        if (ImageUtils.getImagePathFromSD(activity) != null) {
                                            CCLog.i("getImagePathFromSD:"+CCSystem.getMd5FromFile(ImageUtils.getImagePathFromSD(activity)));
                                            if (imgs.getString("img_md5").equals(CCSystem.getMd5FromFile(ImageUtils.getImagePathFromSD(activity)))){
                                                IMAGE_PATH = ImageUtils.getImagePathFromSD(activity).getPath();
                                                Log.i("init_image","图片md5一致,不下载图片,还使用上一次图片");
                                            }else {
                                                //md5不一致，开始下载
                                                Log.i("init_image","图片md5不一致,开始下载图片");
                                                // Download listener: errorCode 0 means the new image
                                                // was saved to imagePath.
                                                ImageUtils.imageDownload(activity,imgs.getString("imgurl"), new ImageUtils.ICKSDKImageListener() {
                                                    @Override
                                                    public void onComplete(int errorCode,String imagePath) {
                                                        if (errorCode == 0) {
                                                            //开始使用新图片并删除旧图片
                                                            Log.i("init_image","图片下载成功，开始删除老图片");
                                                            // The cache directory is the available main path
                                                            // plus /joyCache/sdk/image, the same directory the
                                                            // failure branch cleans.
                                                            File filepath = new File(ImageUtils.getAvailableMainPath(activity)+"/joyCache/sdk/image");
                                                            // When deleteFile reports success, a non-empty
                                                            // imagePath becomes the image. Otherwise the path
                                                            // comes from ImageUtils.ImageFile for the same
                                                            // directory and new file.
                                                            if (ImageUtils.deleteFile(filepath,imagePath)){
                                                                if (imagePath != null && !imagePath.equals("")){
                                                                    IMAGE_PATH = imagePath;
                                                                    Log.i("init_image","老图片删除成功，开始使用新图片");
                                                                }
                                                            }else {
                                                                IMAGE_PATH = ImageUtils.ImageFile(filepath,imagePath).getPath();
                                                                Log.i("init_image","老图片删除失败，直接开始使用新图片");
                                                            }
                                                        }else {
                                                            //新图片下载失败，删除新图片残余
                                                            File filepath = new File(ImageUtils.getAvailableMainPath(activity)+"/joyCache/sdk/image");
                                                            // IMAGE_PATH falls back to the previously cached
                                                            // image only if cleanup of the failed download
                                                            // reports true; otherwise it is unchanged.
                                                            if (ImageUtils.imageErrorDeleteFile(filepath,imageurl)){
                                                                IMAGE_PATH = ImageUtils.getImagePathFromSD(activity).getPath();
                                                                Log.i("init_image","新图片下载失败，删除新图片残留，使用老图片");
                                                            }

                                                        }
                                                    }
                                                });
                                            }
                                        }else {
                                            //第一次安装，直接下载
                                            Log.i("init_image","检测到是第一次安装，开始下载图片");
                                            // No cached image was found, so the image is
                                            // downloaded without any MD5 check.
                                            ImageUtils.imageDownload(activity,imgs.getString("imgurl"), new ImageUtils.ICKSDKImageListener() {
                                                @Override
                                                public void onComplete(int errorCode,String imagePath) {
                                                    if (errorCode == 0) {
                                                        //使用新图片
                                                        Log.i("init_image","图片下载成功，开始使用");
                                                        // An empty or null imagePath after a successful
                                                        // download falls back to whatever image
                                                        // getImagePathFromSD finds.
                                                        if (imagePath != null && !imagePath.equals("")){
                                                            IMAGE_PATH = imagePath;
                                                        }else {
                                                            IMAGE_PATH = ImageUtils.getImagePathFromSD(activity).getPath();
                                                        }
                                                    }else {
                                                        //新图片下载失败，删除新图片残余
                                                        File filepath = new File(ImageUtils.getAvailableMainPath(activity)+"/joyCache/sdk/image");
                                                        if (ImageUtils.imageErrorDeleteFile(filepath,imageurl)){
                                                            // With no earlier image to fall back on, an empty
                                                            // path selects the default image.
                                                            IMAGE_PATH = "";
                                                            Log.i("init_image","图片下载失败，删除图片残留，使用默认图片");
                                                        }

                                                    }
                                                }
                                            });
                                        }
                                    }
                                }else {
                                    //没有图片数据了
                                    if (ImageUtils.getImagePathFromSD(activity) != null){
                                        // imgs is present but has no imgurl: the cached image is
                                        // kept if one exists, otherwise the path is cleared.
                                        IMAGE_PATH = ImageUtils.getImagePathFromSD(activity).getPath();
                                    }else {
                                        IMAGE_PATH = "";
                                    }
                                }
                            }
                            //初始化参数接口
                            if (!TextUtils.isEmpty(data.getString("params"))){
                                JSONObject object_params = new JSONObject(data.getString("params"));
                                CCLog.d("ccinitparemdata:"+object_params.toString());
                                //qq
                                if (!object_params.isNull("qq_params")){
                                    JSONObject qq_params= new JSONObject(object_params.getString("qq_params"));
                                    if (!qq_params.isNull("app_id_qq") && !qq_params.isNull("app_secret_qq")){
                                        app_id_qq = qq_params.getString("app_id_qq");
                                        app_secret_qq = qq_params.getString("app_secret_qq");
                                    }else {
                                        qq_params_type = false;
                                    }
                                }else {
                                    qq_params_type = false;
                                }
                                //wx
                                if (!object_params.isNull("wx_params")){
                                    JSONObject wx_params= new JSONObject(object_params.getString("wx_params"));
                                    if (!wx_params.isNull("app_id_wx") && !wx_params.isNull("app_secret_wx")){
                                        app_id_wx = wx_params.getString("app_id_wx");
                                        app_secret_wx = wx_params.getString("app_secret_wx");
                                    }else {
                                        wx_params_type = false;
                                    }
                                }else {
                                    wx_params_type = false;
                                }
                                //phone
                                if (!object_params.isNull("phone_params")){
                                    JSONObject phone_params= new JSONObject(object_params.getString("phone_params"));
                                    if (!phone_params.isNull("app_id_phone") && !phone_params.isNull("app_key_phone")){
                                        app_id_phone = phone_params.getString("app_id_phone");
                                        app_key_phone = phone_params.getString("app_key_phone");
                                    }else {
                                        phone_params_type = false;
                                    }
                                }else {
                                    phone_params_type = false;
                                }
                                //手机开关
                                if (!object_params.isNull("phone_type")){
                                    if (object_params.getString("phone_type").equals("1")){
                                        CCLog.i("开启一键登录");
                                        phone_params_type = true;
                                    }
                                }
                                //验证绑定手机
                                if (!object_params.isNull("bind_type")){
                                    if (object_params.getString("bind_type").equals("1")){
                                        CCLog.i("开启绑定");
                                        bind_type = true;
                                    }
                                }
                                //qq开关
                                if (!object_params.isNull("qq_type")){
                                    if (object_params.getString("qq_type").equals("1")){
                                        CCLog.i("开启qq登录");
                                        qq_params_type = true;
                                    }
                                }
                                //微信开关
                                if (!object_params.isNull("wx_type")){
                                    if (object_params.getString("wx_type").equals("1")){
                                        CCLog.i("开启微信登录");
                                        wx_params_type = true;
                                    }
                                }
                            }else {
                                // An empty params string turns off QQ and WeChat only;
                                // phone_params_type and bind_type keep their earlier values.
                                wx_params_type = false;
                                qq_params_type = false;
                            }
                            Log.i("init111","111111");
                            callback.onCallback(initcallback(1));
                        }else {
                            Log.i("init111","22222");
                            callback.onCallback(initcallback(2));
                        }
                    } catch (Exception e) {
                        Log.i("init111",e.toString());
                        // Any exception in parsing, such as a missing key or bad JSON, reports
                        // state -1 through the same callback.
                        callback.onCallback(initcallback(2));
                    }
                    Log.i("init111","3333");
                    CCDialogOneUtils.loadingDismiss();
                } else {
                    Log.i("init111","444444");
                    CCDialogOneUtils.loadingDismiss();
                    callback.onCallback(initcallback(2));
                }
            }
        });


    }
    /**
     * 返回值，1为初始化成功，其他为初始化失败
     */
    public String initcallback(int initcallback) {
        // 1 gives {"state":"0","msg":"init success"}; any other value, such as 2, gives
        // {"state":"-1","msg":"init error"}. Null is returned only if put throws.
        if (initcallback == 1) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("state", "0");
                jsonObject.put("msg", "init success");
                return jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", "-1");
            jsonObject.put("msg", "init error");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 文件中读取获取MD5值
     */
    public static String getMd5FromFile(File file) {
        try {
            // The digest's bytes are turned into lowercase hex, two characters per byte with the
            // high nibble first. Example: byte 0xA5 (-91) gives (0xA5 & 0xF0) >> 4 = 10, so 'a',
            // and 0xA5 & 0xF = 5, so '5'. The 16-byte MD5 becomes 32 characters.
            char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                    'a', 'b', 'c', 'd', 'e', 'f'};
            FileInputStream in = new FileInputStream(file);
            FileChannel ch = in.getChannel();
            // Maps the whole file read-only and feeds it to the digest in one update; an empty
            // file gives the digest of empty input.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(byteBuffer);
            byte[] bytes = messageDigest.digest();
            StringBuffer sb = new StringBuffer(2 * bytes.length);
            for (int i = 0; i < bytes.length; ++i) {
                char c0 = hexDigits[((bytes[i]) & 0xF0) >> 4];
                char c1 = hexDigits[(bytes[i]) & 0xF];
                sb.append(c0);
                sb.append(c1);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, such as a missing file or a failed mapping, so callers
        // comparing the result must allow for null.
        return null;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        mGameActivity = gameActivity;
    }

    public Context getGameContext() {
        return mGameContext;
    }

    /**
     * Takes an Activity but stores it as a Context; initCoco does not set it, so getGameContext
     * returns null until this is called.
     */
    public void setGameContext(Activity gameContext) {
        mGameContext = gameContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getSubChannel() {
        return mSubChannel;
    }

    public void setCallback(CCCallback callback) {
        mCallback = callback;
    }

    public CCCallback getCallback() {
        return mCallback;
    }

    public Handler getCertCallerHandler() {
        return mCertCallerHandler;
    }

    public void setCertCallerHandler(Handler certcallerHandler) {
        mCertCallerHandler = certcallerHandler;
    }

    public CCCallback getCertCallback() {
        return mCertCallback;
    }

    public void setCertCallback(CCCallback callback) {
        mCertCallback = callback;
    }

    public Handler getCallerHandler() {
        return mCallerHandler;
    }

    public void setCallerHandler(Handler callerHandler) {
        mCallerHandler = callerHandler;
    }

    public CCUser getLoginedUser() {
        return mLoginedUser;
    }

    public void setLoginedUser(CCUser user) {
        mLoginedUser = user;
    }

    /**
     * Maps the short keys of the response's data object onto CCUser in the order set expects. Then
     * it stores the user and caches the raw data object. The response must carry a data object,
     * and the game activity must have been set by init or setGameActivity for the cache manager.
     */
    public void saveLoginedUser(String json) {
        JSONObject obj = CCUtil.parseModelReturn(json).optJSONObject("data");
        CCUser user = new CCUser();
        user.set(obj.optString("uid"), obj.optString("un"), obj.optString("ph"), obj.optString("coco"), obj.optString("sid"), obj.optString("tkn"), obj.optString("iscert"), obj.optString("isadult"), obj.optString("day"), obj.optString("gt"), obj.optString("paw"));
        setLoginedUser(user);
        CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).saveCacheUserOne(obj);
    }

    /**
     * Builds a new user copying every field of the current one except the phone. mLoginedUser must
     * be set first. The result is written to both the single-user cache and the user cache.
     */
    public void updateLoginedUserPhone(String phone) {
        CCUser user = new CCUser();
        user.set(mLoginedUser.getUid(), mLoginedUser.getUn(), phone, mLoginedUser.getCoco(), mLoginedUser.getSid(), mLoginedUser.getTkn(), mLoginedUser.getCert(), mLoginedUser.getAdult(), mLoginedUser.getDay(), mLoginedUser.getGt(), mLoginedUser.getPaw());
        setLoginedUser(user);
        CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).saveCacheUserOne(user.toJson());
        CCCacheManager.getInstance(CCSystem.getInstance().getGameActivity()).saveCacheUser(user.toJson());
    }
    
    /**
     * For a third-party login: an empty or null uid only shows a toast through the game activity
     * and leaves the user unchanged. Otherwise the uid fills both coco and uid, the other text
     * fields are empty, and thirdUser is 1.
     */
    public void setLoginInfo(String uid) {
        CCUser user = new CCUser();
        if(uid == null || uid.length() < 1){
        	Toast.makeText(getGameActivity(), "UID不能为空。", Toast.LENGTH_LONG).show();
        	return;
        }
        user.setCoco(uid);
        user.setUid(uid);
        user.setPh("");
        user.setSid("");
        user.setTkn("");
        user.setUn("");
        user.setThirdUser(1);
        setLoginedUser(user);
    }

}
