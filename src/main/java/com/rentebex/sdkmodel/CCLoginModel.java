/*
 * Issues the SDK's login, tourist, password-recovery and phone-binding requests, and returns each
 * server reply to the caller through a callback. Every public method follows one path: build a
 * list of named form fields, usually pass it through CCDeviceInfo's setDeviceInfo, post it via
 * CCSDKHttpEnginer to an endpoint chosen from CCHttpURLs, then parse the reply body with
 * CCResultUtil and hand the resulting string to the caller's handler. The methods differ in
 * endpoint, field names, fixed ltp codes and the result kind used for parsing. Only LoginSid keeps
 * state: three static fields let it wait for both its reply and a three-second timer before
 * calling back.
 */
package com.rentebex.sdkmodel;

import android.os.Handler;

import com.rentebex.sdkmodel.http.CCBaseSDKResponseHandler;
import com.rentebex.sdkmodel.http.CCHttpURLs;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.http.CCSDKHttpEnginer;
import com.rentebex.sdkmodel.http.CCSDKHttpPost;
import com.rentebex.sdkmodel.util.CCDeviceInfo;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CCLoginModel {

	
	/**
	 * Shared between LoginSid's timer and its response handler: the parsed reply, and whether each
	 * of the two events has happened yet. They are static, so each LoginSid call resets and reuses
	 * the same three values.
	 */
	private static String modelReturnString = "";
	private static boolean isServerReturned = false;
	private static boolean isTimerFinished = false;

	/**
	 * 角色注册登入类型：用户名
	 * */
	public static final int LTP_UN = 1;
	
	/**
	 * 角色注册登入类型：一键
	 * */
	public static final int LTP_AKEY = 3;
	
	/**
	 * 角色注册登入类型：手机
	 * */
	public static final int LTP_PH = 2;

	
	
	/**
	 * 获取应用版本参数
	 * 
	 * @param aId
	 *            应用ID
	 * @param version
	 *            应用版本
	 * @param handler
	 *            回调结果
	 * */
	public static void Initparams(String aId, String version,
			final CCISDKHttpCallBackHandler handler) {

		// Only aid and version are added before setDeviceInfo. The reply is parsed with the login
		// result kind, as the login methods below do.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("aid", aId));
		params.add(new BasicNameValuePair("version", version));

		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Initparams), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 输入账号密码登入
	 * 
	 * @param Account
	 *            手机/用户名
	 * @param password
	 *            密码
	 * @param Ltp
	 *            角色注册登入类型(1用户名,2手机号)
	 * @param aid
	 *            应用id
	 * */
	public static void LoginPassword(String Account, String password, int Ltp,
			String aid, final CCISDKHttpCallBackHandler handler) {

		// The password argument is overwritten with the value from CCHttpURLs.getMd5 before any
		// field is built, so only that value goes into pwd.
		password = CCHttpURLs.getMd5(password);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The account field's key depends on Ltp: LTP_UN (1) sends it as un, and any other value
		// sends it as ph. For example, Ltp 2 gives ph=Account and ltp=2, while Ltp 1 gives
		// un=Account and ltp=1.
		String user = "ph";
		if (Ltp == LTP_UN) {
			user = "un";
		}
		params.add(new BasicNameValuePair(user, Account));
		params.add(new BasicNameValuePair("pwd", password));
		params.add(new BasicNameValuePair("aid", aid));
		params.add(new BasicNameValuePair("ltp", String.valueOf(Ltp)));

		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Login), params);
		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 第三方账号登入
	 * 
	 * @param thirdUid
	 *            第三方平台账号
	 * @param thirdAccount
	 *            第三方平台游戏昵称
	 * @param aid
	 *            应用id
	 * @param cid
	 *            渠道id
	 * @param type
	 *            当前渠道
	 * @param handler
	 *            网络请求回调
	 * */
	public static void LoginThirdAccount(String thirdUid, String thirdAccount,
			String aid, String cid, String type,
			final CCISDKHttpCallBackHandler handler) {
		// The third-party nickname is sent twice, as tun and as un, and ph is sent empty. The
		// fixed codes ltp=7 and thd=9 go to the same Login endpoint the password login uses, and
		// type is sent as third_type.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("aid", aid));
		params.add(new BasicNameValuePair("cid", cid));
		params.add(new BasicNameValuePair("tun", thirdAccount));
		params.add(new BasicNameValuePair("tuid", thirdUid));
		params.add(new BasicNameValuePair("un", thirdAccount));
		params.add(new BasicNameValuePair("ph", ""));
		params.add(new BasicNameValuePair("ltp", "7"));
		params.add(new BasicNameValuePair("thd", "9"));
		params.add(new BasicNameValuePair("third_type", type));

		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Login), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 一键登入
	 * 
	 * @param mid
	 *            设备标识
	 * @param Ltp
	 *            角色注册登入类型(3一键)
	 * @param aid
	 *            应用id
	 * */
	public static void LoginAKey(String mid, int Ltp, String aid,
			final CCISDKHttpCallBackHandler handler) {

		// Posts the device identifier mid with the fixed code ltp=3, equal to LTP_AKEY, to the
		// Login endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("mid", mid));
		params.add(new BasicNameValuePair("aid", aid));
		params.add(new BasicNameValuePair("ltp", "3"));

		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Login), params);
		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 手机验证码登入
	 * 
	 * @param phone
	 *            手机号
	 * @param ath
	 *            验证码
	 * @param aid
	 *            应用id
	 * */
	public static void LoginCode(String phone, String ath, String aid,
			final CCISDKHttpCallBackHandler handler) {

		// Phone-code login posts ph and the code ath with the fixed code ltp=8, again to the Login
		// endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ph", phone));
		params.add(new BasicNameValuePair("aid", aid));
		params.add(new BasicNameValuePair("ath", ath));
		params.add(new BasicNameValuePair("ltp", "8"));

		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Login), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 获取ckid对应的游客账号
	 * 
	 * @param aid
	 *            应用id
	 * */
	public static void TouristCkid(String aid,
			final CCISDKHttpCallBackHandler handler) {
		// Sends only ckid, read from CCDeviceInfo, and does not call setDeviceInfo, so this list
		// holds just that one field.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ckid", CCDeviceInfo.getInstance()
				.getCkid()));
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.TouristCkid), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN, body);
						handler.onCallBack(modelReturnString);
					}
				});
	}

	/**
	 * 游客注册
	 * 
	 * @param aid
	 *            应用id
	 * */
	public static void TouristReg(String aid,
			final CCISDKHttpCallBackHandler handler) {

		// gt=1 is sent with aid to the TouristReg endpoint, and the reply is parsed as a login
		// result.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("gt", "1"));
		params.add(new BasicNameValuePair("aid", aid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.TouristReg), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 游客登入
	 * */
	public static void TouristLogin(String aid,
			final CCISDKHttpCallBackHandler handler) {

		// The tourist login sends ltp=5 to its own TouristLogin endpoint.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ltp", "5"));
		params.add(new BasicNameValuePair("aid", aid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.TouristLogin), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 本机号码快速登入
	 * */
	public static void PhoneLogin(String appid, String webtoken, String token,
			final CCISDKHttpCallBackHandler handler) {

		// The token is sent with ltp=9, and appid is sent as aid, to the TouristLogin endpoint
		// that TouristLogin also uses, so only the fields differ between the two requests.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("ltp", "9"));
		params.add(new BasicNameValuePair("aid", appid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.TouristLogin), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 绑定手机号
	 * 
	 * @param phone
	 *            手机号
	 * @param uid
	 *            用户uid
	 * @param ath
	 *            验证码
	 * @param isTourist
	 *            是否游客类型(1:非游客,5:游客)
	 * @param aid
	 *            应用id
	 * @param handler
	 *            回复回调接口
	 * */
	public static void BindPhone(String phone, String uid, String ath,
			boolean isTourist, String aid,
			final CCISDKHttpCallBackHandler handler) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ph", phone));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("ath", ath));
		// isTourist picks the tp code: true sends tp=5, false sends tp=1. Concatenating with an
		// empty string turns the int into text, so 5 becomes "5".
		int type = isTourist ? 5 : 1;
		params.add(new BasicNameValuePair("tp", type + ""));
		params.add(new BasicNameValuePair("aid", aid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.BindPhone), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 忘记密码验证码申请申请接口
	 * 
	 * @param phone
	 *            手机号
	 * @param aid
	 *            应用id
	 * @param handler
	 *            回调
	 * */
	public static void ProauthpCode(String phone, String aid,
			final CCISDKHttpCallBackHandler handler) {
		// This overload identifies the user by phone number, while the overload below sends
		// account and ckid to the same Proauthp endpoint. Both parse the reply with the
		// before-login captcha kind.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ph", phone));
		params.add(new BasicNameValuePair("aid", aid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Proauthp), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {

					@Override
					public void onCallBack(int httpCode, String body) {

						String modelReturnString = CCResultUtil.parseServerReturn(
								CCResultUtil.IT_CAPTCHA_BEFORE_LOGIN, body);
						handler.onCallBack(modelReturnString);

					}
				});
	}

	/**
	 * 忘记密码验证码申请申请接口
	 * 
	 * @param account
	 *            用户账号
	 * @param aid
	 *            应用id
	 * @param ckid
	 *            游客ckid
	 * @param handler
	 *            回调
	 * */
	public static void ProauthpCode(String account, String aid, String ckid,
			final CCISDKHttpCallBackHandler handler) {
		// Identifies the user by account name, sent as un, together with the ckid instead of a
		// phone number.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("un", account));
		params.add(new BasicNameValuePair("aid", aid));
		params.add(new BasicNameValuePair("ckid", ckid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Proauthp), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {

					@Override
					public void onCallBack(int httpCode, String body) {

						String modelReturnString = CCResultUtil.parseServerReturn(
								CCResultUtil.IT_CAPTCHA_BEFORE_LOGIN, body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 密码验证码检测接口
	 * 
	 * @param account
	 *            用户账号
	 * @param uid
	 *            用户uid
	 * @param ath
	 *            验证码
	 * @param aid
	 *            应用id
	 * @param handler
	 *            返回回调
	 * */
	public static void checkcode(String account, String uid, String ath,
			String aid, final CCISDKHttpCallBackHandler handler) {

		// Sends the account, uid and the code ath to checkcode. The reply is parsed with the same
		// before-login captcha kind as the code request.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("un", account));
		params.add(new BasicNameValuePair("ath", ath));
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("aid", aid));

		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.checkcode), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {

					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil.parseServerReturn(
								CCResultUtil.IT_CAPTCHA_BEFORE_LOGIN, body);
						handler.onCallBack(modelReturnString);
					}
				});

	}

	/**
	 * 重置密码接口
	 * 
	 * @param uid
	 *            用户uid
	 * @param password
	 *            新密码
	 * @param aid
	 *            应用id
	 * @param handler
	 *            返回回调
	 * */
	public static void ProauthreSet(String uid, String password, String aid,
			final CCISDKHttpCallBackHandler handler) {
		// As in LoginPassword, the new password is replaced by the getMd5 value before it is sent,
		// here under the key npwd.
		password = CCHttpURLs.getMd5(password);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("npwd", password));
		params.add(new BasicNameValuePair("aid", aid));
		CCDeviceInfo.getInstance().setDeviceInfo(params);

		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.proauthreset), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil.parseServerReturn(
								CCResultUtil.IT_CAPTCHA_BEFORE_LOGIN, body);
						handler.onCallBack(modelReturnString);
					}
				});
	}

	/**
	 * 手机绑定申请接口
	 * 
	 * @param phone
	 *            手机号
	 * @param aid
	 *            应用id
	 * @param bid
	 *            绑定方式
	 * @param handler
	 *            返回回调
	 * */
	public static void ProauthrCode(String phone, String aid, String bid,
			final CCISDKHttpCallBackHandler handler) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ph", phone));
		params.add(new BasicNameValuePair("aid", aid));
		// bid is sent under the key bind_type. The reply is parsed with the after-login captcha
		// kind rather than the before-login kind used by the recovery calls above.
		params.add(new BasicNameValuePair("bind_type", bid));
		CCDeviceInfo.getInstance().setDeviceInfo(params);
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.Proauthr), params);
		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						String modelReturnString = CCResultUtil
								.parseServerReturn(CCResultUtil.IT_CAPTCHA_AFTER_LOGIN,
										body);
						handler.onCallBack(modelReturnString);
					}
				});
	}
	
	/**
	 * 一键登录回调，结果在服务器返回且计时结束后才回调
	 * @param sid
	 * 			一键登录成功的sid
	 * @param mid
	 * 			作为uid提交
	 * @param coco
	 * 			运营商
	 * @param aid
	 * 			应用id
	 */
	public static void LoginSid(String sid, String mid, String coco, String aid,
			final CCISDKHttpCallBackHandler handler){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sid", sid));
		params.add(new BasicNameValuePair("uid", mid));
		params.add(new BasicNameValuePair("coco", coco));
		params.add(new BasicNameValuePair("st", "1"));
		params.add(new BasicNameValuePair("aid", aid));
		
		CCDeviceInfo.getInstance().setDeviceInfo(params);
		
		// Reset before the timer is posted and the request sent, so flags and text left by an
		// earlier LoginSid call cannot trigger or feed this call's callback.
		isServerReturned = false;
		isTimerFinished = false;
		modelReturnString = "";
		
		// new Handler() binds to the Looper of the calling thread, so LoginSid must be called from
		// a thread that has one, such as the main thread, and run() executes on that thread 3000
		// ms later.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The timer sets its own flag first, then delivers only if the reply has already
				// arrived. For example, a reply at 1200 ms is stored and waits, and the callback
				// fires here at 3000 ms.
				isTimerFinished = true;
				if (isServerReturned)
				{
					handler.onCallBack(modelReturnString);
				}
			}
		}, 3000);
		
		CCSDKHttpPost request = new CCSDKHttpPost(
				CCHttpURLs.getURL(CCHttpURLs.URL.LoginSid), params);

		CCSDKHttpEnginer.sendNetworkRequest(request,
				new CCBaseSDKResponseHandler() {
					@Override
					public void onCallBack(int httpCode, String body) {
						// The reply sets its flag and stores the parsed text, then delivers only
						// if the timer has already run. For example, a reply at 4500 ms finds
						// isTimerFinished true and calls back at once, because the timer at 3000
						// ms saw isServerReturned false and did nothing.
						isServerReturned = true;
						modelReturnString = CCResultUtil.parseServerReturn(
								CCResultUtil.IT_LOGIN_SID, body);
						if (isTimerFinished) {
							handler.onCallBack(modelReturnString);
						}
					}
				});
	}
	
}
