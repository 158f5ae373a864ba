/*
 * Holds relative paths and one timing constant for the SDK. The path strings start with a slash,
 * and RealNameChannelCacheManager appends them to the root returned by getAvailableMainPath.
 */
package com.landerix.realnamesdk.utils;

public class RealNameConstant {
	public static final String PATH_TEMP = "/RealNameSDK/sdk/temp";
	public static final String PATH_HEADICON_CACHE = "/RealNameSDK/sdk/headiconCache";
	public static final String PATH_WEIBO_HEADPORTRAIT_CACHE = "/RealNameSDK/sdk/weiboheadportraitCache";

	public static final String PATH_MAIN = "/RealNameSDK";
	/**
	 * The cache manager checks whether this directory exists under a root before creating the
	 * rest.
	 */
	public static final String PATH_COCOSDK = "/RealNameSDK/sdk";
	
	public static final String PATH_JOYCOCOSDK = "/RealNameSDK/joyUserCache_0_2";

	public static final String FILE_HEADICON_TEMP_B = "tempB.png";
	public static final String FILE_HEADICON_TEMP_S = "tempS.png";
	public static final String FILE_HEADICON_URI_CACHE = PATH_MAIN
			+ "/sdk/headiconUrlCache";
	public static final String FILE_NEWUSERTEXT = PATH_MAIN
			+ "/sdk/newUser";
	/**
	 * Names built from PATH_MAIN + "/sdk" resolve to the same directory as the names built on
	 * PATH_COCOSDK, so all these cache files share one folder.
	 */
	public static final String FILE_CHCACHE = PATH_MAIN
			+ "/sdk/userCHCache";

	public static final String FILE_CACHEONE = PATH_MAIN
			+ "/sdk/userCHCacheOne";

	public static final String FILE_USERCACHEONE = RealNameConstant.PATH_COCOSDK
			+ "/userCacheOne";

	public static final String FILE_USERPAYCACHEONE = RealNameConstant.PATH_COCOSDK
			+ "/userPayCacheOne";
	/**
	 * readPayCache prefers this over FILE_USERPAYCACHEONE, and saveCacheUserPayOne writes only
	 * this one.
	 */
	public static final String FILE_USERPAYCACHEONE_NEW = RealNameConstant.PATH_COCOSDK
			+ "/userPayCacheOneNew";

	public static final String FILE_USERCACHE = RealNameConstant.PATH_COCOSDK
			+ "/userCache";

	public static final String FILE_UPLOAD_CONTACTS_CACHE = PATH_MAIN
			+ "/sdk/uploadContactsCache";
	public static final String FILE_INVITED_CONTACTS_CACHE = PATH_MAIN
			+ "/sdk/invitedContactsCache";
	public static final String FILE_UPLOAD_WEIBO_CACHE = PATH_MAIN
			+ "/sdk/uploadWeiboCache";
	public static final String FILE_INVITED_WEIBO_CACHE = PATH_MAIN
			+ "/sdk/invitedWeiboCache";

	public static final int WAIT_DELAY_TIME = 2000;
}
