/*
 * Resolves each logical endpoint to a full address for the selected server, and offers small
 * string helpers for request bodies. A static block fills SERVER_MAP with one three-element
 * address array per URL constant, ordered offline, sandbox, online to match SERVER_LIST, and
 * getURL picks the element at SERVER_TYPE's position in that list. SetServerType must therefore
 * run before the first getURL. The other methods join parameter pairs, swap byte pairs, sort and
 * encode a map into a query string, and compute an MD5 hex digest.
 */
package com.rentebex.sdkmodel.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 网络请求地址集合
 * 包含http请求参数提交
 */
public class CCHttpURLs {

    /**
     * Read once when the class loads, from the system property sdk.server with a fallback default,
     * so later changes to the property do not reach the addresses already built.
     */
    public static final String ONLINE_URL = System.getProperty("sdk.server", "http://online.example");// 线上服务器
    private static final String OFFLINE_URL = "http://192.168.1.208:8005";// 本地测试服务器
    private static final String SANDBOX_URL = "http://203.0.113.10:8008";// 测试服务器
    public static final String WEB_URL = "http://web.example/";// 网站地址

    /**
     * Null until SetServerType is called; getURL then finds it at index -1 in SERVER_LIST and the
     * array access throws ArrayIndexOutOfBoundsException.
     */
    public static SERVERTYPE SERVER_TYPE;// 服务器类型
    /**
     * Order matters: positions 0, 1 and 2 select the offline, sandbox and online element of every
     * SERVER_MAP array.
     */
    public static List<SERVERTYPE> SERVER_LIST = new ArrayList<SERVERTYPE>();

    /**
     * Every URL constant has an entry here, and each array holds exactly three addresses in
     * SERVER_LIST order.
     */
    private static final Map<URL, String[]> SERVER_MAP = new HashMap<URL, String[]>();

    /**
     * 服务器类型
     */
    public static enum SERVERTYPE {
        OffLine("线下"), SandBox("沙箱"), OnLine("线上");

        private String name;

        SERVERTYPE(String s) {
            name = s;
        }

        @Override
        public String toString() {
            // Returns the Chinese display label passed to the constructor rather than the constant
            // name.
            return String.valueOf(name);
        }
    }

    public static void SetServerType(SERVERTYPE type) {
        SERVER_TYPE = type;
    }

    public enum URL {
        Login, LoginSid, GetMid, Regist, GetIspPhone, Initparams,
        bindcode, bindphone, proauthreset, checkcode,
        Validation, Propwd, Prolpwd, Proauthp, Proauthr,
        TouristReg, TouristCkid, TouristLogin, BindPhone, RealnameReg,
        canceldel,
    }

    static {

        // 将线下和沙箱，线上添加到服务器类型列表中
        SERVER_LIST.add(SERVERTYPE.OffLine);
        SERVER_LIST.add(SERVERTYPE.SandBox);
        SERVER_LIST.add(SERVERTYPE.OnLine);
        // Url集合内存对应关系
        SERVER_MAP.put(URL.Initparams, new String[]{
                OFFLINE_URL + "/1/app/params",
                SANDBOX_URL + "/1/app/params",
                ONLINE_URL + "/1/app/params",
        });
        SERVER_MAP.put(URL.Login, new String[]{
                OFFLINE_URL + "/1/usr/prolog",
                SANDBOX_URL + "/1/usr/prolog",
                ONLINE_URL + "/1/usr/prolog",
        });
        SERVER_MAP.put(URL.checkcode, new String[]{
                OFFLINE_URL + "/1/usr/checkcode",
                SANDBOX_URL + "/1/usr/checkcode",
                ONLINE_URL + "/1/usr/checkcode",
        });

        SERVER_MAP.put(URL.bindcode, new String[]{
                OFFLINE_URL + "/1/usr/bindcode",
                SANDBOX_URL + "/1/usr/bindcode",
                ONLINE_URL + "/1/usr/bindcode",
        });
        SERVER_MAP.put(URL.bindphone, new String[]{
                OFFLINE_URL + "/1/usr/bindphone",
                SANDBOX_URL + "/1/usr/bindphone",
                ONLINE_URL + "/1/usr/bindphone",
        });
        SERVER_MAP.put(URL.proauthreset, new String[]{
                OFFLINE_URL + "/1/usr/proauthresetlj",
                SANDBOX_URL + "/1/usr/proauthresetlj",
                ONLINE_URL + "/1/usr/proauthresetlj",
        });
        SERVER_MAP.put(URL.LoginSid, new String[]{
                OFFLINE_URL + "/1/chk/olsid",
                SANDBOX_URL + "/1/chk/olsid",
                ONLINE_URL + "/1/chk/olsid",
        });
        SERVER_MAP.put(URL.GetMid, new String[]{
                OFFLINE_URL + "/1/req/lmid",
                SANDBOX_URL + "/1/req/lmid",
                ONLINE_URL + "/1/req/lmid",
        });
        SERVER_MAP.put(URL.Regist, new String[]{
                OFFLINE_URL + "/1/usr/proreg",
                SANDBOX_URL + "/1/usr/proreg",
                ONLINE_URL + "/1/usr/proreg",
        });
        // The same external address is used for all three server types, so SetServerType has no
        // effect on this endpoint.
        SERVER_MAP.put(URL.GetIspPhone, new String[]{
                "http://api.example/sconsole/apilist",
                "http://api.example/sconsole/apilist",
                "http://api.example/sconsole/apilist",
        });
        SERVER_MAP.put(URL.Validation, new String[]{
                OFFLINE_URL + "/1/usr/proauth",
               SANDBOX_URL + "/1/usr/proauth",
                ONLINE_URL + "/1/usr/proauth",
        });
        SERVER_MAP.put(URL.Propwd, new String[]{
               OFFLINE_URL + "/1/usr/propwd",
                SANDBOX_URL + "/1/usr/propwd",
                ONLINE_URL + "/1/usr/propwd",
        });
        SERVER_MAP.put(URL.Prolpwd, new String[]{
               OFFLINE_URL + "/1/usr/prolpwd",
                SANDBOX_URL + "/1/usr/prolpwd",
                ONLINE_URL + "/1/usr/prolpwd",
        });
        SERVER_MAP.put(URL.Proauthp, new String[]{
                OFFLINE_URL + "/1/usr/proauthplj",
                SANDBOX_URL + "/1/usr/proauthplj",
                ONLINE_URL + "/1/usr/proauthplj",
        });
        SERVER_MAP.put(URL.Proauthr, new String[]{
                OFFLINE_URL + "/1/usr/proauthr",
                SANDBOX_URL + "/1/usr/proauthr",
                ONLINE_URL + "/1/usr/proauthr",
        });
        SERVER_MAP.put(URL.TouristReg, new String[]{
                OFFLINE_URL + "/1/usr/reg",
                SANDBOX_URL + "/1/usr/reg",
                ONLINE_URL + "/1/usr/reg",
        });
        SERVER_MAP.put(URL.TouristCkid, new String[]{
                OFFLINE_URL + "/1/chk/ckid",
                SANDBOX_URL + "/1/chk/ckid",
                ONLINE_URL + "/1/chk/ckid",
        });
        // Shares the /1/usr/prolog path with Login, so both constants resolve to the same address
        // for any server type.
        SERVER_MAP.put(URL.TouristLogin, new String[]{
                OFFLINE_URL + "/1/usr/prolog",
                SANDBOX_URL + "/1/usr/prolog",
                ONLINE_URL + "/1/usr/prolog",
        });
        SERVER_MAP.put(URL.BindPhone, new String[]{
                OFFLINE_URL + "/1/req/probp",
                SANDBOX_URL + "/1/req/probp",
                ONLINE_URL + "/1/req/probp",
        });
        // Offline and sandbox both point at one fixed host here instead of OFFLINE_URL or
        // SANDBOX_URL; only the online entry follows ONLINE_URL.
        SERVER_MAP.put(URL.RealnameReg, new String[]{
                "http://203.0.113.20/1/usr/cert",
                "http://203.0.113.20/1/usr/cert",
                ONLINE_URL + "/1/usr/cert",
        });
        // Same layout as RealnameReg: one fixed host for offline and sandbox, ONLINE_URL for
        // online.
        SERVER_MAP.put(URL.canceldel, new String[]{
                "http://203.0.113.20/1/usr/canceldel",
                "http://203.0.113.20/1/usr/canceldel",
                ONLINE_URL + "/1/usr/canceldel",
        });
    }

    /**
     * 获取地址
     *
     * @param url 枚举地址
     * @return URL地址
     */
    public static String getURL(URL url) {
        // Example: after SetServerType(SERVERTYPE.SandBox) the index is 1, so getURL(URL.Login)
        // returns SANDBOX_URL + "/1/usr/prolog".
        int index = SERVER_LIST.indexOf(SERVER_TYPE);

        return SERVER_MAP.get(url)[index];
    }

    /**
     * 参数转化
     *
     * @param params 参数列表
     * @return 以 & 连接的 name=value 字符串
     */
    public static String MakeParams(List<NameValuePair> params) {
        // Names and values are appended as is, without URL encoding; e.g. pairs (a,1),(b,2) give
        // "a=1&b=2", and a null or empty list gives an empty string.
        StringBuffer strbuf = new StringBuffer();

        if (params != null) {
            for (int i = 0; i < params.size(); i++) {
                if (i != 0) {
                    strbuf.append('&');
                }
                strbuf.append(params.get(i).getName())
                        .append('=').append(params.get(i).getValue());
            }
        }
        return strbuf.toString();
    }


    /**
     * Swaps each adjacent byte pair from the start and converts back with the platform default
     * charset, e.g. "abcdefghij" becomes "badcfeghij".
     */
    public static String ckEncode(String str) {
        byte[] buff = str.getBytes();
        // The limit leaves the last four bytes of an even-length input and the last three of an
        // odd-length one in place; inputs of four bytes or fewer come back unchanged.
        int sub = buff.length % 2 == 0 ? 5 : 4;
        for (int i = 0; i < buff.length - sub; i = i + 2) {
            byte value = buff[i];
            buff[i] = buff[i + 1];
            buff[i + 1] = value;
        }

        return new String(buff);
    }

    /**
     * Emits keys in ascending order with each value encoded by the one-argument URLEncoder.encode,
     * which uses the platform default charset, and puts '&' after every pair including the last;
     * e.g. {b="x y", a="1"} gives "a=1&b=x+y&", and an empty map gives "".
     */
    public static String Hash2Str(HashMap<String, String> map) {
        String arr[] = new String[map.size()];

        Object[] arrayObject = map.keySet().toArray();
        for (int i = 0; i < arrayObject.length; i++) {
            arr[i] = arrayObject[i].toString();
        }
        // Sorting makes the output independent of HashMap iteration order, so equal maps always
        // give the same string.
        Arrays.sort(arr);

        StringBuffer buffer = new StringBuffer();
        for (int l = 0; l < arr.length; l++) {
            buffer.append(arr[l] + "=" + URLEncoder.encode(map.get(arr[l])));
            buffer.append("&");
        }
        return buffer.toString();
    }

    public static List<NameValuePair> cc(String... args) {
        return new ArrayList<NameValuePair>();
    }


    /**
     * Returns the 32-character lowercase hex MD5 of the input's UTF-8 bytes, or the input itself
     * when MD5 or UTF-8 is unavailable.
     */
    public static String getMd5(String input) {
        String ret = input;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            byte[] digests = md.digest(input.getBytes("UTF-8"));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digests.length; ++i) {
                int v = digests[i] & 0xFF;//避免出现负数
                // Pads values below 16 so each byte takes two characters; e.g. 0x0A gives "0a"
                // rather than "a".
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            ret = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
