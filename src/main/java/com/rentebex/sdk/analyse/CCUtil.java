/*
 * Static helpers: one turns a string-keyed map into a JSONObject with URL-encoded keys and string
 * values, the other computes a lowercase hex MD5 digest.
 */
package com.rentebex.sdk.analyse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONObject;

public class CCUtil
{
    /**
     * Every key is URL-encoded as UTF-8, and so is each String value; other values are put
     * unchanged. For example {"a b":"x&y","n":3} becomes {"a+b":"x%26y","n":3}. An entry that
     * fails is logged and skipped while the rest are still added. Being static synchronized, the
     * method locks on CCUtil.class.
     */
    public synchronized static JSONObject mapToJsonObj(Map< String, Object > params)
    {
        JSONObject obj = new JSONObject();
        Set< Map.Entry< String, Object > > param = params.entrySet();
        for (Iterator< Entry< String, Object > > it = param.iterator(); it.hasNext();)
        {
            Entry< String, Object > e = it.next();
            String key = e.getKey();
            Object v = e.getValue();
            try
            {
                if (v instanceof String)
                {
                    obj.put(URLEncoder.encode(key, "UTF-8"), URLEncoder.encode((String)v, "UTF-8"));
                }
                else
                {
                    obj.put(URLEncoder.encode(key, "UTF-8"), v);
                }
            }
            catch (Exception e1)
            {
                CCLog.e("mapToJsonObj error, " + e1.getMessage());
            }
        }
        
        return obj;
    }
    
    /**
     * Each char is cast to a byte, which keeps only its low 8 bits. For ASCII input the digest
     * therefore matches CCUploader.getMd5. It returns "" when no MD5 instance can be created, and
     * otherwise gives 32 zero-padded lowercase hex characters.
     */
    public static String getMD5(String src) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (Exception e)
        {
            CCLog.d("md5 exception " + e.getMessage());
            
            return "";
        }
        
        char[] charArray = src.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        
        for (int i = 0; i < charArray.length; i++)
        {
            byteArray[i] = (byte)charArray[i];
        }
        byte[] md5Bytes = md.digest(byteArray);
        
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++)
        {
            int val = ((int)md5Bytes[i]) & 0xff;
            if (val < 16)
            {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
    
}
