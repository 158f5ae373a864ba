/*
 * Static helpers for an Android SDK: string, id and styleable lookups by name through reflection
 * on the app's generated R classes; parsing of server JSON replies into error codes or messages;
 * checks on usernames, phone numbers and passwords; reading assets and streams; random strings;
 * and a per-user SharedPreferences state that decides when a user without a phone should be asked
 * to bind one. The methods are independent apart from the character checks, where the username and
 * password checks build on CheckValidChar and containsNumberAndLetter. Most reflection and parsing
 * helpers catch their exceptions and return a fallback ("", null, 0 or an empty JSONObject)
 * instead of throwing.
 */
package com.rentebex.sdk.util;

import com.rentebex.sdk.analyse.CCLog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.sdk.entity.CCUser;
import com.rentebex.sdkmodel.util.CCResultUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CCUtil {

	public static String getResString(Context context, String name) {
		// A null context gives "". Otherwise the string id is looked up by name in the app's own
		// package. getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		return (null == context) ? "" : context.getResources().getString(
				context.getResources().getIdentifier(name, "string",
						context.getPackageName()));
	}

	/**
	 * 根据id获取xml节点名
	 */
	public static String getWidgetName(Context context, int id) {
		try {
			String packageName = context.getPackageName();
			CCLog.e("context.getPackageName() = " + packageName);

			// The generated R$id class is loaded by name, so the lookup follows whichever package
			// the context belongs to. A missing class or any other failure lands in the catch, and
			// the method returns "".
			Class<?> classr = Class.forName(packageName + ".R$id");

			Field[] fields = classr.getFields();

			for (Field field : fields) {
				// This is a linear scan over every public id field, and the first field whose
				// value equals id gives the name.
				if (getFieldIntValue(field) == id) {
					return field.getName();
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return "";
	}

	public static boolean isPhone(String str) {
		// The length is checked before the regex, so any input that is not exactly 11 characters
		// is rejected cheaply. A null str throws NullPointerException.
		if (str.length() != 11) {
			return false;
		}
		// A listed three-character prefix must be followed by exactly eight digits. For example,
		// "13812345678" matches as 138 plus eight digits. The pattern is compiled anew on each
		// call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[5,7,9])|(15([0-3]|[5-9]))|(166)|(17[0,1,3,5,6,7,8])|(18[0-9])|(19[8|9]))\\d{8}$");
		Matcher m = p.matcher(str);

		return m.matches();
	}

	public final static int[] getStyleableArray(Context context, String name) {
		int[] result = null;
		try {
			String packageName = context.getPackageName();

			// R$styleable holds both int[] attribute arrays and int index fields. Only the field
			// named exactly name is read as an int[], and the result stays null if no field
			// matches or on any error.
			Class<?> classr = Class.forName(packageName + ".R$styleable");

			Field[] fields = classr.getFields();
			for (Field f : fields) {
				if (f.getName().equals(name)) {
					result = (int[]) f.get(null);
					break;
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	public final static int getStyleableAttrIndex(Context context,
			String arrayName, String attrName) {
		int result = 0;
		try {
			String packageName = context.getPackageName();

			Class<?> classr = Class.forName(packageName + ".R$styleable");

			Field[] fields = classr.getFields();
			// Styleable index fields are named array_attr. For example, arrayName "MyView" and
			// attrName "color" look up "MyView_color". If no field matches, the method returns 0,
			// which is also a valid index.
			arrayName = arrayName + "_" + attrName;
			for (Field f : fields) {
				if (f.getName().equals(arrayName)) {
					result = f.getInt(null);
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return result;
	}

	private static int getFieldIntValue(Field field) {
		// -1 is the fallback when the field cannot be read as a static int, for example an int[]
		// field. getWidgetName compares against this value.
		int id = -1;
		try {
			id = field.getInt(null);
		} catch (Throwable e) {
		}

		return id;
	}

	/**
	 * 服务器返回封装到json
	 */
	public static JSONObject parseModelReturn(String jsonStr) {
		// Starting from an empty object means a parse failure still returns a non-null, empty
		// JSONObject. parseModelRes can therefore call opt methods on the result without a null
		// check.
		JSONObject model = new JSONObject();

		try {
			model = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return model;
	}

	public static String parseResReturn(String jsonStr) {
		JSONObject obj = new JSONObject();

		try {
			obj = new JSONObject(jsonStr);
			// An absent or JSON-null "res" means there is no error message.
			if (obj.isNull("res")) {
				return "";
			} else {
				// A nonzero res is treated as an error, and its "dtl" text is returned.
				// {"res":3,"dtl":"x"} gives "x", and {"res":0} gives "". A nonzero res without
				// "dtl" throws JSONException, which is caught and yields "".
				int res = obj.getInt("res");
				if (res != 0) {
					return obj.getString("dtl");
				} else {
					return "";
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * If result.error is 0, the method returns result.res, defaulting to 0. Otherwise it returns
	 * the error code. A missing "result" object or an unparseable string gives defaultRes. For
	 * example, {"result":{"error":0,"res":7}} gives 7, and {"result":{"error":5}} gives 5.
	 */
	public static int parseModelRes(String jsonStr, int defaultRes) {

		JSONObject model = parseModelReturn(jsonStr);

		JSONObject result = model.optJSONObject("result");

		int error = defaultRes;

		if (result != null) {

			error = result.optInt("error", defaultRes);

			if (error == 0) { // 如果没有错误,那么久返回正常值
				return result.optInt("res", 0);
			}

		}

		return error;
	}

	/**
	 *  点击eidttext字符错误问题 
	 */
	public static void onClickShowPwd(View v, CheckBox cb_show_pwd,
			TextView txt_hand_show_pwd, EditText et_pwd) {

		// Only clicks on the checkbox or its label are handled; any other view is ignored.
		if (v == cb_show_pwd || v == txt_hand_show_pwd) {

			boolean isChecked = cb_show_pwd.isChecked();

			// A click on the checkbox has already toggled it, but a click on the label must toggle
			// it here so the box and the field stay in sync.
			if (v == txt_hand_show_pwd) {

				isChecked = !isChecked;

				cb_show_pwd.setChecked(isChecked);

			}
			// Changing the input type can move the cursor, so the selection is saved here and
			// restored after the change.
			int start = et_pwd.getSelectionStart();
			int end = et_pwd.getSelectionEnd();
			if (isChecked) {

				// 设置可见
				et_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			} else {
				// 设置不可见
				et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);

			}

			et_pwd.setSelection(start, end);
		}

	}

	public static boolean CheckValidChar(String text, String valid_chars) 
	{ 
	  // Every character of text must appear in valid_chars, so an empty text returns true. A null
	  // text throws.
	  char[] text_ch = text.toCharArray(); 
	  for (char i_char : text_ch) 
	  { 
	    if (valid_chars.indexOf(i_char) < 0)  
	      return false; 
	  } 
	  return true; 
	} 
	
	/**
	 * Returns true as soon as at least one ASCII digit and one ASCII letter have been seen. Other
	 * characters are ignored. "a_1" gives true, and "abc" gives false.
	 */
	public static boolean containsNumberAndLetter(String text) 
	{ 
	  char[] text_ch = text.toCharArray(); 
	  boolean hasNum = false;
	  boolean hasAlp = false;
	  for (char i_char : text_ch) 
	  { 
	    String str = String.valueOf(i_char);
	    if(CCUtil.CheckValidChar(str, "0123456789")) 
	    	hasNum = true;
	    else if(CCUtil.CheckValidChar(str, "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
		    hasAlp = true;
	    
	    if(hasNum && hasAlp)
	    	return true;
	  } 
	  return false; 
	} 
	
	
	public static int CheckUserNameChar(String username)
	{
		// Only underscore, digits and ASCII letters are allowed. An empty name passes this first
		// check but fails the digit-and-letter check, so it still gets USERNAME_INVALID.
		if(!CCUtil.CheckValidChar(username, "_0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"))
			return CCResultUtil.USERNAME_INVALID;
		else if(!CCUtil.containsNumberAndLetter(username))
			return CCResultUtil.USERNAME_INVALID;
		else
			return 0;
	}
	
	public static int CheckPhone(String phone)
	{
		// This check is looser than isPhone: it only requires a non-empty, 11-character string
		// starting with '1'. The remaining characters are not checked to be digits.
		if(TextUtils.isEmpty(phone))
			return CCResultUtil.PHONE_INVALID;
		else if(phone.length() != 11)
			return CCResultUtil.PHONE_INVALID;
		else if(phone.charAt(0) != '1')
			return CCResultUtil.PHONE_INVALID;
		else
			return 0;	
	}
	
	/**
	 * 行一行的读取，文件路径 打开文件
	 * 
	 * @param mConfigActivity
	 *            当前Context 进行传递
	 * @param fileName
	 *            文件的路径+文件名字 例如：新建assets 下面建立cs文件夹 该路径为 cs/....
	 * @return 文件内容，出错时为空字符串
	 */
	public static String getFromAssets(Context mConfigActivity, String fileName) {
		String result = "";
		try {
			// Lines are joined without separators, so "a\nb" in the asset becomes "ab". The
			// platform default charset is used, and any failure returns "".
			InputStreamReader inputReader = new InputStreamReader(
					mConfigActivity.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";

			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		return result;
	}
	
	public static boolean getSendSms(Context c){
    	boolean isAuth = false;
    	
    	PackageManager packageManager = c.getPackageManager();
    	// Asks PackageManager whether this app's own package holds the SEND_SMS permission.
    	boolean permission = (PackageManager.PERMISSION_GRANTED == packageManager.checkPermission("android.permission.SEND_SMS", c.getPackageName()));
    	if (permission){
    		isAuth = true;
    	}
    	return isAuth;
    }
	
	
	/**
	 * Reads in 4096-character chunks with the default charset until the end of the stream. On an
	 * IOException, it returns whatever was read so far.
	 */
	public static String streamToString(InputStream in) {
		StringBuffer out = new StringBuffer();
		char[] b = new char[4096];
		try {
			Reader reader = new InputStreamReader(in);
			for (int n; (n = reader.read(b)) != -1;) {
				out.append(b, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return out.toString();
	}
	
	/**
	 * 返回一个定长的随机字符串(只包含小写字母、数字)
	 *
	 * @param length
	 * 随机字符串长度
	 * @return 随机字符串
	 */
	public static String getRandomString(int length) {
		String str = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// nextInt(36) gives 0 to 35, covering the 36-character alphabet. A length of 0 or less
			// returns "".
			int number = random.nextInt(36);
			sb.append(str.charAt(number));
		}
		return sb.toString();
	}

	/**
	 * Users with a phone are never prompted. Other users get a preferences file named after
	 * getCoco that holds a state. The first call sets state 1 and returns false, and the second
	 * sets state 2 and returns true. Later calls return true at most once per elapsed day, and
	 * each of those calls refreshes the timestamp.
	 */
	public static boolean isLoginNeedBindPhone(Context ctx, CCUser user) {
		boolean isBind = false;
		if(!TextUtils.isEmpty(user.getPh())){
			return isBind;
		}
		SharedPreferences sp = ctx.getSharedPreferences("guestBindPhone"+user.getCoco(), 0);
		SharedPreferences.Editor editor = sp.edit();
		long time = sp.getLong("guestBindPhone_date",0);

		// Integer division gives whole days since the stored timestamp: 36 hours gives 1, and 23
		// hours gives 0.
		long tt = (System.currentTimeMillis() - time)/(1000 * 60 * 60 * 24);

		int status = sp.getInt("guestBindPhone_state",0);

		if (status == 0){
			editor.putInt("guestBindPhone_state",1);
			editor.putLong("guestBindPhone_date",System.currentTimeMillis());
			editor.commit();
		}else if(1 == status){

			editor.putInt("guestBindPhone_state",2);
			editor.putLong("guestBindPhone_date",System.currentTimeMillis());
			editor.commit();
			return true;
		}else if(2 == status && tt >= 1){

			editor.putLong("guestBindPhone_date",System.currentTimeMillis());
			editor.commit();
			return true;
		}

		return isBind;
	}

	public static int CheckPassWordChar(String password){
		// Any character outside this set, such as a space, gives PASSWORD_INVALID. An empty
		// password passes.
		String valid_chars = "!\"#$%&`()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\]^_'abcdefghijklmnopqrstuvwxyz{|}~";
		if(!CheckValidChar(password, valid_chars)){
			return CCResultUtil.PASSWORD_INVALID;
		}else
			return 0;
	}

	/**
	 * Reports only whether the named class can be loaded. Only ClassNotFoundException is caught.
	 */
	public static boolean getCocosPlay() {
		Class c = null;
		try {
			c = Class.forName("com.chukong.cocosplay.CocosPlay");
		} catch (ClassNotFoundException e) {
		}
		if (c != null) {
		    return true;
		}
		return false;
	}
}
