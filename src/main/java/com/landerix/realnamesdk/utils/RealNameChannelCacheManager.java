/*
 * Keeps a small on-device cache of real-name user records and payment data as JSON files under a
 * root picked anew on each call by getAvailableMainPath. That method prefers app-specific external
 * storage, falls back to internal storage, and creates the SDK directory tree on first use. One
 * multi-entry file holds a "list" array of user objects keyed by id_num_encode, and a single-entry
 * file holds the current user. Further files hold pay data and added-user text. Read methods parse
 * entries through parseUserJson and turn I/O or JSON errors into null, zero or false after
 * printing the stack trace.
 */
package com.landerix.realnamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.landerix.realnamesdk.model.RealNameChannelModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealNameChannelCacheManager {
	private static RealNameChannelCacheManager mInstance;
	private Context context;
	private RealNameChannelCacheManager(Context context){
		this.context = context;
	}
	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their context argument and reuse the context from the first call.
	 */
	public static synchronized RealNameChannelCacheManager getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new RealNameChannelCacheManager(context);
		}
		return mInstance;
	}

	/**
	 * Directories created under the storage root, parent first. PATH_COCOSDK is also the marker
	 * checked before any of them are created.
	 */
	private static final String strPaths[] = { RealNameConstant.PATH_MAIN,
			RealNameConstant.PATH_COCOSDK, RealNameConstant.PATH_TEMP,
			RealNameConstant.PATH_HEADICON_CACHE };

	/**
	 * 检测SDCard是否已加载.
	 * 
	 * @return true：成功，false：失败.
	 */
	private boolean checkSDCardDir() {
		// Unmounted external storage sends getAvailableMainPath to the internal fallback.
		if (!Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		try {
			String strSDRoot = context.getExternalFilesDir(null)
					.toString();
			File file = new File(strSDRoot
					+ RealNameConstant.PATH_COCOSDK);

			// An existing sdk directory is taken as proof that the whole tree is already built, so
			// the loop below runs only on first use.
			if (file.exists()) {
				return true;
			}
			for (int i = 0; i < strPaths.length; i++) {
				File path = new File(strSDRoot + strPaths[i]);
				if (path.exists()) {
					continue;
				}
				// Stops at the first directory that cannot be created; mkdirs also builds any
				// missing parents.
				if (!path.mkdirs()) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 检测内存是否已加载.
	 * 
	 * @return true：成功，false：失败.
	 */
	private boolean checkAppDataDir() {

		try {
			// Same steps as checkSDCardDir, rooted in the app's internal files directory, which
			// needs no mount check.
			String strRoot = context.getFilesDir().getAbsolutePath();

			File file = new File(strRoot
					+ RealNameConstant.PATH_COCOSDK);

			if (file.exists()) {
				return true;
			}
			for (int i = 0; i < strPaths.length; i++) {
				File path = new File(strRoot + strPaths[i]);
				if (path.exists()) {
					continue;
				}
				if (!path.mkdirs()) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取能用路径.
	 * 
	 * @return String,满足条件返回相应的路径，否则返回null.
	 */
	public String getAvailableMainPath() {
		String mainPath = null;
		// Each call re-runs the directory checks, so every cache operation touches the file system
		// again before it reads or writes.
		if (checkSDCardDir()) {
			mainPath = context.getExternalFilesDir(null).toString();
		} else if (checkAppDataDir()) {
			mainPath = context.getFilesDir().getAbsolutePath();
		} else {
			mainPath = null;
		}

		return mainPath;
	}

	/**
	 * 获取本地用户数量.
	 * 
	 * @return int,用户数量.
	 */
	public int getCacheUserCount() {
		int userCount = 0;
		String mainPath = getAvailableMainPath();
		if (TextUtils.isEmpty(mainPath)) {
			return 0;
		}
		String cacheuser = "";
		try {
			cacheuser = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_CHCACHE);
			if (!TextUtils.isEmpty(cacheuser)) {
				JSONObject obj = new JSONObject(cacheuser);
				// getJSONArray throws when "list" is missing or is not an array, and the catch
				// below then leaves the count at 0.
				JSONArray jsonuser = obj.getJSONArray("list");
				if (null != jsonuser) {
					userCount = jsonuser.length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userCount;
	}

	/**
	 * 读出单个缓存在SDCard里的用户账号信息.
	 * 
	 * @param str_id_num_encode
	 *            用户id加密
	 * @return 用户信息，不匹配或不存在时返回null.
	 */
	public RealNameChannelModel readLatestCacheUser(String str_id_num_encode) {
		String mainPath = getAvailableMainPath();
		RealNameChannelModel user = null;
		try {
			File file = new File(mainPath + RealNameConstant.FILE_CACHEONE);
			if (file.exists()) {
				String jsonObjectStr = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_CACHEONE);
				
				RealNameLog.i("jsonObject:" + jsonObjectStr.toString());
				JSONObject jsonObject = new JSONObject(jsonObjectStr);
				// getString throws when the stored object has no id_num_encode, and the catch
				// turns that into null. A different id also gives null, so this method never
				// returns the single-user file for another user.
				if (!jsonObject.getString("id_num_encode").equals(str_id_num_encode)) {
					return null;
				}
				user = parseUserJson(new JSONObject(jsonObjectStr));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}
	/**
	 * 读出多个个缓存在SDCard里的用户账号信息.
	 * 
	 * @param str_id_num_encode
	 *            用户id加密
	 * @return 匹配的用户列表.
	 */
	public ArrayList<RealNameChannelModel> readAllCacheUser(String str_id_num_encode) {
		String mainPath = getAvailableMainPath();
		if (TextUtils.isEmpty(mainPath)) {
			return null;
		}
		ArrayList<RealNameChannelModel> userlist = null;
		try {
			String content = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_CHCACHE);
			if (!TextUtils.isEmpty(content)) {
				JSONObject obj = new JSONObject(content);
				JSONArray jsonuser = obj.getJSONArray("list");
				// The result stays null when the file is empty or its list is empty. It becomes an
				// empty list when entries exist but none match str_id_num_encode.
				if (null != jsonuser && jsonuser.length() > 0) {
					userlist = new ArrayList<RealNameChannelModel>();
					for (int i = 0; i < jsonuser.length(); i++) {
						JSONObject obj2 = jsonuser.getJSONObject(i);
						if (null != obj2) {
							RealNameChannelModel user = parseUserJson(obj2);
							// parseUserJson returns null for entries without id_num_encode, so
							// those entries are skipped.
							if (null != user && str_id_num_encode.equals(user.getId_num_encode())) {
								RealNameLog.d("取出数据：" + user.toString());
								userlist.add(user);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userlist;
	}

	/**
	 * 删除单个缓存在SDCard里的用户账号信息.
	 * 
	 * @param user
	 *            用户数据.
	 * @return boolean，成功返回true，否则false.
	 */
	public boolean delOneCacheUser(RealNameChannelModel user) {
		if (null == user) {
			return false;
		}
		boolean bret = false;

		try {
			String mainPath = getAvailableMainPath();
			if (TextUtils.isEmpty(mainPath)) {
				return false;
			}
			String content = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_CHCACHE);
			if (!TextUtils.isEmpty(content)) {
				try {
					JSONObject oldObj = new JSONObject(content);
					JSONArray objs = oldObj.getJSONArray("list");
					JSONArray arrayObjs = new JSONArray();
					if (null != objs && objs.length() > 0) {
						boolean ishavecache = false;
						// Copies every entry except those whose id matches, so all duplicates of
						// that id are removed in one pass.
						for (int i = 0; i < objs.length(); i++) {
							JSONObject jsonobj = objs.getJSONObject(i);

							if (user.getId_num_encode().equals(
									jsonobj.optString("id_num_encode"))) {
								ishavecache = true;
							} else {
								arrayObjs.put(jsonobj);
							}
						}
						// The file is rewritten only when something was removed, and the write
						// result becomes the return value.
						if (ishavecache) {
							oldObj.remove("list");
							oldObj.put("list", arrayObjs);
							return RealNameFileUtil.writeData(context, oldObj.toString(),
									mainPath + RealNameConstant.FILE_CHCACHE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return false;
				}
			}
			// nothing to remove counts as success
			bret = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bret;
	}

	/**
	 * 缓存在SDCard里的用户账号信息.
	 * 
	 * @param jsonObject
	 *            用户数据.
	 * @return boolean，成功返回true，否则false.
	 */
	public boolean saveCacheUser(JSONObject jsonObject) {
		if (null == jsonObject) {
			return false;
		}

		boolean bret = false;
		try {
			String mainPath = getAvailableMainPath();
			if (TextUtils.isEmpty(mainPath)) {
				return false;
			}
			String content = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_CHCACHE);
			// The new entry goes first, so the stored list runs from most recent to oldest.
			JSONArray newList = new JSONArray();
			newList.put(jsonObject);
			JSONArray oldlist = new JSONArray();
			JSONObject oldObj = null;
			if (TextUtils.isEmpty(content)) {
				oldObj = new JSONObject();
			} else {
				oldObj = new JSONObject(content);
			}

			// 老数据 数组
			if (null != content) {
				// optJSONArray tolerates a missing or non-array "list" and treats it as having no
				// old entries.
				JSONArray objs = oldObj.optJSONArray("list");

				if (null != objs && objs.length() > 0) {

					for (int i = 0; i < objs.length(); i++) {
						JSONObject obj2 = objs.getJSONObject(i);

						// Old entries with the same id are dropped, so each user appears once, at
						// the head.
						if (!jsonObject.optString("id_num_encode").equals(
								obj2.optString("id_num_encode"))) {
							oldlist.put(objs.getJSONObject(i));
						}
					}
				}
			}

			// 合并数组
			if (oldlist.length() > 2) {
				for (int i = 0; i < 2; i++) {
					newList.put(oldlist.getJSONObject(i));
				}

			} else {
				for (int i = 0; i < oldlist.length(); i++) {
					newList.put(oldlist.getJSONObject(i));
				}
			}
			// Replacing only "list" keeps any other fields already in the stored object.
			oldObj.remove("list");
			oldObj.put("list", newList);
			bret = RealNameFileUtil.writeData(context, oldObj.toString(), mainPath
					+ RealNameConstant.FILE_CHCACHE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}

	/**
	 * 获取支付界面的pay缓存
	 */
	public JSONObject readPayCache() {
		String mainPath = getAvailableMainPath();
		JSONObject jsonPay = null;
		if (TextUtils.isEmpty(mainPath)) {
			return jsonPay;
		}
		try {
			String strCache = RealNameFileUtil.readFile(mainPath
					+ RealNameConstant.FILE_USERPAYCACHEONE_NEW);
			// The newer pay file wins. The older file is read only when the newer one reads as
			// empty, not when the newer one holds malformed JSON.
			if (!TextUtils.isEmpty(strCache)) {
				try {
					jsonPay = new JSONObject(strCache);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				strCache = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_USERPAYCACHEONE);
				if (!TextUtils.isEmpty(strCache)) {
					try {
						jsonPay = new JSONObject(strCache);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonPay;
	}

	/**
	 * 缓存单个缓存在SDCard里的用户账号信息.
	 * 
	 * @param jsonObject
	 *            用户数据.
	 * @return boolean，成功返回true，否则false.
	 */
	public boolean saveCacheUserOne(JSONObject jsonObject) {
		if (null == jsonObject) {
			return false;
		}

		boolean bret = false;
		try {
			String mainPath = getAvailableMainPath();
			// Overwrites the single current-user file that readLatestCacheUser and
			// readAllCacheUserOne read.
			bret = RealNameFileUtil.writeData(context, jsonObject.toString(),
					mainPath + RealNameConstant.FILE_CACHEONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}

	/**
	 * Returns the current user from the single-user file without the id check that
	 * readLatestCacheUser applies. Returns null when the file is empty, cannot be parsed or lacks
	 * id_num_encode.
	 */
	public RealNameChannelModel readAllCacheUserOne() {
		String mainPath = getAvailableMainPath();
		if (TextUtils.isEmpty(mainPath)) {
			return null;
		}
		RealNameChannelModel user = null;
		try {
			String content = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_CACHEONE);
			if (!TextUtils.isEmpty(content)) {
				try {
					user = parseUserJson(new JSONObject(content));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 删除缓存在SDCard里的正在使用的用户账号信息.
	 * 
	 * @return boolean，成功返回true，否则false.
	 */
	public boolean deleteCacheUser() {
		boolean bret = false;
		try {
			String mainPath = getAvailableMainPath();
			if (TextUtils.isEmpty(mainPath)) {
				// With no storage root there is nothing to delete, which counts as success.
				return true;
			}
			bret = RealNameFileUtil.deleteData(context, mainPath + RealNameConstant.FILE_CACHEONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}

	/**
	 * Returns null unless id_num_encode is present; a missing uid or id_encode_duration becomes an
	 * empty string.
	 */
	private RealNameChannelModel parseUserJson(JSONObject json) throws JSONException {
		RealNameChannelModel result = null;
		if (json.has("id_num_encode")) {
			result = new RealNameChannelModel();
			result.setUid(json.has("uid") ? json.optString("uid") : "");
			result.setId_num_encode(json.has("id_num_encode") ? json
					.optString("id_num_encode") : "");
			result.setId_encode_duration(json.has("id_encode_duration") ? json
					.optString("id_encode_duration") : "");
		}
		return result;
	}

	/**
	 * 缓存单个缓存在SDCard里的用户账号信息.
	 * 
	 * @param jsonObject
	 *            用户数据.
	 * @return boolean，成功返回true，否则false.
	 */
	public boolean saveCacheUserPayOne(JSONObject jsonObject) {
		if (null == jsonObject) {
			return false;
		}

		boolean bret = false;
		try {
			String mainPath = getAvailableMainPath();
			// Writes to the newer pay file, the one readPayCache checks first.
			bret = RealNameFileUtil.writeData(context, jsonObject.toString(),
					mainPath + RealNameConstant.FILE_USERPAYCACHEONE_NEW);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}
	
	
	/**
	 * 保存添加用户的json文件
	 * 
	 * @param jsonArray
	 *            用户数据.
	 */
	public boolean saveUserText(JSONArray jsonArray) {
		// An empty array is rejected, and a null argument throws here, before the try.
		if (jsonArray.length() <= 0) {
			return false;
		}

		boolean bret = false;
		try {
			String mainPath = getAvailableMainPath();
			// Writes the array twice, once through writeData and once through writeDataNoCompress.
			// The returned flag reflects only the second write.
			bret = RealNameFileUtil.writeData(context, jsonArray.toString(), mainPath
					+ RealNameConstant.FILE_NEWUSERTEXT);
			bret = RealNameFileUtil.writeDataNoCompress(context, jsonArray.toString(), mainPath
					+ "/RealNameSDK/sdk/newUserNoCompress");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bret;
	}

	/**
	 * 读取添加用户的json文件
	 * 
	 * @return json文件.
	 */
	public JSONArray readCacheUsertext() {
		JSONArray array = null;
		String mainPath = getAvailableMainPath();
		if (TextUtils.isEmpty(mainPath)) {
			return array;
		}
		try {
			// Reads the file that saveUserText writes through writeData; content that cannot be
			// parsed gives null.
			String strCache = RealNameFileUtil.readFile(mainPath + RealNameConstant.FILE_NEWUSERTEXT);

			if (!TextUtils.isEmpty(strCache)) {

				try {
					array = new JSONArray(strCache);
				} catch (JSONException e) {

					e.printStackTrace();

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * Convenience entry that fetches the singleton and discards the save result.
	 */
	public static void saveCacheUser(Context context, JSONObject userJson) {
		if (null != userJson) {
			RealNameChannelCacheManager.getInstance(context).saveCacheUser(userJson);

		}
	}

}
