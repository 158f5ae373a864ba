/*
 * Builds request bodies for the payment server, sends them as HTTP posts and hands the server's
 * reply text to a handler supplied by the caller. Most requests take one path: fields go into a
 * JSON object, which is Base64-encoded, scrambled with ckEncode and wrapped as the "data" field of
 * the post. getPayList and makePayment undo the same two steps on the reply. Each call that sends
 * "rndstr" also stores it in the static randstr, and rsaSignatureVerification checks against
 * whatever value is stored last, so verification must follow the request it belongs to and come
 * before the next one. Callbacks close the loading dialog the methods open and report network
 * failures through CCPayResult or CCPayManager.
 */
package com.rentebex.sdk.pay.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.rentebex.sdk.channel.CCChannel;
import com.rentebex.sdk.pay.channel.CCWeChat;
import com.rentebex.sdk.pay.core.CCPayManager;
import com.rentebex.sdk.pay.entity.CCPayConstant;
import com.rentebex.sdk.pay.entity.CCPayInfo;
import com.rentebex.sdk.pay.entity.CCPayType;
import com.rentebex.sdk.pay.entity.CCPayUrls;
import com.rentebex.sdk.pay.util.CCPayResult;
import com.rentebex.sdk.pay.util.CCPayUtils;
import com.rentebex.sdk.ui.widget.CCDialogOneUtils;
import com.rentebex.sdk.analyse.CCLog;
import com.rentebex.sdk.util.CCUtil;
import com.rentebex.sdkmodel.http.CCBaseSDKResponseHandler;
import com.rentebex.sdkmodel.http.CCISDKHttpCallBackHandler;
import com.rentebex.sdkmodel.http.CCSDKHttpEnginer;
import com.rentebex.sdkmodel.http.CCSDKHttpPost;
import com.rentebex.sdkmodel.util.CCBase64;
import com.rentebex.sdkmodel.util.CCDateStatistical;
import com.rentebex.sdkmodel.util.CCMD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class CCPayModel {

    public static final String TAG = "CCPayModel";

    /**
     * Holds the last 12-digit string from getPayList, makePayment or queryWXPayResult. It is read
     * by rsaSignatureVerification, so each new request replaces the value an earlier reply would
     * be checked against.
     */
    public static String randstr = "";

    private static final SecureRandom RANDOM = new SecureRandom();

    // 获取计费列表
    public static void getPayList(final CCISDKHttpCallBackHandler handler, Context _context) {

        // The callback closes this dialog on both its failure and success branches. The payload
        // starts from CCDateStatistical's device data and adds the app, channel and user IDs, a
        // fresh rndstr and the sub-channel fields.
        CCDialogOneUtils.loading("加载支付方式...");

        JSONObject basedata = CCDateStatistical.Statistical(_context);

        try {
            basedata.put("5", "2.0.0");
            basedata.put("app_id", encodeUri(CCPayUtils.getAppid())); // 应用ID
            basedata.put("channel_id", encodeUri(CCPayUtils.getChannelid())); // 渠道ID
            basedata.put("rndstr", getRandStr());
            basedata.put("user_id", encodeUri(CCPayUtils.getUid())); // 用户ID

            addSubChannel(basedata);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCLog.i("basedata = "+basedata);
        // Base64 comes first and ckEncode second, and the callback reverses them in the opposite
        // order. That works because ckEncode swaps the same byte pairs for any string of a given
        // length.
        String base64 = CCBase64.encode(basedata.toString().getBytes());
        String sck = ckEncode(base64);

        JSONObject data = new JSONObject();
        try {
            data.put("data", sck);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCSDKHttpEnginer.sendNetworkRequest(new CCSDKHttpPost(CCPayUrls.URL_GETPAYLIST, data),
                new CCBaseSDKResponseHandler() {

                    @Override
                    public void onCallBack(int res, String data) {
                        CCDialogOneUtils.loadingDismiss();
                        // Any non-zero code counts as failure: the handler is not called and the
                        // message goes to CCPayResult instead.
                        if (res != 0) {
                            CCPayResult.payCallbackFail("网络或参数错误");
                            return;
                        }
                        CCLog.d("get pay list return code=" + data);


                        data = ckEncode(data);
                        byte[] b = CCBase64.decode(data);
                        data = new String(b);

                        CCLog.d("get pay list return decode=" + data);

                        handler.onCallBack(data);
                    }
                });

    }


    // 处理COCO支付
    public static void payCoco(String _id, String _name ,
                               final CCISDKHttpCallBackHandler handler) {

        CCDialogOneUtils.loading("支付中...");

        // The JSON is built by hand as a string because its MD5 is taken over these exact bytes.
        // The array order also fixes the field order of the query string built later. Index 18
        // ("99") is skipped while building the string and filled with that MD5 afterwards.
        String[] key = { "4", "5", "6", "7", "9", // 0 1 2 3 4
                "24", "26", "28", "29", "30", // 5 6 7 8 9
                "31", "32", "time", "47", "48", // 10 11 12 13 14
                "49", "50", "52", "99", "67", // 15 16 17 18 19
                "68","69"}; // 20 21

        String basestr = "{";
        basestr = basestr + "\"" + key[0] + "\":" + "\"" + "xxxxx" + "\",";

        basestr = basestr + "\"" + key[1] + "\":" + "\"" + "2.0.0" + "\",";

        basestr = basestr + "\"" + key[2] + "\":" + "\"" + "0" + "\",";

        basestr = basestr + "\"" + key[3] + "\":" + "\""
                + encodeUri(CCPayUtils.getAppid()) + "\",";

        basestr = basestr + "\"" + key[4] + "\":" + "\""
                + encodeUri(CCPayUtils.getChannelid()) + "\",";

        basestr = basestr + "\"" + key[5] + "\":" + "\""
                + encodeUri(_name) + "\",";

        basestr = basestr + "\"" + key[6] + "\":" + "\"" + "xxxxx" + "\",";

        basestr = basestr + "\"" + key[7] + "\":" + "\""
                + encodeUri(CCPayUtils.getUid()) + "\",";

        basestr = basestr + "\"" + key[8] + "\":" + "\"" + _id + "\",";

        basestr = basestr + "\"" + key[9] + "\":" + "\"" + "1" + "\",";
        basestr = basestr + "\"" + key[10] + "\":" + "\""
                + "1"
                + "\",";
        basestr = basestr + "\"" + key[11] + "\":" + "\"1"  + "\",";

        basestr = basestr + "\"" + key[12] + "\":" + "\""
                + CCPayUtils.getTime() + "\",";

        basestr = basestr + "\"" + key[13] + "\":" + "\"" + "xxxxx" + "\",";
        basestr = basestr + "\"" + key[14] + "\":" + "\"" + "xxxxx" + "\",";
        basestr = basestr + "\"" + key[15] + "\":" + "\"" + "xxxxx" + "\",";
        basestr = basestr + "\"" + key[16] + "\":" + "\"" + "xxxxx" + "\",";
        basestr = basestr + "\"" + key[17] + "\":" + "\"" + "xxxxx" + "\",";
        basestr = basestr + "\"" + key[19] + "\":" + "\"" + "0" + "\",";

        basestr = basestr + "\"" + key[20] + "\":" + "\"" + "0" + "\",";
        basestr = basestr + "\"" + key[21] + "\":" + "\"" + "0" + "\",";

        // Drops the comma left after the last field so the text parses as JSON. For example,
        // ...,"69":"0",} becomes ...,"69":"0"}.
        basestr = basestr.substring(0, basestr.length() - 1);
        basestr = basestr + "}";

        byte[] bs = basestr.getBytes();
        // The digest covers the string before "99" is added, so the sign field is not part of what
        // it signs.
        String sign = CCMD5.getMessageDigest(bs);

        CCLog.i("sign:" + sign);

        JSONObject basedata = null;
        try {
            basedata = new JSONObject(basestr);
            basedata.put(key[18], sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCLog.i("basedata:" + basedata.toString());

        String encodedata = "";

        // Walks all 22 keys in array order and emits key=value& pairs, e.g.
        // 4=xxxxx&5=2.0.0&...&99=<md5>&67=0&68=0&69=0&, keeping the trailing ampersand. A key
        // missing from basedata is skipped after its exception is printed.
        for (int i = 0; i < key.length; i++) {
            try {
                encodedata = encodedata + key[i] + "="
                        + basedata.getString(key[i]) + "&";
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CCLog.i("encodedata:" + encodedata);

        // Only a non-empty string is Base64-encoded, while ckEncode is applied either way.
        if (!encodedata.equals("")) {
            encodedata = CCBase64.encode(encodedata.getBytes());
        }
        encodedata = ckEncode(encodedata);

        JSONObject data = new JSONObject();
        try {
            data.put("data", encodedata);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCSDKHttpEnginer.sendNetworkRequest(new CCSDKHttpPost(CCPayUrls.URL_PAYCOCO, data),
                new CCBaseSDKResponseHandler() {

                    @Override
                    public void onCallBack(int res, String data) {
                        // Unlike getPayList, the reply goes to the handler as received, with no
                        // ckEncode or Base64 step. Failures go through CCPayManager.goPayFail.
                        CCDialogOneUtils.loadingDismiss();
                        if (res != 0) {
                            CCPayManager.getInstance().goPayFail("网络或参数错误");
                            return;
                        }
                        CCLog.d("pay coco return decode=" + data);
                        handler.onCallBack(data);

                    }
                });

    }

    // 处理下单
    public static void makePayment(CCPayInfo _info, CCPayType _type,
                                   String _cardnum, String _cardpass, final CCISDKHttpCallBackHandler handler) {

        // The outer post carries version "4" and "encrypt" = "1" beside the scrambled payload. The
        // inner object repeats the version and names the server method.
        CCDialogOneUtils.loading("获取订单中");

        JSONObject data = new JSONObject();
        try {
            data.put("v", "4");
            data.put("encrypt", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject basedata = new JSONObject();

        try {
            basedata.put("aid", encodeUri(CCPayUtils.getAppid()));
            basedata.put("cid", encodeUri(CCPayUtils.getChannelid()));
            basedata.put("v", "4");
            basedata.put("method", encodeUri("billing.makePayment")); // method
            basedata.put("includeReceipt", "1");
            basedata.put("product_id", encodeUri("")); // 产品ID
            basedata.put("merchant_id", encodeUri(CCPayUtils.getMerchantId())); // 商户ID
            basedata.put("user_id", encodeUri(CCPayUtils.getUid())); // 用户购买ID
            basedata.put("is_third_user", encodeUri(CCPayUtils.getThirdUser() + ""));
            basedata.put("subject", encodeUri(_info._name));
            basedata.put("body", encodeUri(_info._desc));

            basedata.put("total_fee", encodeUri(_info._money));
            // This value is stored as given, without the URL encoding applied to the other fields.
            basedata.put("expand_info_01", _info._ext);
            basedata.put("expand_info_02", "");
            basedata.put("expand_info_03", "");
            basedata.put("expand_info_04", "");

            basedata.put("rndstr", getRandStr());

            // SMS and game card types send the generic payment_type "prepaid_card" and put the
            // real card type, number, password and card amount in separate fields. All other types
            // send their own type string as payment_type.
            if (_type._cocoType == CCPayConstant.COCO_TYPE.COCO_SMS_CARD || _type._cocoType == CCPayConstant.COCO_TYPE.COCO_GAME_CARD){
                basedata.put("payment_type", encodeUri("prepaid_card"));
                basedata.put("cardtype", encodeUri(_type._type));
                basedata.put("cardnum", encodeUri(_cardnum));
                basedata.put("cardpass", encodeUri(_cardpass));
                basedata.put("cardAmt", encodeUri(_info._amt));

            }else {
                basedata.put("payment_type", encodeUri(_type._type));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Masks the card number and password in the log, so "cardnum":"1234" becomes
        // "cardnum":"***". The pattern stops at the next quote, which works here because URL
        // encoding turns any quote inside the value into %22.
        CCLog.d(TAG + basedata.toString().replaceAll("\"card(num|pass)\":\"[^\"]*\"", "\"card$1\":\"***\""));

        String base64 = CCBase64.encode(basedata.toString().getBytes());
        String sck = ckEncode(base64);

        try {
            data.put("data", sck);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCLog.i(TAG + data.toString());

        CCSDKHttpEnginer.sendNetworkRequest(new CCSDKHttpPost(CCPayUrls.URL_MAKEPAYENT, data),
                new CCBaseSDKResponseHandler() {

                    @Override
                    public void onCallBack(int res, String data) {
                        CCDialogOneUtils.loadingDismiss();
                        if (res != 0) {
                            CCPayManager.getInstance().goPayFail("网络或参数错误");
                            return;
                        }

                        CCLog.d("make payment return code=" + data);

                        // Decoding mirrors the request in reverse: first undo the byte swaps, then
                        // Base64-decode.
                        data = ckEncode(data);
                        data = new String(CCBase64.decode(data));

                        CCLog.i("zxb make payment return decode=" + data);
                        handler.onCallBack(data);

                    }
                });
    }

    /**
     * Checks only the outer shape after trimming: "  {a} " and "[1]" give true, "{]" gives false,
     * and null or empty gives false. The contents are never parsed, so "{bad}" also counts as
     * JSON.
     */
    public static boolean isJson(String str) {
        boolean result = false;
        if (TextUtils.isEmpty(str)) {
            return result;
        }
        str = str.trim();
        if (str.startsWith("{") && str.endsWith("}")) {
            result = true;
        } else if (str.startsWith("[") && str.endsWith("]")) {
            result = true;
        }
        return result;
    }

    public static void succOrder(String _id) {

        CCLog.d("CCPayModelpost the succ order id");
        // The id is Base64-encoded and then scrambled, and it is posted directly as "order_id"
        // rather than inside a "data" field.
        _id = CCBase64.encode(_id.getBytes());
        _id = ckEncode(_id);
        JSONObject data = new JSONObject();
        try {
            data.put("order_id", _id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback is empty, so the outcome of this push is neither checked nor reported.
        CCSDKHttpEnginer.sendNetworkRequest(new CCSDKHttpPost(CCPayUrls.URL_ORDERPUSH, data),
                new CCBaseSDKResponseHandler() {

                    @Override
                    public void onCallBack(int res, String data) {

                    }
                });

    }

    /**
     * Draws twelve digits, each 0 to 9, from SecureRandom and keeps leading zeros, e.g.
     * "048213975600". The string is stored in randstr before it is returned.
     */
    private static String getRandStr() {
        int[] arr = new int[12];
        StringBuffer randstrbuf = new StringBuffer();
        for(int i = 0; i < 12; ++i) {
            arr[i] = RANDOM.nextInt(10);
            randstrbuf.append(arr[i]);
        }
        randstr = randstrbuf.toString();
        return randstr;
    }

    /**
     * Uses UTF-8 form encoding, so "a b&c" becomes "a+b%26c". If the charset were rejected, the
     * original value is returned unchanged.
     */
    private static String encodeUri(String _value) {
        String result = _value;
        try {
            result = URLEncoder.encode(_value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 交换相邻字节，末尾若干字节保持不变；对同一数据再调用一次即可还原
    public static String ckEncode(String data) {
        byte[] b = data.getBytes();
        // Pairs are swapped from the start while i < length − count, with count 5 for even lengths
        // and 4 for odd ones. For "abcdefghij" (10 bytes), i = 0, 2, 4 swaps three pairs, giving
        // "badcfeghij". For 9 bytes the same pairs are swapped and the last three bytes stay.
        // Strings of four bytes or fewer come back unchanged.
        int count = b.length % 2 == 0 ? 5 : 4;
        for (int i = 0; i < (b.length - count); i += 2) {
            byte temp = b[i];
            b[i] = b[i + 1];
            b[i + 1] = temp;
        }
        return new String(b);
    }

    /**
     * Verifies a Base64 signature from the server over the bytes of the current randstr, using
     * SHA1withRSA and the X.509 public key embedded below. Any caught exception, including
     * malformed Base64 in sign (IllegalArgumentException), leaves the result false.
     */
    public static boolean rsaSignatureVerification(String sign) {
        boolean verifyResult = false;
        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwVbVVQzYeXINWtFoZg+to1W6"
                + "feKZnGMcFqAKjtsZwTLuKmL+d2DgDRTI1mGCS9/gTqXCOj0VY7Q9GGVPIvCY12Jcx4xWmNrWOLydh"
                + "kSIxBMqMU9ZG+bmloaeppk4znPQy8oxTOP0dl/psxPnDXmdzD/WpNxxSjD81i9If26Q4nQIDAQAB";
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);

            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature signature = Signature.getInstance("SHA1WithRSA");
            signature.initVerify(key);
            signature.update(randstr.getBytes());
            String s = sign;
            verifyResult = signature.verify(Base64.decode(s, Base64.DEFAULT));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return verifyResult;
    }

    /**
     * Each of the sub-channel, additional and tag values is added under "67", "68" or "69" only
     * when it is non-empty. payCoco sends the same keys with "0".
     */
    private static void addSubChannel(JSONObject basedata) {
        //子渠道标识
        try {
            if (!TextUtils.isEmpty(CCChannel.getSubChannel())) {
                basedata.put("67", CCChannel.getSubChannel());
            }
            //附加标识args
            if (!TextUtils.isEmpty(CCChannel.getAdditional())) {
                basedata.put("68", CCChannel.getAdditional());
            }
            //标识
            if (!TextUtils.isEmpty(CCChannel.getTAG())) {
                basedata.put("69", CCChannel.getTAG());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void queryWXPayResult(String orderId, final CCISDKHttpCallBackHandler callBackHandler) {
        // No loading dialog is shown here. The payload carries both rndstr, which replaces
        // randstr, and a separate 32-character rand_str from CCUtil.
        JSONObject basedata = new JSONObject();

        try {
            basedata.put("5", "2.0.0");
            basedata.put("app_id", encodeUri(CCPayUtils.getAppid())); // 应用ID
            basedata.put("channel_id", encodeUri(CCPayUtils.getChannelid())); // 渠道ID
            basedata.put("rndstr", getRandStr());
            basedata.put("user_id", encodeUri(CCPayUtils.getUid())); // 用户ID

            basedata.put("order_id", encodeUri(orderId));
            basedata.put("rand_str", encodeUri(CCUtil.getRandomString(32)));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String base64 = CCBase64.encode(basedata.toString().getBytes());
        String sck = ckEncode(base64);

        JSONObject data = new JSONObject();
        try {
            data.put("data", sck);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CCSDKHttpEnginer.sendNetworkRequest(new CCSDKHttpPost(CCPayUrls.URL_QUERYWXRESULT, data),
                new CCBaseSDKResponseHandler() {

                    @Override
                    public void onCallBack(int res, String data) {
                        // On failure this stops CCWeChat.timer and the handler is not called. On
                        // success the reply is passed on without ckEncode or Base64 decoding, so
                        // both log lines print the same text.
                        if (res != 0) {
                            CCWeChat.timer.cancel();
                            return;
                        }
                        CCLog.d("queryWXPayResult return code=" + data);
                        CCLog.d("queryWXPayResult return decode=" + data);

                        callBackHandler.onCallBack(data);
                    }
                });

    }


}
