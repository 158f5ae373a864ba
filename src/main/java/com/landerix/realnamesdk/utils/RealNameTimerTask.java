package com.landerix.realnamesdk.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RealNameTimerTask {
    /**
     * @param serverTimestamp 服务器时间戳（秒）
     * @param limitGameTime   限制游玩时长 秒
     * @param limitStartTime  限制游戏开始时间（小时）
     * @param limitEndTime    限制游戏结束时间（小时）
     * @param gameTimedelta   客户端游玩时长
     */
    public static int timertask(Context context, int serverTimestamp, int limitGameTime, int limitStartTime, int limitEndTime, int gameTimedelta) {
        RealNameLog.i("timertask");
        RealNameLog.i("service_time:" + serverTimestamp + "\n" + "duration_max:" + limitGameTime + "\n" + "curfew_start" + limitStartTime + "\n" + "client_game_duration:" + gameTimedelta + "\n");

        try {
            // gameTimedelta is in seconds, and integer division turns it into whole minutes added
            // to the server time. For example, 125 s adds 2 minutes.
            String timeOfDay = timeStamp2Date(gameTimedelta/60, new Date(serverTimestamp * 1000L));
            // The HH:mm:ss format keeps only the time of day, so the date is dropped. For example,
            // limitStartTime 22 gives "22:00:00". The curfew runs past midnight until limitEndTime.
            if (!compare(timeOfDay, limitStartTime + ":00:00") || compare(timeOfDay, limitEndTime + ":00:00")) {//限制的开始游戏时间
                return 101;
            }
            if (gameTimedelta >= limitGameTime) {
                return 102;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 100;
    }

    /**
     * 比较时间大小
     *
     * @param date1
     * @param date2
     * @return
     */
    public static boolean compare(String date1, String date2) throws ParseException {
        // True only when date1 is strictly earlier. Equal times give false. Either string not in
        // HH:mm:ss form throws ParseException to the caller.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        Date dt1 = df.parse(date1);
        Date dt2 = df.parse(date2);
        if (dt1.before(dt2)) {
            return true;
        }
        return false;
    }

    public static String formatDate(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    public static String timeStamp2Date(int minutes, Date date) {
        //创建一个Calendar实例
        Calendar calendar = Calendar.getInstance();
        //此方法将给定的日期设置到此 Calendar 中
        calendar.setTime(date);
        //给此Calendar的分钟添加时间
        int oldMinutesInt = calendar.get(Calendar.MINUTE);
        int newMinutesInt = oldMinutesInt + minutes;
        // Calendar is lenient by default, so minutes past 59 roll into the hour. For example, 50 +
        // 15 gives :05 of the next hour.
        calendar.set(Calendar.MINUTE, newMinutesInt);
        //提供日期
        return formatDate(calendar.getTime());
    }

    //两个时间相差的秒数
    public static int getGapSeconds(String date1, String date2) {
        long one = 0;
        long two = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = formatter.parse(date1);
            Date d2 = formatter.parse(date2);
            one = d1.getTime();
            two = d2.getTime();
        } catch (Exception e) {
        }
        // Any parse failure leaves both values at 0, so the result is 0. The result is positive
        // when date2 is later. For example, 90 000 ms apart gives 90.
        return (int) ((two - one) / (1000));
    }

    //获取现在时间
    public static String CurrentTime() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(d);
    }
}
