/*
 * Gathers shared constants: a wait time, a contact number, a license link, version values and a
 * set of cache paths. Each path is built by string concatenation from PATH_MAIN, so moving the
 * root changes every path that derives from it.
 */
package com.rentebex.sdk;

public class CCConstant
{
	public static final int WAIT_DELAY_TIME = 2000;

	// 联系短信号
	public static final String SDK_SMS = "106900000000";

	/**
	 * Each path below chains from this one, so PATH_TEMP resolves to "/joyCache/sdk/temp" and
	 * FILE_USERCACHE to "/joyCache/sdk/userCache".
	 */
	public static final String PATH_MAIN = "/joyCache";

	public static final String PATH_COCOSDK = PATH_MAIN + "/sdk";

	public static final String PATH_TEMP = PATH_COCOSDK + "/temp";

	public static final String PATH_HEADICON_CACHE = PATH_COCOSDK
			+ "/headiconCache";

	public static final String PATH_WEIBO_HEADPORTRAIT_CACHE = PATH_COCOSDK
			+ "/weiboheadportraitCache";

	public static final String FILE_HEADICON_URI_CACHE = PATH_COCOSDK
			+ "/headiconUrlCache";

	/**
	 * These two are bare file names with no directory, so callers must join them to a path
	 * themselves.
	 */
	public static final String FILE_HEADICON_TEMP_S = "tempS.png";

	public static final String FILE_HEADICON_TEMP_B = "tempB.png";

	/**
	 * This path hangs directly off PATH_MAIN rather than PATH_COCOSDK, giving
	 * "/joyCache/joyUserCache_0_2".
	 */
	public static final String PATH_JOYCOCOSDK = PATH_MAIN + "/joyUserCache_0_2";

	// 用户本地文件保存
	public static final String FILE_USERCACHE = PATH_COCOSDK + "/userCache";

	public static final String FILE_USERCACHEONE = PATH_COCOSDK
			+ "/userCacheOne";

	public static final String FILE_USERPAYCACHEONE = PATH_COCOSDK
			+ "/userPayCacheOne";

	public static final String FILE_USERPAYCACHEONE_NEW = PATH_COCOSDK
			+ "/userPayCacheOneNew";

	public static final String FILE_NEWUSERTEXT = PATH_COCOSDK + "/newUser";

	public static final String FILE_INVITED_CONTACTS_CACHE = PATH_COCOSDK
			+ "/invitedContactsCache";

	public static final String FILE_INVITED_WEIBO_CACHE = PATH_COCOSDK
			+ "/invitedWeiboCache";

	public static final String FILE_UPLOAD_CONTACTS_CACHE = PATH_COCOSDK
			+ "/uploadContactsCache";

	public static final String FILE_UPLOAD_WEIBO_CACHE = PATH_COCOSDK
			+ "/uploadWeiboCache";

	// 用户协议Path
	public static final String URL_LICENSE = "http://license.example/cdlicense.html";
	
	 public static final String SDK_VERSION_NAME = "0.1.6533";

	   public static final int SDK_VERSION_CODE = 1;
}
