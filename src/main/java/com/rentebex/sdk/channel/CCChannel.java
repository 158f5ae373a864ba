/*
 * Holds the packaging channel values as static fields shared by the whole process. They stay ""
 * until init reads them from the manifest meta-data. The TAG is the one value not read by init and
 * is set only through setTAG.
 */
package com.rentebex.sdk.channel;

import android.content.Context;

import com.rentebex.sdk.CCSDKUniqueID;

/**
 * <p>渠道信息</p>
 * <p>The packaging channel values are read from the manifest's meta-data by {@link #init(Context)};
 * the TAG is set by the game through CCSdk.setTag.</p>
 */
public class CCChannel {

    /**
     * mChannel and mSubchannel are public, so code outside this class can also overwrite them. The
     * other values change only through init or setTAG.
     */
    public static String mChannel = "";
    public static String mSubchannel = "";
    private static String mAdditional = "";
    private static String mThreeId = "";
    private static String mAutomaticTag = "";
    private static String mTAG = "";

    /**
     * Every call re-reads all five meta-data keys and overwrites the fields. mTAG is left
     * unchanged.
     */
    public static void init(Context context) {
        mChannel = getMetaDataValue(context, "cocos_channel");
        mSubchannel = getMetaDataValue(context, "cocos_subchannel");
        mAdditional = getMetaDataValue(context, "cocos_additional");
        mThreeId = getMetaDataValue(context, "cocos_three_id");
        mAutomaticTag = getMetaDataValue(context, "cocos_automatic");
    }

    public static String getMetaDataValue(Context context, String key) {
        return CCSDKUniqueID.getMetaDataValue(context, key);
    }

    public static String getChannel() {
        return mChannel;
    }

    public static String getSubChannel() {
        return mSubchannel;
    }

    public static String getAdditional() {
        return mAdditional;
    }

    public static String getThreeId() {
        return mThreeId;
    }

    public static String getAutomaticTag() {
        return mAutomaticTag;
    }

    public static String getTAG() {
        return mTAG;
    }

    public static void setTAG(String tag) {
        // Null is stored as "", so getTAG never returns null.
        mTAG = tag == null ? "" : tag;
    }
}
