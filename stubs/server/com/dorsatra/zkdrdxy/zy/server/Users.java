package com.dorsatra.zkdrdxy.zy.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's in-memory accounts, shared by every back end it stands in for: a user
 * certified through the account API is certified for the real-name API too. Tests set up frozen or
 * minor accounts through it.
 */
public final class Users {

    /** One account. Fields are added as the endpoints need them. */
    public static final class User {
        public final String uid;
        public String account = "";
        public String phone = "";
        public String pwdMd5 = "";
        /** the real name and ID number it was certified with; empty until certified */
        public String realName = "";
        public String idNumber = "";
        /** the sign-in it came from when not by account or phone: "third<type>:" + third-party id, "token:" + operator token, "guest:" + device id */
        public String external = "";
        /** the session of its last login, and the token handed to the game with it */
        public String sid = "", tkn = "";

        User(String uid) {
            this.uid = uid;
        }

        public boolean certified() {
            return !idNumber.isEmpty();
        }
    }

    private static final Map<String, User> byUid = new ConcurrentHashMap<>();

    /** the user with this uid, created on first use */
    public static User get(String uid) {
        return byUid.computeIfAbsent(uid, User::new);
    }

    public static User find(String uid) {
        return byUid.get(uid);
    }

    public static Iterable<User> all() {
        return byUid.values();
    }

    public static void clear() {
        byUid.clear();
    }
}
