package com.dorsatra.zkdrdxy.zy.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's account back end (the {@code /1/...} paths of CCHttpURLs): answers from
 * its input and from the settings below, which whoever starts the server sets (a test sets them
 * before it calls init). Not the real service.
 */
public final class AccountApi {

    /** what {@code /1/app/params} hands out: sign-in app ids and the feature switches ("1" = on) */
    public static volatile String qqAppId = "qq-app-id", qqSecret = "qq-app-secret";
    public static volatile String wxAppId = "wx-app-id", wxSecret = "wx-app-secret";
    public static volatile String phoneAppId = "phone-app-id", phoneAppKey = "phone-app-key";
    public static volatile String phoneType = "0", bindType = "0", qqType = "0", wxType = "0";
    /** when not 0, {@code /1/app/params} answers with this HTTP status instead */
    public static volatile int paramsStatus = 0;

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
            return new JSONObject().put("imgs", imgs).put("params", params).toString();
        });
        s.on(HEADER_IMAGE_PATH, r -> new String(HEADER_IMAGE, StandardCharsets.US_ASCII));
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
