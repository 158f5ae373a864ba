/*
 * Singleton that initialises the mediation SDK from parameters supplied by CKAdsSDKInterface and
 * runs a rewarded-video request, reporting outcomes back through CKAdsSDKInterface result codes.
 * initSDK(Activity, CKAdSDKConfigData) must run first: it stores the app id in the static APPID
 * that buildV2Config reads, then initialises the SDK and reports 2101. setAds builds a fresh
 * AdRewardManager whose load callback shows the ad once it is cached, plus two display listeners
 * that showRewardAd attaches. Failures report 2203 and destroy the manager, a verified reward
 * reports 2201, and a close reports 2204.
 */
package com.ixdetix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMGdtOption;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.ckadsdk.ADModel;
import com.ckadsdk.CKAdSDKConfigData;
import com.ckadsdk.CKAdsSDKInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAdsSDK
{
    /**
     * Set only by parseSDKParams and null until then; buildV2Config passes whatever it holds as
     * the app id.
     */
    public static String APPID;



    private static final String TAG="CKSDKLog.TTUnion";


    /**
     * Created lazily by getInstance; all callers share this one object together with its manager
     * and load flag.
     */
    private static PlatformAdsSDK instance;


    private PlatformAdsSDK()
    {

    }

    public static PlatformAdsSDK getInstance()
    {
        if (instance == null)
            instance = new PlatformAdsSDK();
        return instance;
    }
    public void initSDK(Activity activity ,CKAdSDKConfigData configData)
    {
        // Parsing must come first because the one-argument initSDK builds its config from the
        // static APPID.
        parseSDKParams(configData);
        initSDK(activity);

    }

    private void parseSDKParams(CKAdSDKConfigData data)
    {
        // Overwritten on every call, so later config builds use the value from the most recent
        // initialisation.
        APPID= data.getString("TTAPP_ID");
    }


    /**
     * Builds the SDK configuration from fixed segment user data, the current channel and sub
     * channel from CKAdsSDKInterface, the Android ID as publisher device id, and the
     * androidlocalconfig.json asset as local config.
     */
    public static GMAdConfig buildV2Config(Context context) {



        GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
        userInfoForSegment.setUserId("CKADSDK");
        userInfoForSegment.setGender("male");
        userInfoForSegment.setChannel(CKAdsSDKInterface.getInstance().getCurrChannel());
        userInfoForSegment.setSubChannel(CKAdsSDKInterface.getInstance().getCKAdchannel());
        userInfoForSegment.setAge(999);
        userInfoForSegment.setUserValueGroup("CKADSDK-user-value-group");
        Map<String, String> customInfos = new HashMap();
        customInfos.put("aaaa", "test111");
        customInfos.put("bbbb", "test222");
        userInfoForSegment.setCustomInfos(customInfos);
        // Stays null when the asset cannot be read or does not parse: the JSONObject constructor
        // throws, the exception is only printed, and null is handed to setCustomLocalConfig.
        JSONObject localJsonObject = null;
        try {
            localJsonObject = new JSONObject(getJson("androidlocalconfig.json", context));
            String tip = "JSON_FILE_PATH为空,使用本地json文件:";
            Log.e(TAG, tip + localJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

         // The privacy config below answers the SDK's queries with fixed values, allowing
         // phone-state use and reporting the adult age group.
         return new GMAdConfig.Builder()
                .setAppId(APPID)
                .setAppName(CKAdsSDKInterface.getInstance().getGameName())
                .setDebug(true)
                .setPublisherDid(getAndroidId(context))
                .setOpenAdnTest(false)
                .setConfigUserInfoForSegment(userInfoForSegment)
                .setPangleOption(new GMPangleOption.Builder()
                        .setIsPaid(false)//是否是付费用户
                        .setTitleBarTheme(1)
                        .setAllowShowNotify(true) //是否允许sdk展示通知栏提示
                        .setAllowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .setDirectDownloadNetworkType(4, 3)
                        .setIsUseTextureView(true) //使用TextureView控件播放视频
                        .setNeedClearTaskReset()
                        .setKeywords("")
                        .build())
                .setGdtOption(new GMGdtOption.Builder()
                        .setWxInstalled(false)//微信是否安装
                        .setOpensdkVer(null)//可选参数，微信sdk版本
                        .setSupportH265(false)//是否支持H265视频编码格式
                        .setSupportSplashZoomout(false)//支持广点通开屏广告缩小浮层
                        .build())
                .setPrivacyConfig(new GMPrivacyConfig() {
                    @Override
                    public String getMacAddress() {
                        return "";
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public GMAdConstant.ADULT_STATE getAgeGroup() {
                        return GMAdConstant.ADULT_STATE.AGE_ADULT;
                    }
                })
                .setCustomLocalConfig(localJsonObject)
                .build() ;
    }



    /**
     * Returns null when the settings lookup throws; the exception is printed and the null is
     * passed on to setPublisherDid.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }
    /**
     * Reads an asset line by line and joins the lines with no separator, which still yields valid
     * JSON because its line breaks are only whitespace. On an IOException, such as a missing
     * asset, it prints the error and returns what was read so far, possibly nothing.
     */
    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }


    /**
     * Same joining as getJson but for a file on disk; a missing file or read error is logged under
     * the TestFile tag and the text read so far is returned.
     */
    public static String getFileContent(File file) {
        String content = "";
        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            //分行读取
            while ((line = buffreader.readLine()) != null) {
                content += line;
            }
            instream.close();
        } catch (java.io.FileNotFoundException e) {
            Log.d("TestFile", e.getMessage());
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }
        return content;
    }


    /**
     * Reports 2101 as soon as initialize returns; the report does not wait for any SDK callback.
     */
    public void initSDK(Activity context) {

        GMMediationAdSdk.initialize(context, buildV2Config(context));

        CKAdsSDKInterface.getInstance().CKSDKADInitCallBack(2101, "");

    }


    /**
     * Each call builds a new AdRewardManager and new listeners and stores them in the shared
     * fields, replacing those of any earlier request. The anonymous callbacks read
     * mAdRewardManager when they fire, so they act on whichever manager was stored last.
     */
    public void setAds(final Activity context,ADModel obj) {



        Log.e(TAG,"adid:"+obj.getAdid());

        mAdRewardManager=new AdRewardManager(context,new GMRewardedAdLoadCallback() {
            // On load failure the per-source load info is logged, 2203 is reported and the manager
            // is destroyed; no retry is made.
            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Log.e(TAG, "load RewardVideo ad error : " + adError.code + ", " + adError.message);
                mLoadSuccess=false;
                mAdRewardManager.printLoadFailAdnInfo();
                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }

            }

            // Loading succeeded but showing waits for onRewardVideoCached; this only sets the flag
            // and logs load info.
            @Override
            public void onRewardVideoAdLoad() {
                Log.e(TAG, "load RewardVideo ad success !");
                mLoadSuccess=true;
                mAdRewardManager.printLoadAdInfo();
                mAdRewardManager.printLoadFailAdnInfo();

            }

            // Sets mLoadSuccess itself before calling showRewardAd, so the ad is shown once cached
            // even if onRewardVideoAdLoad has not run.
            @Override
            public void onRewardVideoCached() {
                mLoadSuccess=true;
                Log.d(TAG, "onRewardVideoCached");

                showRewardAd(context);

            }
        });

        Log.e(TAG,"aaa:11111111");

        // Listener for the first play; it is attached only in showRewardAd, after loading has
        // finished, so it receives display events but no load events.
        mGMRewardedAdListener = new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow");
            }

            // A display failure ends the request: 2203 is reported and the manager is destroyed,
            // releasing its ad.
            @Override
            public void onRewardedAdShowFail(AdError adError) {


                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
                Log.d(TAG, "onRewardedAdShowFail, errCode: " + adError.code + ", errMsg: " + adError.message);
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }

            }

            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick");
            }

            // A close reports 2204 but leaves the manager in place; only the failure paths and
            // onRewardVerify destroy it.
            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed");
                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2204, "广告被关闭");


            }

            /**
             * 视频播放完成回调
             */
            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete");
            }

            /**
             * 视频播放失败回调
             */
            @Override
            public void onVideoError() {
                // A playback error is handled like a display failure, reporting 2203 and
                // destroying the manager.
                Log.d(TAG, "onVideoError");

                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }
            }

            /**
             * 跳过视频回调
             */
            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
            }

            /**
             * 奖励校验回调
             * @param rewardItem 验证奖励
             */
            @Override
            public void onRewardVerify(RewardItem rewardItem) {

                // The reward decision rests on this flag alone; the customData inspection below
                // only writes log lines.
                boolean rewardVerified = rewardItem.rewardVerify();
                Map<String,Object> customData = rewardItem.getCustomData();
                if (customData != null) {
                    Boolean isServerSideVerify = (Boolean) customData.get("isGroMoreServerSideVerify");
                    // A missing isGroMoreServerSideVerify key counts as false and falls through to
                    // the per-source branch.
                    if (isServerSideVerify != null && isServerSideVerify) {
                        // Each cast assumes the SDK stores that key with this type; a value of
                        // another type throws ClassCastException inside the callback.
                        Integer proper_reason = (Integer) customData.get("reason");
                        if (proper_reason != null) {
                            Log.d(TAG, "rewardItem，"+"开发者服务器回传的reason，开发者不传时为空");
                        }
                        Integer finalErrorCode = (Integer) customData.get("errorCode");
                        if (finalErrorCode != null) {
                            String finalErrorMsg = (String) customData.get("errorMsg");
                            Log.d(TAG, "rewardItem, gromore服务端验证异常时的错误信息，"+"未发生异常时为0或20000：" + "errorCode:" + finalErrorCode + ", errMsg: " + finalErrorMsg);
                        }
                        Log.d(TAG, "rewardItem, "+"开发者通过AdSlot传入的extra信息，会透传给媒体的服务器。开发者不传时为空，extra:" + (String) customData.get("gromoreExtra"));
                        Log.d(TAG, "rewardItem, gromore服务端验证产生的transId，"+"一次广告播放会产生的唯一的transid: " + (String) customData.get("transId"));

                    } else {
                        // Only the gdt source has its own branch, which logs its transId; any
                        // other or empty name logs nothing here.
                        String adnName = (String) customData.get("adnName");
                        if (!TextUtils.isEmpty(adnName)) {
                            switch (adnName) {
                                case "gdt":
                                    Log.d(TAG, "rewardItem gdt: " + customData.get("transId"));
                                    break;
								default:
									break;
                            }
                        }
                    }
                }

                Log.d(TAG, "onRewardVerify");
                // An unverified reward reports no code at all, yet the manager is still destroyed
                // below.
                if (rewardVerified) {
                    CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2201, "广告展示完毕,发放奖励");
                }
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }
            }

        };

        // Handles the play-again display the same way as mGMRewardedAdListener; a verified
        // play-again reward reports 2201 again.
        mGMRewardedPlayAgainListener = new GMRewardedAdListener() {
            /**
             * 激励广告展示
             */
            @Override
            public void onRewardedAdShow() {
                Log.d(TAG, "onRewardedAdShow---play again");


            }

            /**
             * 激励广告展示失败
             *
             * @param adError 失败原因
             */
            @Override
            public void onRewardedAdShowFail(AdError adError) {
                Log.d(TAG, "onRewardedAdShowFail---" + adError.code + ", errMsg: " + adError.message);
                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }
            }

            /**
             * 广告点击
             */
            @Override
            public void onRewardClick() {
                Log.d(TAG, "onRewardClick---play again");

            }

            /**
             * 广告关闭
             */
            @Override
            public void onRewardedAdClosed() {
                Log.d(TAG, "onRewardedAdClosed---play again");
                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2204, "广告被关闭");

            }

            /**
             * 视频播放完成回调
             */
            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete---play again");
            }

            /**
             * 视频播放失败回调
             */
            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError---play again");
                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }
            }

            /**
             * 跳过视频回调
             */
            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo2222");
            }

            /**
             * 奖励校验回调
             *
             * @param rewardItem 校验奖励
             */
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                boolean rewardVerified = rewardItem.rewardVerify();
                Map<String,Object> customData = rewardItem.getCustomData();
                if (customData != null) {
                    Boolean isServerSideVerify = (Boolean) customData.get("isGroMoreServerSideVerify");
                    if (isServerSideVerify != null && isServerSideVerify) {
                        Integer proper_reason = (Integer) customData.get("reason");
                        if (proper_reason != null) {
                            Log.d(TAG, "rewardItem，"+"开发者服务器回传的reason，开发者不传时为空");

                        }
                        Integer finalErrorCode = (Integer) customData.get("errorCode");
                        if (finalErrorCode != null) {
                            String finalErrorMsg = (String) customData.get("errorMsg");
                            Log.d(TAG, "rewardItem, gromore服务端验证异常时的错误信息，"+"未发生异常时为0或20000：" + "errorCode:" + finalErrorCode + ", errMsg: " + finalErrorMsg);

                        }
                        Log.d(TAG, "rewardItem, "+"开发者通过AdSlot传入的extra信息，会透传给媒体的服务器。开发者不传时为空，extra:" + (String) customData.get("gromoreExtra"));
                        Log.d(TAG, "rewardItem, gromore服务端验证产生的transId，"+"一次广告播放会产生的唯一的transid: " + (String) customData.get("transId"));

                    } else {
                        String adnName = (String) customData.get("adnName");
                        if (!TextUtils.isEmpty(adnName)) {
                            switch (adnName) {
                                case "gdt":
                                    Log.d(TAG, "rewardItem gdt: " + customData.get("transId"));
                                    break;
								default:
									break;
                            }
                        }
                        // customData is already known to be non-null here. rewardType and
                        // rewardBundle are read but not used.
                        if (customData != null) {
                            String rewardType = (String) customData.get("rewardType");
                            Bundle rewardBundle = (Bundle) customData.get("extraInfo");
                        }
                    }
                }
                Log.d(TAG, "onRewardVerify---play again");
                if (rewardVerified) {
                    CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2201, "广告展示完毕,发放奖励");
                }
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }
            }


        };

        Log.e(TAG,"aaa:22222");


        // A screen orientation of 0 from CKAdsSDKInterface is passed to the slot as 2 and any
        // other value as 1; the unit id and user id come from the ADModel.
        if (CKAdsSDKInterface.getInstance().getScreenOrientation()==0){
            Log.e(TAG,"aaa:333333");
            mAdRewardManager.loadAdWithCallback(obj.getAdid(),obj.getUid(),2);
        }else{
            Log.e(TAG,"aaa:444444");
            mAdRewardManager.loadAdWithCallback(obj.getAdid(),obj.getUid(),1);
        }


    }
    private GMRewardedAdListener mGMRewardedAdListener;
    // 再玩一次激励的监听
    private GMRewardedAdListener mGMRewardedPlayAgainListener;

    /**
     * Set true by the load and cached callbacks and cleared once a show starts.
     */
    private boolean mLoadSuccess;

    /**
     * Shows only when the load flag is set, a manager exists and its ad reports isReady; each
     * failing check reports 2203 and destroys any manager.
     */
    private void showRewardAd(Context context) {
    	if(mLoadSuccess){
            if (mAdRewardManager != null) {

                //设置激励监听和再玩一次激励监听
                if (mAdRewardManager.getGMRewardAd() != null && mAdRewardManager.getGMRewardAd().isReady()) {
                    // Both listeners are attached right before the show so they receive this ad's
                    // display events.
                    mAdRewardManager.getGMRewardAd().setRewardAdListener(mGMRewardedAdListener);
                    mAdRewardManager.getGMRewardAd().setRewardPlayAgainListener(mGMRewardedPlayAgainListener);
                    // The cast needs the Context to be an Activity; setAds passes its Activity, so
                    // the cast holds on that path.
                    mAdRewardManager.getGMRewardAd().showRewardAd((Activity) context);
                    mLoadSuccess = false;
                } else {
                    CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
                    if (mAdRewardManager != null) {
                        mAdRewardManager.destroy();
                    }
                }
            } else {
                CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
                if (mAdRewardManager != null) {
                    mAdRewardManager.destroy();
                }
            }
		}else{
            CKAdsSDKInterface.getInstance().CKSDKAdsRewardCallBack(2203, "广告展示失败");
            if (mAdRewardManager != null) {
                mAdRewardManager.destroy();
            }
		}
    }

    /**
     * Holds the manager of the latest setAds call; read by the load callbacks, the listeners'
     * cleanup steps and showRewardAd.
     */
    private AdRewardManager mAdRewardManager;


}
