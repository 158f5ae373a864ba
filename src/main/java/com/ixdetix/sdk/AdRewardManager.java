/*
 * Wraps one rewarded-video load through the mediation SDK for a given activity and load callback.
 * loadAdWithCallback stores its arguments, then either loads at once when the SDK configuration is
 * ready or registers mSettingConfigCallback, which later calls loadAd with the stored values.
 * loadAd packs extras into one JSON string, builds the slot and hands the caller's callback to a
 * new GMRewardAd.
 */
package com.ixdetix.sdk;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.ckadsdk.CKAdsSDKInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRewardManager {

	private Activity mActivity;
	private GMRewardAd mGMRewardAd;
	private GMRewardedAdLoadCallback mGMRewardedAdLoadCallback;
	private int mOrientation;
	private String mUid;
	private String mAdUnitId;
	private final static String TAG="AdRewardManager";
	public AdRewardManager(Activity activity, GMRewardedAdLoadCallback rewardedAdLoadCallback) {
		mActivity = activity;
		mGMRewardedAdLoadCallback = rewardedAdLoadCallback;
	}


	/**
	 * The arguments are kept in fields because the deferred path in mSettingConfigCallback has no
	 * parameters and rereads them, so it loads whatever the latest call stored.
	 */
	public void loadAdWithCallback(String adUnitId, String rewardId, int orientation){
		mOrientation = orientation;
		mAdUnitId = adUnitId;
		mUid = rewardId;

		if (GMMediationAdSdk.configLoadSuccess()) {
			Log.e(TAG,"aaa:55555");
			loadAd(adUnitId, rewardId, orientation);
		} else {
			//设置SDK配置的监听器，等配置加载完成后去加载广告
			Log.e(TAG,"loadAdWithCallback:55555");
			GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
		}
	}

	/**
	 * 加载rewardAd广告
	 * @param adUnitId  代码位ID
	 */
	private void loadAd(String adUnitId, String rewardId, int orientation) {


		Log.e(TAG,"loadAd:666666");

		// If a put throws, the exception is only printed and loading continues with whatever keys
		// were added before it.
		JSONObject objExtra=new JSONObject();
		try {
			objExtra.put("gameid",CKAdsSDKInterface.getInstance().getGameID());

			objExtra.put("cpsid",CKAdsSDKInterface.getInstance().getCKAdchannel());
			objExtra.put("uid",rewardId);
		} catch (JSONException e) {
			e.printStackTrace();

		}

		// Each call replaces mGMRewardAd, so getGMRewardAd and printLoadFailAdnInfo see only the
		// newest ad.
		mGMRewardAd = new GMRewardAd(mActivity, adUnitId);
		// The same JSON string goes under all seven keys, so every network entry and the extra
		// entry receive identical data.
		Map<String, String > map = new HashMap<>();
		// pangle穿山甲自定义参数
		map.put("pangle", objExtra.toString());

		// gdt参数
		map.put("gdt", objExtra.toString());

		// ks参数
		map.put("ks", objExtra.toString());

		// sigmob参数
		map.put("sigmob", objExtra.toString());

		// mintegral参数
		map.put("mintegral", objExtra.toString());

		// Baidu参数
		map.put("baidu", objExtra.toString());

		//GroMore细分自定义参数
		map.put("gromoreExtra", objExtra.toString());

		// 激励视频广告参数
		GMAdSlotRewardVideo adSlotRewardVideo = new GMAdSlotRewardVideo.Builder()
				// 控制激励视频静音
				.setMuted(true)

				// 控制激励视频默认的音量
				.setVolume(0.0f)

				// 设置广点通广告参数
				.setGMAdSlotGDTOption(GMAdOptionUtil.getGMAdSlotGDTOption().build())

				// 设置百度广告参数
				.setGMAdSlotBaiduOption(GMAdOptionUtil.getGMAdSlotBaiduOption().build())

				// 自定义参数
				.setCustomData(map)

				// 奖励名称
				.setRewardName("金币")

				// 给用户奖励的数量
				.setRewardAmount(1)

				// 设置userID
				.setUserID(rewardId)

				.setUseSurfaceView(false)

				// 广告横竖屏方向
				.setOrientation(orientation)

				.setBidNotify(true)
				.build();

		// Results arrive only through the callback given to the constructor; this method returns
		// before loading finishes.
		mGMRewardAd.loadAd(adSlotRewardVideo, mGMRewardedAdLoadCallback);

	}


	/**
	 * 广告销毁
	 */
	public void destroy() {
		Log.e(TAG,"调用了destroy");
		if (mGMRewardAd != null) {
			mGMRewardAd.destroy();
		}
		mActivity = null;
		mGMRewardedAdLoadCallback = null;
		// Unregistering keeps a pending configuration load from calling loadAd after the activity
		// reference has been cleared.
		GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
	}


	public void printLoadAdInfo() {
	}

	/**
	 * 打印加载失败的广告源信息
	 */
	public void printLoadFailAdnInfo() {
		// Returns quietly when no ad has been created yet, that is before the first loadAd.
		if (mGMRewardAd == null) return;
		Log.d(TAG,"reward ad loadinfos: " + mGMRewardAd.getAdLoadInfoList());
	}

	/**
	 * 获取AdManager,用以获取一系列价格信息
	 */
	public GMRewardAd getGMRewardAd() {
		// PlatformAdsSDK.showRewardAd uses this to check readiness, attach its listeners and show
		// the ad.
		return mGMRewardAd;
	}

	/**
	 * 配置加载回调
	 */
	private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
		@Override
		public void configLoad() {
			//配置加载完成，加载广告
			loadAd(mAdUnitId, mUid, mOrientation);
		}
	};
}
