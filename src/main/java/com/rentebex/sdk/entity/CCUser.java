package com.rentebex.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one user's fields as strings, plus an int third-user flag. Every string field starts as an
 * empty string until set.
 */
public class CCUser {
	private String uid="";// 用户ID
	private String un="";// 用户名
	private String ph="";// 手机
	private String coco="";// CoCo账号
	private String sid=""; // 座位ID
	private String tkn = "";// 用户验证
	private int isThirdUser=0;// 是否是三方用户
	private String cert = "";// 实名制
	private String adult = "";// 成年
	private String day = "";// 游戏时长
	private String gt = "";//发手机验证码间隔时间
	private String paw = "";//显示账号、密码标识

	/**
	 * 设置
	 * 
	 * @param uid
	 * @param un
	 * @param ph
	 * @param coco
	 * @param sid
	 * @param tkn
	 * @param isThirdUser
	 */
	private void set(String uid, String un, String ph, String coco,
			String sid, String tkn, String cert, String adult,
			int isThirdUser, String day, String gt, String paw) {
		// Only this private overload takes the third-user flag. The public set always passes 0.
		setUid(uid);
		setUn(un);
		setPh(ph);
		setCoco(coco);
		setSid(sid);
		setTkn(tkn);
		setCert(cert);	
		setAdult(adult);
		setThirdUser(isThirdUser);
		setDay(day);
		setGt(gt);
		setPaw(paw);
	}

	/**
	 * Some JSON keys differ from the field names: isThirdUser is written as "is_third_user", cert
	 * as "iscert" and adult as "isadult".
	 */
	public JSONObject toJson() {
		JSONObject toJson = new JSONObject();
		try {
			toJson.put("uid", uid);
			toJson.put("un", un);
			toJson.put("ph", ph);
			toJson.put("coco", coco);
			toJson.put("sid", sid);
			toJson.put("tkn", tkn);
			// Concatenation writes the flag as a string, so 0 becomes "0" rather than the number
			// 0.
			toJson.put("is_third_user", isThirdUser + "");
			// A field set to null becomes the string "null" here, because null + "" yields "null".
			toJson.put("iscert", cert + "");
			toJson.put("isadult", adult + "");
			toJson.put("day", day + "");
			toJson.put("gt", gt + "");
			toJson.put("paw", paw + "");
		} catch (JSONException e) {
			// A put failure is only logged, and the partly filled object is still returned.
			e.printStackTrace();
		}

		return toJson;
	}

	/**
	 * 得到是否成年
	 * 
	 * @return
	 */
	public String getAdult() {
		return adult;
	}

	/**
	 * 得到实名认证
	 * 
	 * @return
	 */
	public String getCert() {
		return cert;
	}	
	
	/**
	 * 得到CoCo
	 * 
	 * @return
	 */
	public String getCoco() {
		return coco;
	}

	public String getDay() {
		return day;
	}

	public String getGt() {
		return gt;
	}
	
	public String getPaw() {
		return paw;
	}
	
	/**
	 * 得到手机
	 * 
	 * @return
	 */
	public String getPh() {
		return ph;
	}

	/**
	 * 得到座位ID
	 * 
	 * @return
	 */
	public String getSid() {
		return sid;
	}

	/**
	 * 得到是否是三方用户
	 * 
	 * @return
	 */
	public int getThirdUser() {
		// This is 0 after the public set unless setThirdUser was called later.
		return isThirdUser;
	}

	/**
	 * 得到用户验证
	 * 
	 * @return
	 */
	public String getTkn() {
		return tkn;
	}

	/**
	 * 得到用户ID
	 * 
	 * @return
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 得到用户名
	 * 
	 * @return
	 */
	public String getUn() {
		return un;
	}

	/**
	 * 设置
	 * 
	 * @param uid
	 * @param un
	 * @param ph
	 * @param coco
	 * @param sid
	 * @param tkn
	 * @param cert
	 * @param adult
	 * @param day
	 * @param gt
	 * @param paw
	 */
	public void set(String uid, String un, String ph, String coco, String sid,
			String tkn, String cert, String adult, String day, String gt, String paw) {
		set(uid, un, ph, coco, sid, tkn, cert, adult, 0, day, gt, paw);
	}

	/**
	 * 设置成年
	 * 
	 * @param adult
	 */
	public void setAdult(String adult) {
		this.adult = adult;
	}

	/**
	 * 设置实名认证
	 * 
	 * @param cert
	 */
	public void setCert(String cert) {
		this.cert = cert;
	}	
	
	/**
	 * 设置CoCo唯一标识
	 * 
	 * @param coco
	 */
	public void setCoco(String coco) {
		this.coco = coco;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setGt(String gt) {
		this.gt = gt;
	}
	
	public void setPaw(String paw) {
		this.paw = paw;
	}
	
	/**
	 * 设置手机
	 * 
	 * @param ph
	 */
	public void setPh(String ph) {
		this.ph = ph;
	}

	/**
	 * 设置座位ID
	 * 
	 * @param sid
	 */
	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 设置是否是三方用户
	 * 
	 * @param isThirdUser
	 */
	public void setThirdUser(int isThirdUser) {
		this.isThirdUser = isThirdUser;
	}

	/**
	 * 设置用户验证
	 * 
	 * @param tkn
	 */
	public void setTkn(String tkn) {
		this.tkn = tkn;
	}

	/**
	 * 设置用户ID
	 * 
	 * @param uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 设置用户名
	 * 
	 * @param un
	 */
	public void setUn(String un) {
		this.un = un;
	}

}
