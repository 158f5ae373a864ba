/*
 * Normalizes server responses into one JSON shape and maps error codes to localized descriptions.
 * init must run with a Context before getErrorDescription is used. It loads each message from a
 * string resource named "cc_error_" plus the code. parseServerReturn turns a raw response into an
 * object with error, res, dtl and data fields, taking error from errorTransform.
 */
package com.rentebex.sdkmodel.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public class CCResultUtil {
	public static final String KEY_RES = "res";
	public static final String KEY_DATA = "data";
	public static final String KEY_ERROR = "error";

	public static final String RES_NETWORK_DISCONNECTED = "-1";
	public static final String RES_SEND_SMS_FAIL = "-2";
	public static final String RES_OTHER = "-3";

	/**
	 * 用户名注册
	 */
	public static final int IT_REGIST_UN = 0;
	/**
	 * 手机注册
	 */
	public static final int IT_REGIST_PH = 1;
	/**
	 * 移动手机注册
	 */
	public static final int IT_REGIST_MID = 2;
	/**
	 * 验证手机号码
	 */
	public static final int  IT_VALIDATION = 3;
	/**
	 * 获取uid
	 */
	public static final int IT_MID = 4;
	/**
	 * 获取ISP
	 */
	public static final int IT_ISP = 5;
	/**
	 * 手机号登录
	 */
	public static final int IT_LOGIN = 6;
	/**
	 * sid 登录
	 */
	public static final int IT_LOGIN_SID = 7;
	/**
	 * 登录前获取验证码
	 */
	public static final int IT_CAPTCHA_BEFORE_LOGIN = 8;

	/**
	 * 登录后获取验证码
	 */
	public static final int IT_CAPTCHA_AFTER_LOGIN = 9;
	/**
	 * 登录前设置密码
	 */
	public static final int IT_PWD_BEFORE_LOGIN = 10;
	/**
	 * 登录后设置密码
	 */
	public static final int IT_PWD_AFTER_LOGIN = 11;
	/**
	 * 安全注册
	 */
	public static final int IT_REALNAME_REG = 12;

	/**
	 * Set only by init and read by getResString to look up resources.
	 */
	private static Context context;

	/**
	 * Filled by init. getErrorDescription returns null for any code without an entry, including
	 * NO_ERROR.
	 */
	public static SparseArray<String> errorStringMap = new SparseArray<>();

	public static final int NO_ERROR = 0;// 成功
	public static final int NETWORK_DISCONNECTED = 1;// 网络不可用
	public static final int DATA_ERROR = 2;// JSON数据错误
	public static final int UNKNOWN_ERROR = 3;// 未知错误

	public static final int IPHONE_ERRO = 29;// IPHONE 误差
	public static final int CODE_NULL = 30;

	public static final int NEED_ACCEPT_EULA = 1000;// 1000 未接受条款

	/**
	 * 验证码无效 1001
	 */
	public static final int CAPTCHA_INVALID = 1001;
	public static final int PWD2_ERROR = 1016;
	public static final int USER_ERROR = 1017;
	/**
	 * "手机号错误"1003
	 */
	public static final int PHONE_INVALID = 1003;
	/**
	 * "用户名或密码为空"1004
	 */
	public static final int UN_PWD_EMPTY = 1004 ;
	/**
	 * 用户名长度 非法"1005
	 */
	public static final int USERNAME_LENGTH_ERROR = 1005;
	/**
	 * "用户名 非法"1006
	 */
	public static final int USERNAME_INVALID = 1006;
	/**
	 * 用户名密码有误"1007
	 */
	public static final int UN_PWD_ERROR_LOCAL = 1007;
	public static final int PASSWORD_LENGTH_ERROR = 1008;
	public static final int PASSWORD_INVALID = 1009;
	public static final int CARDNUM_EMPTY = 1010;
	public static final int PASSWORD_EMPTY = 1011;

	public static final int AKEY_LOGIN_FAIL = 1012;

	public static final int IDCARD_ERROR = 1013;

	public static final int REALNAME_ERROR = 1014;

	public static final int PWD_ERROR = 1015;

	/**
	 * 初始化错误描述字典
	 */
	public static void init(Context context) {
		CCResultUtil.context = context;
		errorStringMap.append(NETWORK_DISCONNECTED,
				getResString("cc_error_1"));
		errorStringMap.append(DATA_ERROR, getResString("cc_error_2"));
		errorStringMap.append(UNKNOWN_ERROR, getResString("cc_error_3"));

		errorStringMap.append(IPHONE_ERRO, getResString("cc_error_29"));
		errorStringMap.append(CODE_NULL, getResString("cc_error_30"));
		errorStringMap.append(NEED_ACCEPT_EULA, getResString("cc_error_1000"));
		errorStringMap.append(CAPTCHA_INVALID, getResString("cc_error_1001"));
		errorStringMap.append(PHONE_INVALID, getResString("cc_error_1003"));
		errorStringMap.append(USERNAME_LENGTH_ERROR, getResString("cc_error_1005"));
		errorStringMap.append(UN_PWD_EMPTY, getResString("cc_error_1004"));
		errorStringMap.append(USERNAME_INVALID, getResString("cc_error_1006"));
		errorStringMap.append(UN_PWD_ERROR_LOCAL, getResString("cc_error_1007"));
		errorStringMap.append(PASSWORD_LENGTH_ERROR, getResString("cc_error_1008"));
		errorStringMap.append(PASSWORD_INVALID, getResString("cc_error_1009"));
		errorStringMap.append(CARDNUM_EMPTY, getResString("cc_error_1010"));
		errorStringMap.append(PASSWORD_EMPTY, getResString("cc_error_1011"));
		errorStringMap.append(AKEY_LOGIN_FAIL, getResString("cc_error_1012"));
		errorStringMap.append(IDCARD_ERROR, getResString("cc_error_1013"));
		errorStringMap.append(REALNAME_ERROR, getResString("cc_error_1014"));
		errorStringMap.append(PWD_ERROR, getResString("cc_error_1015"));
		errorStringMap.append(PWD2_ERROR, getResString("cc_error_1016"));
		errorStringMap.append(USER_ERROR, getResString("cc_error_1017"));
	}

	/**
	 * 获取描述字符串
	 */
	private static String getResString(String resName) {
		// getIdentifier yields 0 for an unknown name, and getString then throws
		// Resources.NotFoundException. Every name passed by init must therefore exist in the app's
		// resources.
		return context != null
				? context.getResources().getString(
						context.getResources().getIdentifier(resName, "string",
								context.getPackageName())) : "";
	}

	/**
	 * 解析服务器返回
	 */
	public static String  parseServerReturn(int edt,String ret) {
	     // Empty or null input returns an error 1, res -1 string at once, without parsing.
	     // Otherwise defaultRst starts as error 0, res 0 with empty data; org.json accepts its
	     // unquoted keys.
	     String c = "0";
	     if(TextUtils.isEmpty(ret)) {
	    	 c = "-1";
	     }

	     int error = TextUtils.isEmpty(ret) ? 1 : 0;

	     //初始化默认返回值
	     String defaultRst = "{error:"+error +
		    		",res:"+ c+
		    	     ",data:{}}";
	     if(error==1){
	    	 ret = "{error:"+error +
			    		",res:"+ c+
			    		 ",dtl:网络异常"+
			    	     ",data:{}}";
	 	    return ret;
	     }
 	     try {
	    	 JSONObject json = new JSONObject(ret);
	    	 JSONObject dest = new JSONObject(defaultRst);
	    	 if (json.has(KEY_RES)) {
	    		 // res is read as text and converted, so both a string "0" and a number 0 work.
	    		 // The RES_OTHER default never applies here because has() already confirmed the
	    		 // key. For example, {"res":226,"dtl":"x"} becomes error 1, res 226, dtl "x", data
	    		 // {}.
	    		 int res =  Integer.valueOf(json.optString(KEY_RES,RES_OTHER));
	    		 error = errorTransform(edt,res);

	    		 dest.put("dtl",json.optString("dtl","未知错误"));
	    		 dest.put("error", error);
	    		 dest.put("res", res);

	    		 // For res 141, data carries uid and mid, and the ph field is copied under the key
	    		 // "un". Any missing field is stored as "".
	    		 if(res== 141){
	    			 JSONObject jo = new JSONObject();
	    			 jo.put("uid", json.optString("uid"));
	    			 jo.put("mid", json.optString("mid"));
	    			 jo.put("un", json.optString("ph"));
	    			 dest.put("data", jo);
	    		 }
	    	 } else {
	    		 // A response without res is passed through whole under data, with error 0 and res
	    		 // 0 kept.
	    		 dest.put("data",json);
	    	 }
	    	 ret = dest.toString();
	     } catch (JSONException e) {
	    	 // Malformed JSON gives error 2 (DATA_ERROR) and res -3 with empty data.
	    	 ret = "{error:"+DATA_ERROR +
	    		        ","+KEY_RES+":"+ RES_OTHER +
	    		        ",dtl:网络异常"+
	    	        "," +KEY_DATA+":{}}";
	 	    e.printStackTrace();
	     }

	     return ret;
	}

	/**
	 * Only 226, 0 and -1 get their own codes (1, 0 and 2). Every other res, 141 included, becomes
	 * UNKNOWN_ERROR (3).
	 */
	private static int errorTransform(int edt,int res) {
		int error;
		switch (res) {
		default:
			error = UNKNOWN_ERROR;
			break;
		case 226:

				error = NETWORK_DISCONNECTED;

			break;
		case 0:

				error = NO_ERROR;

			break;
		case -1:

				error = DATA_ERROR;

			break;
		}

		return error;
	}

	public static String getErrorDescription(int error) {
		return errorStringMap.get(error);
	}


}
