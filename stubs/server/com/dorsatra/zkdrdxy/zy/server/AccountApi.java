package com.dorsatra.zkdrdxy.zy.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's account back end (the {@code /1/...} paths of CCHttpURLs): answers from
 * its input, the users in {@link Users} and the settings below, which whoever starts the server sets
 * (a test sets them before it calls init). Not the real service. Replies as CCResultUtil reads them:
 * a success is the body itself (no "res"), a refusal {"res":code,"dtl":text}.
 */
public final class AccountApi {

    /** what {@code /1/app/params} hands out: sign-in app ids and the feature switches ("1" = on) */
    public static volatile String qqAppId = "qq-app-id", qqSecret = "qq-app-secret";
    public static volatile String wxAppId = "wx-app-id", wxSecret = "wx-app-secret";
    public static volatile String phoneAppId = "phone-app-id", phoneAppKey = "phone-app-key";
    public static volatile String phoneType = "0", bindType = "0", qqType = "0", wxType = "0";
    /** when not 0, {@code /1/app/params} answers with this HTTP status instead */
    public static volatile int paramsStatus = 0;
    /** when set, a field {@code /1/chk/olsid} leaves out of its reply */
    public static volatile String olsidOmits = null;
    /** when true, {@code /1/app/params} leaves the "params" key out of its answer */
    public static volatile boolean paramsMissing = false;

    /** the last code /1/usr/proauthr sent to each phone (it prints it too), until a login uses it */
    public static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** the one-click register ids /1/req/lmid handed out */
    private static final Set<String> mids = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger nextUid = new AtomicInteger(100001);
    private static final SecureRandom random = new SecureRandom();

    /** path of the header image {@code /1/app/params} points at */
    public static final String HEADER_IMAGE_PATH = "/res/cc_header.bmp";
    /**
     * The header image: a small solid BMP. The server answers text, so the picture is built from
     * bytes below 0x80 only (its sizes and colour are picked for that), which pass unchanged.
     */
    public static final byte[] HEADER_IMAGE = headerImage();

    private AccountApi() {
    }

    static void register(StandInServer s) {
        s.on("/1/app/params", r -> {
            if (paramsStatus != 0) {
                throw new StandInServer.Status(paramsStatus, "params unavailable");
            }
            if (r.form().getOrDefault("aid", "").isEmpty()) {
                return error(101, "aid missing");
            }
            JSONObject params = new JSONObject()
                    .put("qq_params", new JSONObject().put("app_id_qq", qqAppId).put("app_secret_qq", qqSecret))
                    .put("wx_params", new JSONObject().put("app_id_wx", wxAppId).put("app_secret_wx", wxSecret))
                    .put("phone_params", new JSONObject().put("app_id_phone", phoneAppId).put("app_key_phone", phoneAppKey))
                    .put("phone_type", phoneType).put("bind_type", bindType)
                    .put("qq_type", qqType).put("wx_type", wxType);
            JSONObject imgs = new JSONObject()
                    .put("imgurl", StandInServer.base() + HEADER_IMAGE_PATH)
                    .put("img_md5", md5(HEADER_IMAGE));
            return new JSONObject().put("imgs", imgs).put("params", paramsMissing ? null : params).toString();
        });
        s.on(HEADER_IMAGE_PATH, r -> new String(HEADER_IMAGE, StandardCharsets.US_ASCII));
        s.on("/1/usr/proauthr", r -> {
            String ph = r.form().getOrDefault("ph", "");
            if (!ph.matches("1\\d{10}")) {
                return error(102, "手机号格式不正确");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(ph, code);
            System.out.println("AccountApi: code " + code + " sent to " + ph);
            return new JSONObject().put("ph", ph).toString();
        });
        s.on("/1/usr/prolog", r -> login(r.form()));
        s.on("/1/usr/proreg", r -> {
            Map<String, String> f = r.form();
            String un = f.getOrDefault("un", ""), pwd = f.getOrDefault("pwd", "");
            if (un.isEmpty() || pwd.isEmpty()) {
                return error(101, "参数错误");
            }
            synchronized (AccountApi.class) {
                if (find(u -> u.account.equals(un)) != null) {
                    return error(104, "用户名已存在");
                }
                Users.User u = newUser();
                u.account = un;
                u.pwdMd5 = pwd;
                return session(u, "1");
            }
        });
        s.on("/1/chk/olsid", r -> {
            Map<String, String> f = r.form();
            Users.User u = Users.find(f.getOrDefault("uid", ""));
            if (u == null || u.sid.isEmpty() || !u.sid.equals(f.get("sid"))) {
                return error(105, "登录已失效，请重新登录");
            }
            JSONObject reply = user(u);
            if (olsidOmits != null) {
                reply.remove(olsidOmits);
            }
            return reply.toString();
        });
        s.on("/1/req/lmid", r -> {
            String mid = UUID.randomUUID().toString();
            mids.add(mid);
            return new JSONObject().put("mid", mid).toString();
        });
        s.on("/1/usr/propwd", r -> {
            Map<String, String> f = r.form();
            Users.User u = Users.find(f.getOrDefault("uid", ""));
            if (u == null || !mids.contains(f.getOrDefault("mid", "")) || f.getOrDefault("npwd", "").isEmpty()) {
                return error(101, "参数错误");
            }
            u.pwdMd5 = f.get("npwd");
            return new JSONObject().put("uid", u.uid).toString();
        });
        s.on("/1/usr/prolpwd", r -> {
            Map<String, String> f = r.form();
            Users.User u = Users.find(f.getOrDefault("uid", ""));
            if (u == null || u.sid.isEmpty() || !u.sid.equals(f.get("sid"))) {
                return error(105, "登录已失效，请重新登录");
            }
            if (!u.pwdMd5.equals(f.get("opwd")) || f.getOrDefault("npwd", "").isEmpty()) {
                return error(103, "原密码错误");
            }
            u.pwdMd5 = f.get("npwd");
            return new JSONObject().put("uid", u.uid).toString();
        });
        s.on("/1/chk/ckid", r -> {
            String ckid = r.form().getOrDefault("ckid", "");
            if (ckid.isEmpty()) {
                return error(101, "参数错误");
            }
            return new JSONObject().put("st", find(u -> u.external.equals("guest:" + ckid)) == null ? "0" : "1").toString();
        });
        s.on("/1/usr/reg", r -> {
            String ckid = r.form().getOrDefault("ckid", "");
            if (ckid.isEmpty()) {
                return error(101, "参数错误");
            }
            return session(findOrCreate("guest:" + ckid), "5");
        });
    }

    /** /1/usr/prolog: ltp 1 account and 2 phone (password md5), 8 phone code, 7 third party, 9 operator token, 5 tourist, 3 one-click */
    private static String login(Map<String, String> f) throws JSONException {
        String ltp = f.getOrDefault("ltp", "");
        Users.User u;
        switch (ltp) {
            case "1":
            case "2":
                String name = f.getOrDefault(ltp.equals("1") ? "un" : "ph", "");
                u = find(x -> (ltp.equals("1") ? x.account : x.phone).equals(name));
                if (name.isEmpty() || u == null || u.pwdMd5.isEmpty() || !u.pwdMd5.equals(f.get("pwd"))) {
                    return error(103, "账号或密码错误");
                }
                break;
            case "8":
                String ph = f.getOrDefault("ph", "");
                if (!codes.remove(ph, f.getOrDefault("ath", ""))) {
                    return error(106, "验证码错误");
                }
                synchronized (AccountApi.class) {
                    u = find(x -> x.phone.equals(ph));
                    if (u == null) {
                        u = newUser();
                        u.phone = ph;
                    }
                }
                break;
            case "7":
                if (f.getOrDefault("tuid", "").isEmpty()) {
                    return error(101, "参数错误");
                }
                u = findOrCreate("third" + f.getOrDefault("third_type", "") + ":" + f.get("tuid"));
                break;
            case "9":
                if (f.getOrDefault("token", "").isEmpty()) {
                    return error(101, "参数错误");
                }
                u = findOrCreate("token:" + f.get("token"));
                break;
            case "5":
                String guest = "guest:" + f.getOrDefault("ckid", "");
                u = find(x -> x.external.equals(guest));
                if (u == null) {
                    return error(107, "游客账号不存在");
                }
                break;
            case "3":
                // the mid comes back by an SMS from the player's phone, which never reaches this stand-in
                return error(108, mids.contains(f.getOrDefault("mid", "")) ? "未收到短信" : "参数错误");
            default:
                return error(101, "参数错误");
        }
        return session(u, ltp);
    }

    private static Users.User newUser() {
        return Users.get(String.valueOf(nextUid.getAndIncrement()));
    }

    private static Users.User find(Predicate<Users.User> p) {
        for (Users.User u : Users.all()) {
            if (p.test(u)) {
                return u;
            }
        }
        return null;
    }

    private static synchronized Users.User findOrCreate(String external) {
        Users.User u = find(x -> x.external.equals(external));
        if (u == null) {
            u = newUser();
            u.external = external;
        }
        return u;
    }

    /** a new session for u: the user's fields with a fresh sid and token */
    private static String session(Users.User u, String ltp) throws JSONException {
        u.sid = UUID.randomUUID().toString();
        u.tkn = UUID.randomUUID().toString();
        return user(u).put("ltp", ltp).toString();
    }

    /** the fields CCSystem.saveLoginedUser reads; coco, the player's id for the game, is the uid */
    private static JSONObject user(Users.User u) throws JSONException {
        boolean adult = u.certified() && RealNameApi.age(u) >= 18;
        return new JSONObject().put("uid", u.uid).put("un", u.account).put("ph", u.phone)
                .put("coco", u.uid).put("sid", u.sid).put("tkn", u.tkn)
                .put("iscert", u.certified() ? "1" : "0").put("isadult", adult ? "1" : "0")
                .put("day", String.valueOf(RealNameApi.play(u.uid).seconds))
                .put("gt", u.external.startsWith("guest:") ? "1" : "0")
                .put("is_bind_phone", u.phone.isEmpty() ? "0" : "1")
                .put("canceling_time", u.cancelingTime).putOpt("dtl", u.cancelingTime.isEmpty() ? null
                        : "该账号正在注销中，将于" + u.cancelingTime + "完成注销；撤销注销后可继续使用");
    }

    /** the reply of a refused request: a non-zero res and its text */
    static String error(int res, String dtl) throws JSONException {
        return new JSONObject().put("res", res).put("dtl", dtl).toString();
    }

    /** lower-case hex MD5, as the SDK computes it */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] headerImage() {
        int width = 32, height = 16, data = width * 3 * height;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('B');
        out.write('M');
        le(out, 54 + data, 4);
        le(out, 0, 4);
        le(out, 54, 4);
        le(out, 40, 4);
        le(out, width, 4);
        le(out, height, 4);
        le(out, 1, 2);
        le(out, 24, 2);
        le(out, 0, 4);
        le(out, data, 4);
        le(out, 0, 16);
        for (int i = 0; i < width * height; i++) {
            out.write(0x20); // blue
            out.write(0x20); // green
            out.write(0x7f); // red
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(i < 4 ? (value >> (8 * i)) & 0xff : 0);
        }
    }
}
