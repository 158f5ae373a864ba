/*
 * Wraps raw server text or codes into one JSON envelope: a result object holding error, res and
 * dtl, plus a data object. Each method starts from a template string that org.json parses
 * leniently despite its unquoted keys, fills result and data only when the error code is 0, and on
 * a JSONException returns the unparsed template text.
 */
package com.rentebex.sdkmodel.http;

import com.rentebex.sdkmodel.util.CCJsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CCResultFormat {

    /**
     * 解析返回的json结果集
     *
     * @param error 默认 0
     * @param str   json text
     * @return 通知返回的结果集
     */
    public static String format(int error, String str) {
        String result = "{result: {error: " + error + ", res: \"\", dtl: \"\"}, data: {}}";
        try {
            JSONObject json = new JSONObject(result);
            if (error == 0) {
                // A body that is not a JSON object throws here, so the caller gets the template
                // text carrying error 0 and empty fields.
                JSONObject data = new JSONObject(str);
                String res = CCJsonUtil.checkGetString(data, "res");
                String dtl = CCJsonUtil.checkGetString(data, "dtl");
                JSONObject result2 = CCJsonUtil.checkGetJsonObject(json, "result");
                //检查 结果集
                CCJsonUtil.checkPut(result2, "res", res);
                CCJsonUtil.checkPut(result2, "dtl", dtl);
                // The whole parsed response becomes data, so res and dtl appear both there and in
                // result.
                CCJsonUtil.checkPut(json, "data", data);
            }

            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String formatTwo(int error, String str) {
        String result = "{result: {error: " + error + ", res: \"\", dtl: \"\"}, data: {}}";
        try {
            JSONObject json = new JSONObject(result);

            if (error == 0) {
                JSONObject data = new JSONObject();

                JSONObject result2 = CCJsonUtil.checkGetJsonObject(json, "result");
                // 检查结果集
                CCJsonUtil.checkPut(result2, "dtl", "");
                // Text longer than four characters goes into data.faid with res 0, while shorter
                // text becomes res itself; e.g. "12345" gives faid "12345", and "3" gives res "3".
                if (str.length() > 4) {
                    CCJsonUtil.checkPut(data, "faid", str);

                    CCJsonUtil.checkPut(result2, "res", 0);
                } else {
                    CCJsonUtil.checkPut(result2, "res", str);
                }
                CCJsonUtil.checkPut(json, "data", data);
            }
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String format(int res, int status) {
        String result = "{result: {error: " + res + ", res: \"\", dtl: \"\"}, data: {}}";
        try {
            JSONObject json = new JSONObject(result);
            if (res == 0) {
                JSONObject data = new JSONObject();
                // On success data carries res, which is always 0 here, and the supplied status.
                CCJsonUtil.checkPut(data, "res", res);
                CCJsonUtil.checkPut(data, "status", status);
                CCJsonUtil.checkPut(json, "data", data);
            }
            result = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
