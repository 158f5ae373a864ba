/*
 * Static entry points for the SDK, each forwarding to the CCSystem or CCSDKManager singletons,
 * CCChannel or CCDeviceInfo. The lifecycle methods pass the host activity to CCSystem. The
 * personal center entry checks for a logged-in user and reports its outcome as a JSON string built
 * by Centercallback.
 */
package com.rentebex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.core.CCSDKManager;
import com.rentebex.sdk.core.CCSystem;
import com.rentebex.sdk.ui.CCPersonalCenter;
import com.rentebex.sdkmodel.util.CCDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CCSdk {

  /**
   * Holds the callback from the latest PersonalCenter call; it is public and static so other code
   * can report back through it after the activity starts.
   */
  public static CCCallback callbacks;

  /**
   * 版本号
   */
  public static String getVersion() {

    return CCSystem.getInstance().getVersion();
  }

  /**
   * 初始化
   */
  public static void init(Activity activity, CCCallback callback) {
    CCSystem.getInstance().init(activity, callback);
  }

  /**
   * 初始化
   * 
   * @param gameId
   * @param partnerId
   */
  public static void init(Activity activity, String gameId, String partnerId,
                          CCCallback callback) {
    CCSystem.getInstance().init(activity, gameId, partnerId, callback);
  }

  /**
   * 初始化
   * 
   * @param gameId
   * @param partnerId
   * @param subChannel
   */
  public static void init(Activity activity, String gameId, String partnerId,
                          String subChannel, CCCallback callback) {
    CCSystem.getInstance().init(activity, gameId, partnerId, subChannel, callback);
  }

  /**
   * 登录,有回掉操作
   */
  public static void login(Activity activity, CCCallback callback) {
    CCSDKManager.getInstance().login(activity, callback);
  }

  /**
   * 实名认证
   */
  public static void realNameCert(CCCallback callback) {
    CCSDKManager.getInstance().realNameCert(callback);
  }

  /**
   * 自定义日志标签
   */
  public static void setTag(String tags) {
    CCChannel.setTAG(tags);
  }

  /**
   * ckid
   */
  public static String getCkid() {
    return CCDeviceInfo.getInstance().getCkid();
  }


  /**
   * 活动恢复
   */
  public static void onResume(Activity activity) {
    CCSystem.getInstance().onResume(activity);
  }

  /**
   * 活动暂停
   */
  public static void onPause(Activity activity) {
    CCSystem.getInstance().onPause(activity);
  }

  /**
   *  个人中心
   */
  public static void PersonalCenter(Activity activity,CCCallback callback) {
    // Stored before the login check, so it is replaced even when the center is not opened.
    callbacks = callback;
    // A user counts as logged in only with a non-empty uid; otherwise the callback fires at once
    // with state 401.
    if (null != CCSystem.getInstance().getLoginedUser()
            && CCSystem.getInstance().getLoginedUser().getUid().length() > 0) {
      Intent intent = new Intent(activity, CCPersonalCenter.class);
      activity.startActivity(intent);
    }else {
      callback.onCallback(Centercallback(2));
    }
  }

  /**
   * Maps 1 to state "0", 2 to state "401" and any other value to state "-1", each with a message;
   * returns null only if building the JSON fails.
   */
  public static String Centercallback(int index){
    if (index == 1){
      JSONObject map = new JSONObject();
      try {
        map.put("state", "0");
        map.put("msg", "PersonalCenter success");
        return map.toString();
      }catch (JSONException e){
        e.printStackTrace();
      }

    }else if (index == 2){
      JSONObject map = new JSONObject();
      try {
        map.put("state", "401");
        map.put("msg", "切换账号");
        return map.toString();
      }catch (JSONException e){
        e.printStackTrace();
      }
    }else {
      JSONObject map = new JSONObject();
      try {
        map.put("state", "-1");
        map.put("msg", "PersonalCenter error");
        return map.toString();
      }catch (JSONException e){
        e.printStackTrace();
      }
    }
    return null;
  }

}
