package com.dorsatra.zkdrdxy.zy.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the account back end's other login flows (password reset, phone bind, frozen
 * accounts, real-name certification) and for WeChat's OAuth web API ({@code /sns/...}), which
 * can't be had here. Not the real services: they answer from their input, the users in
 * {@link Users} and the codes in {@link AccountApi#codes}. A caller marks an account frozen by
 * setting its {@code cancelingTime}; {@code /1/usr/canceldel} restores it.
 */
public final class LoginFlowsApi {

    /** uids whose phone code /1/usr/checkcode accepted, until /1/usr/proauthresetlj sets their password */
    private static final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** WeChat access tokens handed out: token to {openid, unionid} */
    private static final Map<String, String[]> tokens = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private LoginFlowsApi() {
    }

    static void register(StandInServer s) {
        // forgotten password: a code to the phone of the account named by un (account or phone) or ph
        s.on("/1/usr/proauthplj", r -> {
            Map<String, String> f = r.form();
            String name = f.containsKey("ph") ? f.get("ph") : f.getOrDefault("un", "");
            Users.User u = null;
            for (Users.User x : Users.all()) {
                if (!name.isEmpty() && (x.phone.equals(name) || x.account.equals(name))) {
                    u = x;
                }
            }
            if (u == null || u.phone.isEmpty()) {
                return AccountApi.error(109, "该账号未绑定手机");
            }
            sendCode(u.phone);
            return new JSONObject().put("uid", u.uid).put("ph", u.phone).toString();
        });
        s.on("/1/usr/checkcode", r -> {
            Map<String, String> f = r.form();
            Users.User u = Users.find(f.getOrDefault("uid", ""));
            String ph = f.getOrDefault("un", "");
            if (u == null || !u.phone.equals(ph)) {
                return AccountApi.error(101, "参数错误");
            }
            if (!AccountApi.codes.remove(ph, f.getOrDefault("ath", ""))) {
                return AccountApi.error(106, "验证码错误");
            }
            verified.add(u.uid);
            return new JSONObject().put("uid", u.uid).toString();
        });
        s.on("/1/usr/proauthresetlj", r -> {
            Map<String, String> f = r.form();
            Users.User u = Users.find(f.getOrDefault("uid", ""));
            if (u == null || f.getOrDefault("npwd", "").isEmpty()) {
                return AccountApi.error(101, "参数错误");
            }
            if (!verified.remove(u.uid)) {
                return AccountApi.error(110, "请先验证手机号");
            }
            u.pwdMd5 = f.get("npwd");
            return new JSONObject().put("uid", u.uid).toString();
        });
        s.on("/1/usr/bindcode", r -> {
            Map<String, String> f = r.form();
            String refused = bindRefused(Users.find(f.getOrDefault("uid", "")), f.getOrDefault("ph", ""));
            if (refused != null) {
                return refused;
            }
            sendCode(f.get("ph"));
            return new JSONObject().put("ph", f.get("ph")).toString();
        });
        s.on("/1/usr/bindphone", r -> {
            Map<String, String> f = r.form();
            Users.User u = Users.find(f.getOrDefault("uid", ""));
            String ph = f.getOrDefault("ph", "");
            String refused = bindRefused(u, ph);
            if (refused != null) {
                return refused;
            }
            if (!AccountApi.codes.remove(ph, f.getOrDefault("ath", ""))) {
                return AccountApi.error(106, "验证码错误");
            }
            u.phone = ph;
            return new JSONObject().put("uid", u.uid).put("ph", ph).toString();
        });
        s.on("/1/usr/canceldel", r -> {
            Users.User u = Users.find(r.form().getOrDefault("uid", ""));
            if (u == null) {
                return AccountApi.error(101, "参数错误");
            }
            if (u.cancelingTime.isEmpty()) {
                return AccountApi.error(112, "账号不在注销冷静期");
            }
            u.cancelingTime = "";
            return new JSONObject().put("dtl", "ok").toString();
        });
        // real-name certification, into the store the real-name back end reads
        s.on("/1/usr/cert", r -> {
            Map<String, String> f = r.form();
            Users.User u = Users.find(f.getOrDefault("uid", ""));
            String name = f.getOrDefault("name", "").trim(), num = f.getOrDefault("num", "");
            if (u == null || name.isEmpty()) {
                return AccountApi.error(201, "参数错误");
            }
            if (RealNameApi.birthDate(num) == null) {
                return AccountApi.error(202, "身份证号码不正确");
            }
            u.realName = name;
            u.idNumber = num;
            return new JSONObject().put("uid", u.uid).put("iscert", "1")
                    .put("isadult", RealNameApi.age(u) >= 18 ? "1" : "0").toString();
        });
        // WeChat: the code its app handed over gives the user's ids and a token; the token gives the profile
        s.on("/sns/oauth2/access_token", r -> {
            Map<String, String> q = r.query;
            if (!AccountApi.wxAppId.equals(q.get("appid"))) {
                return wxError(40013, "invalid appid");
            }
            if (!AccountApi.wxSecret.equals(q.get("secret")) || !"authorization_code".equals(q.get("grant_type"))) {
                return wxError(40125, "invalid appsecret");
            }
            String code = q.getOrDefault("code", "");
            if (code.isEmpty()) {
                return wxError(40029, "invalid code");
            }
            String openid = "o" + AccountApi.md5((q.get("appid") + ":" + code).getBytes("UTF-8")).substring(0, 20);
            String unionid = "u" + AccountApi.md5(code.getBytes("UTF-8")).substring(0, 20);
            String token = UUID.randomUUID().toString();
            tokens.put(token, new String[] {openid, unionid});
            return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", openid)
                    .put("unionid", unionid).put("scope", "snsapi_userinfo").toString();
        });
        s.on("/sns/userinfo", r -> {
            String[] ids = tokens.get(r.query.getOrDefault("access_token", ""));
            if (ids == null) {
                return wxError(40001, "invalid access_token");
            }
            if (!ids[0].equals(r.query.get("openid"))) {
                return wxError(40003, "invalid openid");
            }
            return new JSONObject().put("openid", ids[0]).put("unionid", ids[1])
                    .put("nickname", "微信用户" + ids[1].substring(1, 5)).put("sex", 0).put("headimgurl", "").toString();
        });
    }

    /** sends (prints) a new code to ph, which the code checks of AccountApi and this class accept */
    private static void sendCode(String ph) {
        String code = String.format("%06d", random.nextInt(1000000));
        AccountApi.codes.put(ph, code);
        System.out.println("LoginFlowsApi: code " + code + " sent to " + ph);
    }

    /** why u may not bind ph, or null */
    private static String bindRefused(Users.User u, String ph) throws JSONException {
        if (u == null) {
            return AccountApi.error(101, "参数错误");
        }
        if (!ph.matches("1\\d{10}")) {
            return AccountApi.error(102, "手机号格式不正确");
        }
        for (Users.User x : Users.all()) {
            if (x != u && x.phone.equals(ph)) {
                return AccountApi.error(111, "该手机号已绑定其他账号");
            }
        }
        return null;
    }

    private static String wxError(int code, String msg) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", msg).toString();
    }
}
