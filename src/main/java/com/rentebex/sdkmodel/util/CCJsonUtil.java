/*
 * Wraps org.json reads so that a missing key, a wrong type or a parse error gives a fixed fallback
 * instead of an exception. Booleans fall back to false, numbers to 0, strings to "", and objects,
 * arrays and failed parses to null. Callers therefore cannot tell a stored 0 or false from an
 * absent key.
 */
package com.rentebex.sdkmodel.util;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json 工具类
 */
public final class CCJsonUtil {

	public static String map2JsonString(Map<String, Object> mapData) {
		JSONObject json = new JSONObject(mapData);
		return json.toString();
	}

	public static boolean checkGetBoolean(JSONObject obj, String key) {
		try {
			return obj.getBoolean(key);
		} catch (Exception e) {
			return false;
		}
	}

	public static double checkGetDouble(JSONObject obj, String key) {
		try {
			return obj.getDouble(key);
		} catch (Exception e) {
			return 0;
		}
	}

	public static int checkGetInt(JSONObject obj, String key) {

		try {
			return obj.getInt(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A non-object element fails the cast and an index out of range throws; both give null.
	 */
	public static JSONObject checkGetJSONObject(JSONArray arry, int position) {
		try {
			return (JSONObject) arry.get(position);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONArray checkGetJsonArray(JSONObject obj, String key) {

		try {
			return obj.getJSONArray(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject checkGetJsonObject(JSONArray array, int index) {
		try {
			return array.getJSONObject(index);
		} catch (Exception e) {
			return null;
		}
	}

	public static JSONObject checkGetJsonObject(JSONObject obj, String key) {
		try {
			return (JSONObject) obj.get(key);
		} catch (Exception e) {
			return null;
		}
	}

	public static long checkGetLong(JSONObject obj, String key) {
		try {
			return obj.getLong(key);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * A JSONException, for example from a NaN or infinite double, is ignored and the object is
	 * left unchanged.
	 */
	public static void checkPut(JSONObject jsonObj, String key, Object val) {
		try {
			jsonObj.put(key, val);
		} catch (JSONException e) {
			
		}
	}

	public static String checkGetString(JSONObject obj, String key) {
		try {
			return obj.getString(key);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * String to  Json
	 * 
	 * @param content
	 *            json 字符串
	 * @return JSONObject，解析失败时为 null
	 */
	public static JSONObject string2JSONObject(String content) {

		JSONObject jsonObject = null;

		try {
			// Null content and malformed text both end in null, so callers must check for it.
			jsonObject = new JSONObject(content);
		} catch (Exception exception) {
			jsonObject = null;
		}

		return jsonObject;
	}
}
