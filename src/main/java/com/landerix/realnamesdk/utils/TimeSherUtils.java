/*
 * Wraps one private SharedPreferences file for typed key-value reads and writes, and also holds a
 * PNG file writer and a helper that names a timestamp's day relative to today. Each put opens the
 * file, edits one key and commits synchronously, returning whether the write reached storage. Each
 * get returns the caller's default when the key is missing. The one-argument getters fall back to
 * null, -1, -1f or false. The image and date helpers share no state with the preference methods.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class TimeSherUtils {

    /**
     * Every getter and setter here uses this file name. Values saved under another name are not
     * read.
     */
    public final static String PREFERENCE_NAME = "TimeSherUtils";

    // 保存字符串值
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putString(key, value);
        // commit writes on the calling thread before returning, and returns false if the write to
        // storage failed.
        return ed.commit();
    }

    // 保存图片
    public static void storeImageToSDCARD(Bitmap colorImage, String fileName, String filePath) {
        File dirFile = new File(filePath); //目录转化成文件夹
        if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
            // mkdir creates only the last directory level. If a parent is missing it fails, and
            // the file creation below then throws into the catch.
            dirFile.mkdir();
        }
        File file = new File(dirFile, fileName + ".png");//在这个文件夹下建立图片文件
        // An existing file with the same name is left as it is, so a later call with the same name
        // never replaces the stored image.
        if (file.exists()) {
            /**
             * 暂时不做处理
             */
        } else {
            try {
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                // The quality value of 100 has no effect for PNG, which is lossless.
                colorImage.compress(Bitmap.CompressFormat.PNG, 100, out); //将图片压缩到流中
                out.flush();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 获取字符串值
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, defValue);
    }

    public static String getString(Context context, String key) {
        // A missing key gives null here.
        return getString(context, key, null);
    }

    // 保存int类型值
    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putInt(key, value);
        return ed.commit();
    }

    // 获取int类型值
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getInt(key, defValue);
    }

    public static int getInt(Context context, String key) {
        // A missing key gives -1, so callers can't tell it apart from a stored -1.
        return getInt(context, key, -1);
    }

    // 保存long类型值
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putLong(key, value);
        return ed.commit();
    }

    // 获取long类型值
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getLong(key, defValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, -1);
    }

    // 保存float类型值
    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putFloat(key, value);
        return ed.commit();
    }

    // 获取float类型值
    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getFloat(key, defValue);
    }

    public static float getFloat(Context context, String key) {
        return getFloat(context, key, -1f);
    }

    // 保存boolean类型值
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.putBoolean(key, value);
        return ed.commit();
    }

    // 删除key
    public static void remove(Context context, String key) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preference.edit();
        ed.remove(key);
        // The result of commit is dropped, so a failed removal is not reported.
        ed.commit();
    }

    // 获取boolean类型值
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }


    /**
     * 获取描述性日期
     *
     * @param time
     * @return
     */
    public static String descriptiveData(long time) {
        //获取当前日期
        Calendar today = Calendar.getInstance();

        //将传过来的时间戳格式换成日期
        Calendar datatime = Calendar.getInstance();
        // For the same year, a day difference of 0, 1 or -1 gives 今天, 昨天 or 明天, and any other
        // difference keeps 错误. For different years the result is null unless the check below
        // matches.
        datatime.setTimeInMillis(time);
        String message = "错误";
        int todayyear = today.get(Calendar.YEAR);
        int datatimeyear = datatime.get(Calendar.YEAR);
        //是否是同一年
        if (todayyear == datatimeyear) {
            // Today minus the given day of year. For example, today on day 45 and the time on day
            // 44 gives 1, so the result is 昨天. Day 40 gives 5, which matches no case, so 错误 stays.
            switch (today.get(Calendar.DAY_OF_YEAR) - datatime.get(Calendar.DAY_OF_YEAR)) {
                case 0:
                    message = "今天";
                    break;
                case 1:
                    message = "昨天";
                    break;
                case -1:
                    message = "明天";
                    break;
            }
        } else {
            // Different years start from null, so only the nested check can give a text.
            message = null;
            if ((today.get(Calendar.YEAR) - datatime.get(Calendar.YEAR) == 1)) {
                Log.i("MainActivityaaas", "111222333");
                Log.i("MainActivityaaas", today.get(Calendar.DAY_OF_MONTH) + "...." + datatime.get(Calendar.DAY_OF_MONTH));
                // Matches only when the time is from the previous calendar year, today's day of
                // month is 1 and the time's day of month is 31.
                if (today.get(Calendar.DAY_OF_MONTH) == 1) {//当今天是1月1日,入库为12月31日。
                    if (datatime.get(Calendar.DAY_OF_MONTH) == 31) {
                        Log.i("MainActivityaaas", "111666555");
                        message = "昨天";
                    }
                }
            }
        }


        return message;

    }

}
