/*
 * Loads local SDK config and posts the game, channel and CPS ids to the share-params endpoint. It
 * then walks the returned channel list, initialises WXShare for each "wechat" entry, and reports
 * the outcome to the init listener as code 1001, 2101 or 2102. The WeChat universal link and the
 * channel list are kept on the singleton. CKUnionShareSDKImage passes image shares to WXShare only
 * when the channel is "wechat". Both listeners are also stored in static fields, and each new call
 * replaces them.
 */
package com.dalvomex.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.dalvomex.sdk.channel.WXShare;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKUnionShareSDK {

      /**
       * Empty until an init response carries wx_params; afterwards it holds that response's
       * universal_link_wx.
       */
      private String universal_link_wx = "";
     /**
      * Holds the include_channel array as JSON text; set only on the path that reports 2101.
      */
     private String IncludeChannel = "";
      public String CKUnionShareSDKUniversal_Link(){
        return universal_link_wx;
    }
     public void setCKUnionShareSDKUniversal_Link(String CKUnionShareSDKUniversal_Link){
        universal_link_wx=CKUnionShareSDKUniversal_Link;
    }

     public String CKUnionShareSDKIncludeChannel(){
        return IncludeChannel;
    }
     public void setCKUnionShareSDKIncludeChannel(String CKUnionShareSDKIncludeChannel){
        IncludeChannel=CKUnionShareSDKIncludeChannel;
    }
	
    public interface CKUnionShareSDKImageCallBackListener {
        public void onComplete(int errorCode, String msg);
    }
    public interface CKUnionShareSDKInitCallBackListener {
        public void onComplete(int errorCode, String msg);
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CKUnionShareSDK instance;

    /**
     * Static, so each call to CKUnionShareSDKInit or CKUnionShareSDKImage replaces the listener
     * seen by any other code reading these fields.
     */
    public static CKUnionShareSDKInitCallBackListener initCallBack ;
    public static CKUnionShareSDKImageCallBackListener shareImageCallBack ;

    /**
     * Singleton
     */
    public static CKUnionShareSDK getInstance() {
        if (instance == null) {
            instance = new CKUnionShareSDK();
        }
        return instance;
    }

    /**
     * SDK初始化操作
     * @param activity   : 当前Activity实例对象
     * @param InitCallBackListener       : 初始化结果监听器
     */
    public void CKUnionShareSDKInit(final Activity activity, CKUnionShareSDKInitCallBackListener InitCallBackListener) {

        // Saved before any check, so the static field holds this listener even when init stops
        // early with 1001.
        initCallBack = InitCallBackListener;

        //获取所有的SDK初始化固定参数信息
        DalvoMexUtils.getInstance().initAllConfigs(activity);

        // Without DalvoMexType in the config, init ends here with 1001 and no request is sent.
        if (DalvoMexUtils.getInstance().getDalvoMexType().equals("")) {
            InitCallBackListener.onComplete(1001, "当前无分享");
            return;
        }
		
		
        // A JSONException on put is only printed, and the request still goes out with whichever
        // keys were added before it.
        JSONObject params = new JSONObject();

        try {
            params.put("gameid", DalvoMexUtils.getInstance().getGameID(activity));
            params.put("channelid", DalvoMexUtils.getInstance().getCurrChannel());
            params.put("cpsid", DalvoMexUtils.getInstance().GetCPSID(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The system property "sdk.server", when set, replaces the config's CKDomaingurl as the
        // base; the same expression is rebuilt for the request below.
        DalvoMexUtils.logd("Update " +
                "  Url=" + (System.getProperty("sdk.server", DalvoMexUtils.getInstance().getSDKParams().getString("CKDomaingurl")) + "/api/share/params") + "\n" +
                "Params=" + params.toString());
        //通信请求，获取appid等相关参数
        DalvoMexHttpUtils.asyncRequestWithoutTicket(activity,
                (System.getProperty("sdk.server", DalvoMexUtils.getInstance().getSDKParams().getString("CKDomaingurl")) + "/api/share/params"),
                params,
                new DalvoMexHttpUtils.IRequestWithoutTicketListener() {

                    // All three transport failures give 2102 with the exception's message.
                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        InitCallBackListener.onComplete(2102, e.getMessage());
                    }

                    @Override
                    public void onIOException(IOException e) {
                        InitCallBackListener.onComplete(2102, e.getMessage());
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        InitCallBackListener.onComplete(2102, e.getMessage());
                    }

                    @Override
                    public void onComplete(String result) {
                        DalvoMexUtils.logd(result);
                        // A null result makes no listener call at all.
                        if (result != null) {
                            try {
                                JSONObject json = new JSONObject(result);


                                // getInt and getString throw when a key is missing; the catch
                                // below turns that into 2102.
                                int state = json.getInt("code");
                                String msg = json.getString("message");

                                // Only code 0 is handled as success; any other code gives 2102.
                                switch (state) {
                                    case 0:
                                        // "content" is JSON stored as a string, and its
                                        // "parameter" field is JSON text again, so it is parsed
                                        // twice.
                                        JSONObject parameterObj = new JSONObject(json.getString("content"));
                                        String parameter = parameterObj.getString("parameter");
                                        if (TextUtils.isEmpty(parameter)){
                                            //当前无分享
                                            InitCallBackListener.onComplete(1001, "当前无分享");
                                        }
                                        else {
                                            parameterObj = new JSONObject(parameter);
                                            // isNull is true both for a missing key and for a JSON
                                            // null, and either gives 1001.
                                            if (parameterObj.isNull("include_channel")){
                                                //当前无分享
                                                InitCallBackListener.onComplete(1001, "当前无分享");
                                            }else {
                                                DalvoMexUtils.logd("include_channel1:" + parameterObj.getJSONArray("include_channel") + "...");
                                                JSONArray includeChannel = parameterObj.getJSONArray("include_channel");
                                                // An empty array falls through every branch, so no
                                                // listener call is made.
                                                if (includeChannel.length() > 0) {

                                                    for (int i = 0; i < includeChannel.length(); i++) {
                                                        DalvoMexUtils.logd("include_channel1:" + parameterObj.getJSONArray("include_channel").get(i) + "...");
                                                        // Entries are compared with String.equals, so a
                                                        // non-string entry never matches "wechat".
                                                        if (parameterObj.getJSONArray("include_channel").get(i).equals("wechat")) {
                                                            // Without wx_params, 2102 is reported and init ends
                                                            // there.
                                                            if (!parameterObj.isNull("wx_params")){
                                                                JSONObject wx_params = new JSONObject(parameterObj.getString("wx_params"));

                                                                String app_id_wx = wx_params.getString("app_id_wx");
                                                                DalvoMexUtils.logd("app_id_wx:" + app_id_wx);

                                                                String universal_link_wx = wx_params.getString("universal_link_wx");
                                                                DalvoMexUtils.logd("universal_link_wx:" + universal_link_wx);
                                                                // The local universal_link_wx shadows the field, so
                                                                // the setter is what updates the singleton.
                                                                setCKUnionShareSDKUniversal_Link(universal_link_wx);

                                                                //微信分享需要的参数初始化
                                                                WXShare.getInstance().CKWXShareInit(activity,app_id_wx);
                                                            }else {
                                                                //微信分享参数配置异常
                                                                InitCallBackListener.onComplete(2102, "微信分享参数配置异常");
                                                                // Returns before 2101 and before the channel list is
                                                                // stored; any earlier "wechat" entry has already
                                                                // initialised WXShare.
                                                                return;
                                                            }
                                                        }
                                                    }
                                                    //分享初始化完成
                                                    setCKUnionShareSDKIncludeChannel(includeChannel.toString());
                                                    // Reached whenever the array is non-empty and no
                                                    // wechat entry lacks wx_params, even if no entry is
                                                    // "wechat".
                                                    InitCallBackListener.onComplete(2101, "分享初始化完成");
                                                }
                                            }
                                        }
                                        break;

                                    default:
                                        //初始化失败
                                        InitCallBackListener.onComplete(2102, "初始化失败");
                                        break;
                                }
                            } catch (Exception e) {
                                // Any parse or lookup failure in the response gives 2102 with the
                                // exception message.
                                InitCallBackListener.onComplete(2102,e.getMessage());
                            }
                        }
                    }
                }
        );
    }

    /**
     * 微信图片分享
     *
     @param activity : 当前Activity实例对象
     @param  channel : 需要分享渠道，目前仅支持微信wechat
     @param   title  :标题
     @param content  : 内容
     @param   image  : 图片
     @param   thumb  : 缩略图
     @param shareType: 微信分享类型
     @param ShareImageCallBack :分享渠道监听器
     */
    public void CKUnionShareSDKImage(final Activity activity, String channel, String title, String content, Bitmap image, Bitmap thumb,int shareType, CKUnionShareSDKImageCallBackListener ShareImageCallBack) {

        // Stored in the static field before dispatch, even for channels that are then ignored.
        shareImageCallBack = ShareImageCallBack;

        // Only the exact string "wechat" is handled. Other channels return without a callback, and
        // a null channel throws NullPointerException.
        if (channel.equals("wechat")){
            DalvoMexUtils.logd("CKUnionShareSDKImage:开始分享图片");
            //执行微信图片分享操作
            WXShare.getInstance().CKWXShareImage(activity,title,content,image,thumb,shareType,ShareImageCallBack);
        }
    }


}
