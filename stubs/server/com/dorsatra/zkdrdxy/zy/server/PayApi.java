package com.dorsatra.zkdrdxy.zy.server;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's billing back end (CCPayUrls: /p/gp, /billing/..., /p/r, /p/gwxos). Not the
 * real service: it makes orders from its input and never takes a payment, so every order stays
 * unpaid. It holds no key: the pay list's sign cannot pass the SDK's RSA check. Requests come as
 * {"data": <byte-swapped Base64>}; /p/gp and makePayment answer in that form, the others plain JSON.
 */
public final class PayApi {

    /** the pay list every user gets: {type_ename, type_cname}; tests may change it */
    public static volatile String[][] payList = {{"alipay_mobile", "支付宝"}, {"wx_wap_new", "微信"}, {"coco_coin", "coco币"}};
    /** each user's coco coin balance (uid to coins), 0 when not set; tests may set it */
    public static final Map<String, String> coins = new ConcurrentHashMap<>();
    /** the orders made: order id to the makePayment request */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** when set, /p/gp and makePayment answer with their reply cut off halfway; tests may set it */
    public static volatile boolean malformed;
    /** how long /p/gwxos takes to answer, in ms; tests may set it */
    public static volatile long queryDelay;
    /** path of the WeChat H5 page an order points at */
    public static final String WX_H5_PATH = "/billing/wx_h5";

    private static final AtomicInteger next = new AtomicInteger(1);

    private PayApi() {
    }

    static void register(StandInServer s) {
        s.on("/p/gp", r -> {
            JSONObject in = new JSONObject(decode(data(r)));
            String uid = field(in, "user_id");
            String code = field(in, "app_id").isEmpty() ? "0004" : field(in, "channel_id").isEmpty() ? "0005"
                    : uid.isEmpty() ? "0006" : payList.length == 0 ? "0009" : "0000";
            JSONArray list = new JSONArray();
            for (String[] type : payList) {
                list.put(new JSONObject().put("type_ename", type[0]).put("type_cname", type[1]));
            }
            // no key here: the sign is a bare digest of the client's rndstr, which the RSA check refuses
            String sign = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest(in.optString("rndstr").getBytes(StandardCharsets.UTF_8)));
            return encode(new JSONObject().put("code", code).put("sign", sign)
                    .put("coins", coins.getOrDefault(uid, "0")).put("pay_list", list).toString());
        });
        s.on("/billing/services/", r -> {
            JSONObject in = new JSONObject(decode(data(r)));
            if (!"billing.makePayment".equals(r.query.get("method")) || field(in, "user_id").isEmpty()) {
                return encode(new JSONObject().put("data", "参数错误").toString());
            }
            String id = "CC" + System.currentTimeMillis() + next.getAndIncrement();
            orders.put(id, in);
            String type = field(in, "payment_type");
            JSONObject data = new JSONObject().put("order_id", id);
            if (type.equals("alipay_mobile")) {
                // an Alipay order string without a sign: the stand-in holds no Alipay key
                String biz = new JSONObject().put("out_trade_no", id).put("total_amount", field(in, "total_fee"))
                        .put("subject", field(in, "subject")).put("product_code", "QUICK_MSECURITY_PAY").toString();
                String order = "app_id=" + field(in, "aid") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0";
                data.put("structure", new JSONObject().put("purchase-info", order).toString());
            } else if (type.equals("wx_wap_new")) {
                data.put("mweb_url", StandInServer.httpsBase() + WX_H5_PATH + "?order_id=" + id);
            } else {
                data.put("status", 1).put("msg", "未支付"); // prepaid card: not taken
            }
            return encode(new JSONObject().put("data", data).toString());
        });
        s.on(WX_H5_PATH, r -> "<html><body><a href=\"weixin://wap/pay?order_id=" + r.query.get("order_id")
                + "\">微信支付</a></body></html>");
        s.on("/p/r", r -> {
            Map<String, String> in = StandInServer.parse(decode(data(r)));
            boolean known = !in.getOrDefault("28", "").isEmpty();
            return new JSONObject().put("status", 0).put("msg", known ? "未支付" : "USER错误").toString();
        });
        s.on("/p/gwxos", r -> {
            Thread.sleep(queryDelay);
            JSONObject in = new JSONObject(decode(data(r)));
            boolean known = orders.containsKey(field(in, "order_id"));
            return new JSONObject().put("code", known ? "01" : "02")
                    .put("data", new JSONObject().put("order_id", field(in, "order_id"))
                            .put("state", known ? "未支付" : "订单不存在")).toString();
        });
        s.on("/billing/submit-order-state", r -> {
            String id = decode(new JSONObject(r.text()).optString("order_id"));
            return new JSONObject().put("order_id", id).put("paid", false).toString();
        });
    }

    private static String data(StandInServer.Request r) throws JSONException {
        return new JSONObject(r.text()).optString("data");
    }

    /** a field of a request, URL-decoded as the SDK encodes it */
    private static String field(JSONObject in, String key) throws Exception {
        return URLDecoder.decode(in.optString(key), "UTF-8");
    }

    /** the SDK's wire form: Base64, then adjacent bytes swapped but for the last 4 or 5 */
    static String swap(String text) {
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < b.length - (b.length % 2 == 0 ? 5 : 4); i += 2) {
            byte t = b[i];
            b[i] = b[i + 1];
            b[i + 1] = t;
        }
        return new String(b, StandardCharsets.US_ASCII);
    }

    public static String decode(String wire) {
        return new String(Base64.getMimeDecoder().decode(swap(wire)), StandardCharsets.UTF_8);
    }

    static String encode(String json) {
        json = malformed ? json.substring(0, json.length() / 2) : json;
        return swap(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }
}
