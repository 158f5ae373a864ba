/*
 * Picks a writable base directory for the SDK cache and keeps small JSON files under it: cached
 * user accounts, payment data and user text. Every public read or write first calls
 * getAvailableMainPath. That method chooses between the shared external storage root, the app's
 * internal files directory and the app-specific external directory, based on API level and storage
 * permission, and creates the joyCache subdirectories on the way. Accounts are stored as a "list"
 * array in userCache, with one separate account record in userCacheOne. Records are parsed into
 * CCCacheUser by parseUserJson. File I/O goes through CCFileUtil, and most exceptions are
 * swallowed, so callers get null, 0 or false instead.
 */
package com.rentebex.sdkmodel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.rentebex.android.http.CCLog;
import com.rentebex.sdk.CCCacheUser;
import com.rentebex.sdkmodel.jni.CCJniUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CCCacheManager {
	/**
	 * Context from the first getInstance call. It is used for the files directories, the
	 * permission check and every CCFileUtil write.
	 */
	private Context context;
	
	
	  
    /**
     * Relative directories created under the chosen base. The check methods test only the last
     * three for existence. Because mkdirs also creates parents, /joyCache exists once any child
     * has been made.
     */
    private static final String[] strPaths = new String[]{"/joyCache", "/joyCache/sdk",
            "/joyCache/sdk/temp","/joyCache/sdk/headiconCache"};
	private static CCCacheManager mInstance = null;

	private CCCacheManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Synchronized lazy singleton. The context from the first call is kept for the life of the
	 * process, and later context arguments are ignored.
	 */
	public static synchronized CCCacheManager getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new CCCacheManager(context);
		}
		
		return mInstance;
	}
	
	// 检测 SDCard 目录是否正常
    private boolean checkSDCardDir() {
        // Only the MEDIA_MOUNTED state counts as usable. Read-only or removed storage returns
        // false before any directory is touched.
        boolean isSdCardWorked = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!isSdCardWorked) {
            return false;
        }
        try {
            String fileDirPath = Environment.getExternalStorageDirectory().toString();
        	String cacPath = fileDirPath + "/joyCache/sdk";
        	String cacPath1 = fileDirPath + "/joyCache/sdk/temp";
        	String cacPath2 = fileDirPath + "/joyCache/sdk/headiconCache";
        	File cacFileDir = new File(cacPath);
        	File cacFileDir1 = new File(cacPath1);
        	File cacFileDir2 = new File(cacPath2);
        	// Fast path: if sdk, temp and headiconCache all exist, nothing is created.
        	if (cacFileDir.exists() && cacFileDir1.exists() && cacFileDir2.exists()) {
                return true;
            }
            // Otherwise each missing directory is created in array order. The first mkdirs failure
            // returns false and may leave earlier directories behind.
            for (int i = 0; i < strPaths.length; i++) {
                String path = fileDirPath + strPaths[i];
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
    }

    // 检测应用私有目录是否正常
    private boolean checkAppDataDir() {
        try {
        	// Same create-if-missing logic as checkSDCardDir, rooted at the internal files
        	// directory, so no media state check is needed.
        	String fileDirPath = context.getFilesDir().getAbsolutePath();

        	String cacPath = fileDirPath + "/joyCache/sdk";
        	String cacPath1 = fileDirPath + "/joyCache/sdk/temp";
        	String cacPath2 = fileDirPath + "/joyCache/sdk/headiconCache";
        	File cacFileDir = new File(cacPath);
        	File cacFileDir1 = new File(cacPath1);
        	File cacFileDir2 = new File(cacPath2);
        	if (cacFileDir.exists() && cacFileDir1.exists() && cacFileDir2.exists()) {
                return true;
            }
            for (int i = 0; i < strPaths.length; i++) {
                String path = fileDirPath + strPaths[i];
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
    }

    /**
     * 返回可用的磁盘主目录位置
     *
     * @return null: 缓存目录不可用
     */
    public String getAvailableMainPath() {
    	String path = null;
    	// Up to API 30, the shared storage root is preferred when checkPermission passes and its
    	// directories can be made; the internal files directory is the fallback. Example: on API
    	// 29 with WRITE_EXTERNAL_STORAGE granted, the result is the external storage root. On API
    	// 30, checkPermission returns false, so the internal files directory is used.
    	if(Build.VERSION.SDK_INT <= 30) {
    		if(checkPermission(context)) {
    			if (checkSDCardDir()) {
                    path = Environment.getExternalStorageDirectory().toString();
                } else if (checkAppDataDir()) {
                    path = context.getFilesDir().getAbsolutePath();
                }
    		}else {
    			//没有存储权限
                if (checkAppDataDir()) {
                    path = context.getFilesDir().getAbsolutePath();
                }
    		}
		}else {
			//存储目录
			if (checkAndroidDataDir()) {
                path = context.getExternalFilesDir(null).getAbsolutePath();
            }
		}
        return path;
    }
    public static  boolean checkPermission(Context mContext) {
		boolean Permission = true;
		
		// Below API 23 write permission is assumed. From API R upward false is returned before the
		// check result is read, so shared storage is never chosen there.
		if(Build.VERSION.SDK_INT>=23){
			int check = mContext.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
			if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.R) {
				//11新增
				return false;
			}
			if(check != PackageManager.PERMISSION_GRANTED){
				CCLog.i("没有授权");
				Permission = false;
			}else{
				CCLog.i("已授权");
			}
		}
		
		return Permission;
	}
    // 检测应用外部私有目录是否正常
    private boolean checkAndroidDataDir() {
        try {
        	// If getExternalFilesDir returns null, this dereference throws and the catch below
        	// reports false.
        	String fileDirPath = context.getExternalFilesDir(null).getAbsolutePath();

        	String cacPath = fileDirPath + "/joyCache/sdk";
        	String cacPath1 = fileDirPath + "/joyCache/sdk/temp";
        	String cacPath2 = fileDirPath + "/joyCache/sdk/headiconCache";
        	File cacFileDir = new File(cacPath);
        	File cacFileDir1 = new File(cacPath1);
        	File cacFileDir2 = new File(cacPath2);
        	if (cacFileDir.exists() && cacFileDir1.exists() && cacFileDir2.exists()) {
                return true;
            }
            for (int i = 0; i < strPaths.length; i++) {
                String path = fileDirPath + strPaths[i];
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.mkdirs()) {
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
    }
	
	public int getCacheUserCount() {
		String cacheUserPath = getAvailableMainPath();
		// Returns 0 when there is no base path, the file content is empty, "list" is missing
		// (getJSONArray throws and is caught) or the JSON is unparsable.
		if(TextUtils.isEmpty(cacheUserPath)) {
			return 0;
		}
		cacheUserPath += "/joyCache/sdk/userCache";
		
		int len = 0;
		try {
			String json = CCFileUtil.readFile(cacheUserPath);
			if (!TextUtils.isEmpty(json)) {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray userArr = jsonObj.getJSONArray("list");
				if (userArr != null)
					len = userArr.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return len;
	}
	
	public CCCacheUser readLatestCacheUser() {
		// Reads the single saved account from userCacheOne. If that file is absent, it falls back
		// to joyUserCache_0_2: the file's bytes go through CCJniUtil.DecodeString, and the object
		// at user[0]._data.account is taken. A missing key anywhere in that chain throws, is
		// caught, and the method returns null.
		String mainPath = getAvailableMainPath();
		String cacheUserPath = mainPath + "/joyCache/sdk/userCacheOne";
		CCCacheUser cacheUser = null;
		try {
			String json = null;
			File userCache = new File(cacheUserPath);
			if(userCache.exists()) {
				json = CCFileUtil.readFile(cacheUserPath);
			} else if (new File(mainPath + "/joyCache/joyUserCache_0_2").exists()) {
				cacheUserPath = mainPath + "/joyCache/joyUserCache_0_2";
				byte[] content = CCFileUtil.readFile_joy(cacheUserPath);
				String decodeContent = CCJniUtil.DecodeString(content, true);
				JSONObject oldUserObj = new JSONObject(decodeContent);
				JSONArray oldUserArr = oldUserObj.optJSONArray("user");
				JSONObject arrValue = (JSONObject) oldUserArr.opt(0);
				json = arrValue.optJSONObject("_data").optJSONObject("account").toString();
			}
			// Both branches lead to one JSON string for parseUserJson. json stays null when
			// neither file exists, so null is returned.
			if (json != null) {
				JSONObject jsonObj = new JSONObject(json);
				cacheUser = parseUserJson(jsonObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheUser;
	}
	
	public ArrayList<CCCacheUser> readAllCacheUser() {
		// Returns null, not an empty list, when there is no path, no content, an empty or missing
		// list, or a parse error. Entries that parseUserJson rejects are skipped rather than
		// added.
		String cacheUserPath = getAvailableMainPath();
		if(TextUtils.isEmpty(cacheUserPath)) {
			return null;
		}
		cacheUserPath += "/joyCache/sdk/userCache";
		ArrayList<CCCacheUser> userList = null;
		try {
			String json = CCFileUtil.readFile(cacheUserPath);
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONArray userArr = jsonObj.getJSONArray("list");
					if (userArr != null && userArr.length() > 0) {
						userList = new ArrayList<CCCacheUser>();
						JSONObject itemObj = null;
						CCCacheUser oneUser = null;
						for (int i = 0; i < userArr.length(); i++) {
							itemObj = userArr.getJSONObject(i);
							if (itemObj != null) {
								oneUser = parseUserJson(itemObj);
								if (oneUser != null) {
									userList.add(oneUser);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return userList;
	}
	
	/**
	 * 删除当前缓存的一个用户
	 * @param toDelUser
	 */
	public boolean delOneCacheUser(CCCacheUser toDelUser) {
		// Works in two steps. First, if userCacheOne holds the same uid, it is removed through
		// deleteCacheUser. Then that uid is filtered out of the userCache list.
		if (toDelUser == null)
			return false;
		
		boolean removeOk = false;
		String mainPath = getAvailableMainPath();
		if(TextUtils.isEmpty(mainPath)) {
			return false;
		}
		String delUserPath = mainPath + "/joyCache/sdk/userCache";
		String oneUserPath = mainPath + "/joyCache/sdk/userCacheOne";
		
		try {
			String json = CCFileUtil.readFile(delUserPath);
			String oneJson = CCFileUtil.readFile(oneUserPath);
			//判断目前的缓存最后一个账号文件是否要删除
			if (!TextUtils.isEmpty(oneJson)) {
				try {
					JSONObject jsonObj = new JSONObject(oneJson);
					String uid = jsonObj.optString("uid");
					if (toDelUser.getUid().equals(uid)) {
						deleteCacheUser();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject sourceObj = new JSONObject(json);
					JSONArray userArr = sourceObj.getJSONArray("list");
					
					JSONArray newUserArr = new JSONArray();
					if (userArr != null && userArr.length() > 0) {
						boolean hasFound = false;
						JSONObject itemObj = null;
						for (int i = 0; i < userArr.length(); i++) {
							itemObj = userArr.getJSONObject(i);
							
							// Every entry with a matching uid is dropped in this single pass, so
							// duplicates all go at once.
							if (toDelUser.getUid().equals(itemObj.optString("uid"))) {
								hasFound = true;
							} else {
								newUserArr.put(itemObj);
							}
						}
						// The file is rewritten only when something was removed, and the result is
						// writeData's result. If the uid was not in the list, or the list was
						// empty, execution falls through and true is returned.
						if (hasFound) {
							sourceObj.remove("list");
							sourceObj.put("list", newUserArr);
							return CCFileUtil.writeData(context, sourceObj.toString(), delUserPath);
						}
					}
				} catch (JSONException e) {
					// Malformed list JSON returns false, even though userCacheOne may already have
					// been deleted above.
					e.printStackTrace();
					return removeOk;
				}
			}
			
			removeOk = true;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return removeOk;
	}
	
	/**
	 * 缓存 n 个用户
	 * 列表中，保留新账号及最多 2 个其他账号，并删除其余账号
	 * @param newCacheUser
	 * @return true保存成功，false保存失败
	 */
	public boolean saveCacheUser(JSONObject newCacheUser) {
		if (newCacheUser == null)
			return false;
		
		String cacheUserPath = getAvailableMainPath();
		boolean isSaveOk = false;
		if(TextUtils.isEmpty(cacheUserPath)) {
			return isSaveOk;
		}
		cacheUserPath += "/joyCache/sdk/userCache";
		
		try {
			String userCacheStr = CCFileUtil.readFile(cacheUserPath);
			JSONArray cachedUserArr = new JSONArray();
			// The new account goes in first, so it always heads the saved list.
			cachedUserArr.put(newCacheUser);
			JSONArray oldUserArr = new JSONArray();//临时帐号列表，不包括要保存的帐号
			JSONObject oldUserObj = null;
			if (TextUtils.isEmpty(userCacheStr)) {
				oldUserObj = new JSONObject();
			} else {
				// If the stored text is not valid JSON this throws, the outer catch returns false,
				// and the file is not overwritten.
				oldUserObj = new JSONObject(userCacheStr);
			}
			/*
			 * 把缓存中的账号先放到一个新的列表里，
			 * 不包括要保存的帐号
			 */
			if (userCacheStr != null) {
				JSONArray arr = oldUserObj.optJSONArray("list");
				if (arr != null && arr.length() > 0) {
					JSONObject itemObj = null;
					for (int i = 0; i < arr.length(); i++) {
						itemObj = arr.getJSONObject(i);
						//不插入要保存的帐号
						if (!newCacheUser.optString("uid").equals(itemObj.optString("uid"))) {
							oldUserArr.put(arr.getJSONObject(i));
						}
					}
				}
			}
			/*
			 * 新帐号放第1个
			 * 其他帐号依次，最多2个
			 */
			if (oldUserArr.length() > 2) {
				for (int k = 0; k < 2; k++) {
					cachedUserArr.put(oldUserArr.getJSONObject(k));
				}
			} else {
				for (int k = 0; k < oldUserArr.length(); k++) {
					cachedUserArr.put(oldUserArr.getJSONObject(k));
				}
			}
			//保存缓存文本
			oldUserObj.remove("list");
			// Other top-level keys of the stored object are kept; only "list" is replaced.
			oldUserObj.put("list", cachedUserArr);
			isSaveOk = CCFileUtil.writeData(context, oldUserObj.toString(), cacheUserPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaveOk;
	}
	
	public boolean saveCacheUserOne(JSONObject jObject){
		if(jObject == null){
			return false;
		}
		String cacheUserPath = getAvailableMainPath();
		boolean isSaveOk = false;
		// Overwrites userCacheOne with the whole object, so only one account is ever held in this
		// file.
		cacheUserPath += "/joyCache/sdk/userCacheOne";
		try {
			isSaveOk = CCFileUtil.writeData(context, jObject.toString(), cacheUserPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaveOk;
	}
	
	/**
	 * Reads the same file as readLatestCacheUser but without the legacy fallback. Returns null on
	 * no path, empty content, a parse error, or when parseUserJson rejects the object.
	 */
	public CCCacheUser readAllCacheUserOne(){
		String cacheUserPath = getAvailableMainPath();
		if(TextUtils.isEmpty(cacheUserPath)) {
			return null;
		}
		cacheUserPath += "/joyCache/sdk/userCacheOne";
		CCCacheUser cacheUser = null;
		try {
			String json = CCFileUtil.readFile(cacheUserPath);
			if (!TextUtils.isEmpty(json)) {
				try {
					JSONObject jsonObj = new JSONObject(json);
					cacheUser = parseUserJson(jsonObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheUser;
	}
	
	public boolean deleteCacheUser(){
		String cacheUserPath = getAvailableMainPath();
		boolean isSaveOk = false;
		try {
			// With no base path there is nothing to delete, so success is reported.
			if(TextUtils.isEmpty(cacheUserPath)) {
				isSaveOk = true;
			} else {
				cacheUserPath += "/joyCache/sdk/userCacheOne";
				isSaveOk = CCFileUtil.deleteData(context, cacheUserPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaveOk;
	}
	
	/**
	 * 从json创建CCCacheUser对象
	 * @param userObj
	 * @return
	 * @throws JSONException
	 */
	private CCCacheUser parseUserJson(JSONObject userObj) throws JSONException {
		// An object needs at least one of uid, coco or ph to become a CCCacheUser. Otherwise null
		// is returned, and the list reader skips it.
		boolean hasKeyValue = (userObj.has("uid") || userObj.has("coco") || userObj.has("ph"));
		CCCacheUser newUser = null;
		if (hasKeyValue) {
			newUser = new CCCacheUser();
			// Absent keys become empty strings rather than null.
			newUser.setUid(userObj.has("uid") ? userObj.optString("uid") : "");
			newUser.setSid(userObj.has("sid") ? userObj.optString("sid") : "");
			newUser.setCoco(userObj.has("coco") ? userObj.optString("coco") : "");
			newUser.setUn(userObj.has("un") ? userObj.optString("un") : "");
			newUser.setPh(userObj.has("ph") ? userObj.optString("ph") : "");
			newUser.setGt(userObj.has("gt") ? userObj.optString("gt") : "");
			newUser.setTkn(userObj.has("tkn") ? userObj.optString("tkn") : "");
			newUser.setAva(userObj.has("ava") ? userObj.optString("ava") : "");
			newUser.setAli(userObj.has("ali") ? userObj.optString("ali") : "");
			newUser.setCert(userObj.has("iscert") ? userObj.optString("iscert") : "");
			newUser.setAdult(userObj.has("isadult") ? userObj.optString("isadult") : "");
			newUser.setDay(userObj.has("day") ? userObj.optString("day") : "");
			newUser.setPaw(userObj.has("paw") ? userObj.optString("paw") : "");
			newUser.setLogin_ltp(userObj.has("login_ltp") ? userObj.optString("login_ltp") : "");
			CCLog.d("saveobj2:"+userObj.optString("uid"));
			// atp uses optString directly, which also gives an empty string when the key is
			// absent.
			newUser.setAtp(userObj.optString("atp"));
			CCLog.d("saveobj2:"+newUser.getUid());
		}
		return newUser;
	}
	
	//保存充值信息
	public boolean saveCacheUserPayOne(JSONObject jobject){
		if(jobject == null){
			return false;
		}
		String cacheUserPath = getAvailableMainPath();
		boolean isSaveOk = false;
		// Payment data is always written to the newer file name. readPayCache reads
		// userPayCacheOne only as a fallback.
		cacheUserPath += "/joyCache/sdk/userPayCacheOneNew";
		try {
			isSaveOk = CCFileUtil.writeData(context, jobject.toString(), cacheUserPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaveOk;
	}
	//读取充值缓存信息，新文件为空时读取旧文件
	public JSONObject readPayCache(){
		String mainPath = getAvailableMainPath();
		if(TextUtils.isEmpty(mainPath)) {
			return null;
		}
		String cacheUserPath = mainPath + "/joyCache/sdk/userPayCacheOneNew";
		JSONObject redObject = null;
		try {
			String msg=CCFileUtil.readFile(cacheUserPath);
			// The older file is read only when the new file's content is empty. If the new content
			// is present but fails to parse, null is returned without trying the old file.
			if (!TextUtils.isEmpty(msg)) {
				try {
					redObject = new JSONObject(msg);
				} catch (JSONException e) {
					e.printStackTrace();
			    }
			}else{
				String cacheUserPath1 = mainPath + "/joyCache/sdk/userPayCacheOne";
				msg=CCFileUtil.readFile(cacheUserPath1);
				if (!TextUtils.isEmpty(msg)) {
					try {
						redObject = new JSONObject(msg);
					} catch (JSONException e) {
						e.printStackTrace();
				    }
				}
			}
			
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return redObject;
	}
	
	//存储本地用户文本信息
	public boolean saveUserText(JSONArray jArray){
		// An empty array returns false before any path lookup.
		if(jArray.length()<=0){
			return false;
		}
		String mainPath = getAvailableMainPath();
		boolean isSaveOk = false;
		String cacheUserPath = mainPath + "/joyCache/sdk/newUser";
		
		try {
			// The same array is written twice: to newUser through writeData and to
			// newUserNoCompress through writeDataNoCompress. The returned flag is the second
			// write's result.
			isSaveOk = CCFileUtil.writeData(context, jArray.toString(), cacheUserPath);
			cacheUserPath = mainPath + "/joyCache/sdk/newUserNoCompress";
			isSaveOk = CCFileUtil.writeDataNoCompress(context, jArray.toString(), cacheUserPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSaveOk;
	}
	//读取本地存储的用户信息
	public JSONArray readCacheUsertext(){
		String cacheUserPath = getAvailableMainPath();
		if(TextUtils.isEmpty(cacheUserPath)) {
			return null;
		}
		// Only the newUser copy is read; newUserNoCompress is not used by this method.
		cacheUserPath += "/joyCache/sdk/newUser";
		JSONArray redArray = null;
		try {
			String msg=CCFileUtil.readFile(cacheUserPath);
			if (!TextUtils.isEmpty(msg)) {
				try {
					redArray = new JSONArray(msg);
				} catch (JSONException e) {
					e.printStackTrace();
			    }
			}
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return redArray;
	}

}
