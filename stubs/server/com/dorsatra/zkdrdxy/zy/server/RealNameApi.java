package com.dorsatra.zkdrdxy.zy.server;

import java.time.Clock;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the real-name (anti-addiction) back end that com.landerix.realnamesdk calls
 * (/api/auth/... and the channel variant /api/sdk_huawei/...). Not the real service: it reads the
 * JSON the SDK posts and answers in the envelope the SDK parses, {code, message, content: "<JSON
 * string>"}, from the shared {@link Users} store and a little state per uid ({@link Play}).
 * A user is unknown until /cardid certifies it; the birth date in the ID number makes it an adult
 * or a minor. Minors get a daily limit and a curfew (22:00 to 08:00, server time).
 */
public final class RealNameApi {

    /** the server's clock (China time); tests may fix it */
    public static Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));
    /** the heartbeat interval answered to clients, in seconds; tests may shorten it */
    public static int heartbeatSeconds = 60;
    /** minors' daily play limit, in seconds */
    public static int dailyLimit = 5400;
    static final int CURFEW_START = 22, CURFEW_END = 8;

    /** what the server knows of one uid's play */
    public static final class Play {
        /** play time counted today, in seconds; tests may set it */
        public int seconds;
        LocalDate day;
        String si = "";
        long lastBeat;
        double paid;
    }

    private static final Map<String, Play> plays = new ConcurrentHashMap<>();

    /** the play state of this uid, a new day starting at 0 */
    public static Play play(String uid) {
        Play p = plays.computeIfAbsent(uid, k -> new Play());
        if (!today().equals(p.day)) {
            p.day = today();
            p.seconds = 0;
        }
        return p;
    }

    public static void register(StandInServer s) {
        s.on("/api/auth/id_num_encode", r -> {
            String uid = json(r).optString("uid");
            if (uid.isEmpty()) {
                return reply(201, "参数错误", null);
            }
            return reply(0, "success", new JSONObject().put("id_num_encode",
                    UUID.nameUUIDFromBytes(uid.getBytes("UTF-8")).toString()));
        });
        s.on("/api/auth/init", r -> init(json(r), true));
        s.on("/api/sdk_huawei/init", r -> init(json(r), false));
        s.on("/api/auth/heartbeat", r -> heartbeat(json(r), true));
        s.on("/api/sdk_huawei/heartbeat", r -> heartbeat(json(r), false));
        s.on("/api/auth/log", r -> {
            JSONObject in = json(r);
            Users.User u = Users.find(in.optString("uid"));
            if (u == null || !u.certified()) {
                return reply(208, "未实名认证", null);
            }
            if (!play(u.uid).si.equals(in.optString("si"))) {
                return reply(203, "会话已失效", null);
            }
            play(u.uid).lastBeat = clock.millis();
            return reply(0, "success", null);
        });
        s.on("/api/auth/add_heartbeat", r -> {
            JSONObject in = json(r);
            Users.User u = Users.find(in.optString("uid"));
            if (u == null || !u.certified()) {
                return reply(206, "未实名认证", null);
            }
            // the part of an interval played since the last heartbeat
            Play p = play(u.uid);
            p.seconds += (int) Math.min(heartbeatSeconds, (clock.millis() - p.lastBeat) / 1000);
            p.lastBeat = clock.millis();
            return reply(0, "success", null);
        });
        s.on("/api/sdk_huawei/update_game_time", r -> {
            JSONObject in = json(r);
            Play p = play(in.optString("uid"));
            p.seconds = Math.max(p.seconds, in.optInt("channel_game_duration"));
            return reply(0, "success", null);
        });
        s.on("/api/auth/can_pay", r -> canPay(json(r)));
        s.on("/api/auth/pay_report", r -> {
            JSONObject in = json(r);
            Users.User u = Users.find(in.optString("uid"));
            if (u == null || !u.certified()) {
                return reply(208, "未实名认证", null);
            }
            play(u.uid).paid += in.optDouble("price", 0);
            return reply(0, "success", null);
        });
        s.on("/api/auth/cardid", r -> {
            JSONObject in = json(r);
            String uid = in.optString("uid"), name = in.optString("name"), num = in.optString("num");
            if (uid.isEmpty() || name.trim().isEmpty()) {
                return reply(201, "参数错误", null);
            }
            if (birthDate(num) == null) {
                return reply(202, "身份证号码不正确", null);
            }
            Users.User u = Users.get(uid);
            u.realName = name.trim();
            u.idNumber = num;
            return reply(0, "实名认证成功", null);
        });
    }

    private static String init(JSONObject in, boolean auth) throws JSONException {
        Users.User u = Users.find(in.optString("uid"));
        if (u == null || !u.certified()) {
            return reply(208, "未实名认证", null);
        }
        Play p = play(u.uid);
        boolean minor = age(u) < 18;
        JSONObject content = new JSONObject()
                .put("service_time", clock.millis() / 1000)
                .put("duration_max", minor ? dailyLimit : 86400)
                .put("curfew_start", minor ? CURFEW_START : 24) // 24: no curfew
                .put("curfew_send", minor ? CURFEW_END : 0)
                .put("time_interval", String.valueOf(heartbeatSeconds));
        if (auth) {
            p.si = UUID.randomUUID().toString();
            content.put("status", minor ? 0 : 1)
                    .put("si", p.si)
                    .put("server_game_duration", p.seconds)
                    .put("background_cal", minor ? 1 : 0);
        } else {
            p.seconds = Math.max(p.seconds, in.optInt("channel_game_duration"));
        }
        String limit = minor ? limit(p) : null;
        return limit != null ? limit : reply(0, "success", content);
    }

    private static String heartbeat(JSONObject in, boolean auth) throws JSONException {
        Users.User u = Users.find(in.optString("uid"));
        if (u == null || !u.certified()) {
            return reply(206, "未实名认证", null);
        }
        Play p = plays.get(u.uid);
        boolean crossDays = p != null && !today().equals(p.day);
        p = play(u.uid);
        if (auth && !p.si.equals(in.optString("si"))) {
            return reply(203, "会话已失效", null);
        }
        if (age(u) < 18) {
            p.seconds += heartbeatSeconds;
            p.lastBeat = clock.millis();
            String limit = limit(p);
            if (limit != null) {
                return limit;
            }
        }
        return reply(0, "success", new JSONObject()
                .put("service_time", String.valueOf(clock.millis() / 1000))
                .put("cross_days", crossDays ? "1" : "0"));
    }

    private static String canPay(JSONObject in) throws JSONException {
        Users.User u = Users.find(in.optString("uid"));
        if (u == null || !u.certified()) {
            return reply(208, "未实名认证", null);
        }
        int age = age(u);
        double price = in.optDouble("price", 0), paid = play(u.uid).paid;
        if (age < 8) {
            return reply(101, "未满8周岁的用户不能充值", null);
        }
        if (age < 18 && price > (age < 16 ? 50 : 100)) {
            return reply(102, "超过单次充值限额", null);
        }
        if (age < 18 && paid + price > (age < 16 ? 200 : 400)) {
            return reply(103, "超过本月充值限额", null);
        }
        return reply(0, "success", null);
    }

    /** 305 in the curfew, 302 once the day's time is used up, else null */
    private static String limit(Play p) throws JSONException {
        int hour = clock.instant().atZone(clock.getZone()).getHour();
        if (hour >= CURFEW_START || hour < CURFEW_END) {
            return reply(305, "未成年人宵禁时间，无法进入游戏", null);
        }
        return p.seconds >= dailyLimit ? reply(302, "今日游戏时长已用完", null) : null;
    }

    private static LocalDate today() {
        return LocalDate.now(clock);
    }

    static int age(Users.User u) {
        return Period.between(birthDate(u.idNumber), today()).getYears();
    }

    /** the birth date in an ID number of the right form (17 digits, a check digit or X), else null */
    static LocalDate birthDate(String num) {
        if (num == null || !num.matches("\\d{17}[\\dX]")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (num.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        if ("10X98765432".charAt(sum % 11) != num.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(num.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(today()) ? null : birth;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JSONObject json(StandInServer.Request r) throws JSONException {
        return new JSONObject(r.text());
    }

    private static String reply(int code, String message, JSONObject content) throws JSONException {
        return new JSONObject().put("code", code).put("message", message)
                .put("content", content == null ? "" : content.toString()).toString();
    }
}
