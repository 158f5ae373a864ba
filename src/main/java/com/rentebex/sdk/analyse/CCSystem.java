/*
 * Holds the process-wide analytics state in static fields: an init flag, lazily created analyse
 * instances, the account, the uid and a sandbox value from manifest meta-data. Initialisation must
 * run once, through init or initSDK, before onResume and onPause forward anything, because both
 * check mInit and otherwise do nothing. The Activity form of init also reads the sandbox meta-data
 * and sends the first resume itself, while initSDK only sets up CCAppInfo and the flag.
 */
package com.rentebex.sdk.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rentebex.sdk.analyse.game.CCAccount;

public class CCSystem {

    private static CCAnalyseInterface mSysAnalyse;
    private static CCAnalyseInterface mAnalyse;
    private static CCAccount mAccount;
    private static boolean mInit = false;
    private static String mUid = "";
    /**
     * Filled only by init(Activity, String, String) and returned by getUrlModel; after initSDK it
     * stays empty.
     */
    private static String mSandbox = "";

    /**
     * 初始化分析 (CocoAnalytics)，从AndroidManifest.xml的meta-data读取coco_aid与coco_cid。
     * @see #init(Activity, String, String)
     */
    public static void init(Activity activity) {
        String cocoId = getMetaDataValue(activity, "coco_aid");
        String cocoCid = getMetaDataValue(activity, "coco_cid");

        // getMetaDataValue never returns null, so a missing coco_aid entry shows up here as length
        // zero and stops initialisation before the three-argument init runs.
        if (cocoId.length() == 0) {
            CCLog.e("init CCAnalyse failed, coco_id must be defined in AndroidManifest.xml");
            return;
        }

        init(activity, cocoId, cocoCid);
    }

    /**
     * 初始化分析 (CocoAnalytics)，并触发一次onResume
     * @see #initSDK(Context, String, String)
     */
    public static void init(Activity activity, String cocoId, String cocoCid) {
        if (mInit) {
            CCLog.e("Analyse alread init");
            return;
        }

        mSandbox = getMetaDataValue(activity, "coco_sandbox");
        CCAppInfo.init(activity, cocoId, cocoCid);

        // The flag is set before onResume so that its mInit check passes and the first "active"
        // begin is sent.
        mInit = true;
        onResume(activity);
    }

    /**
     * 初始化分析 (CocoAnalytics)，不依赖Activity
     */
    public static void initSDK(Context context, String cocoId, String cocoCid) {
        if (mInit) {
            CCLog.e("Analyse alread init");
            return;
        }

        CCAppInfo.initSDK(context, cocoId, cocoCid);

        mInit = true;
    }

    /**
     * CocoAnalytics 的onResume 调用
     */
    public static void onResume(Activity activity) {
        if (mInit) {
            getSysAnalyse().onResume(activity);
        }
    }

    /**
     * CocoAnalytics 的onPause 调用
     */
    public static void onPause(Activity activity) {
        if (mInit) {
            getSysAnalyse().onPause(activity);
        }
    }

    public static CCAnalyseInterface getSysAnalyse() {
        // Created on first use and then reused, so the same instance serves every later onResume
        // and onPause.
        if (mSysAnalyse == null) {
            mSysAnalyse = new CCSysAnalyseInstance();
        }

        return mSysAnalyse;
    }

    public static CCAnalyseInterface getAnalyse() {
        if (mAnalyse == null) {
            mAnalyse = new CCAnalyseInstance();
        }

        return mAnalyse;
    }

    public static String getMetaDataValue(Context context, String name) {
        Object value = null;
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;

        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                value = applicationInfo.metaData.get(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package, an absent meta-data bundle and an absent key all yield an empty
            // string rather than null.
            return "";
        }

        // Non-string values are converted with toString, so an integer meta-data entry of 42 comes
        // back as "42".
        return value == null ? "" : value.toString();
    }

    public static CCAccount getAccount() {
        return mAccount;
    }

    public static void setAccount(CCAccount account) {
        mAccount = account;
    }

    public static String getUid() {
        return mUid;
    }

    public static void setUid(String uid) {
        mUid = uid;
    }

    public static String getUrlModel() {
        return mSandbox;
    }

    public static boolean isInit() {
        return mInit;
    }
}
