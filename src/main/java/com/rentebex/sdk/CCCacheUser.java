/*
 * Holds a cached user record as a set of string fields that can be serialized whole or turned into
 * a JSON object. Every field starts as an empty string, so a fresh instance returns "" from each
 * getter rather than null. toJson publishes only a subset of the fields, and only those with
 * non-empty values, using the keys isadult and iscert for the adult and cert fields. prints builds
 * a multi-line text listing of a different subset. The remaining methods are plain accessors that
 * store and return values unchanged.
 */
package com.rentebex.sdk;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CCCacheUser implements Serializable {
	/**
	 * Java serialization compares this number on read, so changing it makes data written by an
	 * earlier form of the class fail to deserialize.
	 */
	private static final long serialVersionUID = 2L;
	/**
	 * Starting at "" means that unless a setter stores null, a field left unset is skipped by
	 * toJson and shown as empty by prints.
	 */
	private String ckid = "";
	private String st = "";
	private String un = "";
	private String ali = "";
	private String uid = "";
	private String sid = "";
	private String gen = "";
	private String dg = "";
	private String lev = "";
	private String coco = "";
	private String ava = "";
	private String atp = "";
	private String scr = "";
	private String ph = "";
	private String cd = "";
	private String tkn = "";
	private String pbg = "";
	private String vip = "";
	private String tuid = "";
	private String tun = "";
	private String aid = "";
	private String gt = "";
	private String qq = "";
	private String cert = "";
	private String adult = "";
	private String day = "";
	private String paw = "";
	private String login_ltp = ""; 

	/**
	 * Fields such as ckid, st, gen, lev, vip, qq and aid are never written into the JSON, so a
	 * reader of toJson's output sees only the keys named below.
	 */
	public JSONObject toJson() {
		JSONObject o = new JSONObject();
		// Any JSON exception is swallowed, so the caller may receive an object holding only the
		// keys added before the failure.
		try {
			addToJSON(o, "un", this.un);
			addToJSON(o, "uid", this.uid);
			addToJSON(o, "un", this.un);
			addToJSON(o, "ali", this.ali);
			addToJSON(o, "coco", this.coco);
			addToJSON(o, "ava", this.ava);
			addToJSON(o, "atp", this.atp);
			addToJSON(o, "sid", this.sid);
			addToJSON(o, "ph", this.ph);
			addToJSON(o, "tkn", this.tkn);
			addToJSON(o, "gt", this.gt);
			// The adult and cert fields are published under the keys isadult and iscert, not their
			// field names.
			addToJSON(o, "isadult", this.adult);
			addToJSON(o, "iscert", this.cert);
			addToJSON(o, "day", this.day);
			addToJSON(o, "paw", this.paw);
			addToJSON(o, "login_ltp", this.login_ltp); 

		} catch (Exception e) {
		}
		return o;
	}

	/**
	 * Skips null and empty values, so a field set to "" or null leaves its key absent from the
	 * object instead of being written as an empty string.
	 */
	private void addToJSON(JSONObject o, String key, String value)
	  throws JSONException
	  {
	    if ((value != null) && (value.length() > 0))
	      o.put(key, value);
	  }

	/**
	 * Lists st, sid, gen, dg, lev, coco, ava, atp, scr, ph, cd, tkn, pbg, vip, adult, cert, day
	 * and login_ltp, one per line after two leading newlines; un, uid, ali, paw and several others
	 * are left out. On a fresh instance each line ends right after the equals sign.
	 */
	public String prints() {
		return new StringBuilder().append("\n\nst=").append(this.st).append("\nsid=").append(this.sid).append("\ngen=").append(this.gen).append("\ndg=").append(this.dg).append("\nlev=").append(this.lev).append("\ncoco=").append(this.coco).append("\nava=").append(this.ava).append("\natp=").append(this.atp).append("\nscr=").append(this.scr).append("\nph=").append(this.ph).append("\ncd=").append(this.cd).append("\ntkn=").append(this.tkn).append("\npbg=").append(this.pbg).append("\nvip=").append(this.vip).append("\nisadult=").append(this.adult).append("\niscert=").append(this.cert).append("\nday=").append(this.day).append("\nlogin_ltp=").append(this.login_ltp).append("\n").toString();
	}

	/**
	 * Getters return the stored reference as is, which is "" until a setter has run.
	 */
	public String getAdult() {
		return this.adult;
	}

	public String getAid() {
		return this.aid;
	}

	public String getAli() {
		return this.ali;
	}

	public String getAtp() {
		return this.atp;
	}

	public String getAva() {
		return this.ava;
	}

	public String getCd() {
		return this.cd;
	}

	public String getCert() {
		return this.cert;
	}

	public String getCkid() {
		return this.ckid;
	}

	public String getCoco() {
		return this.coco;
	}

	public String getDay() {
		return this.day;
	}

	public String getDg() {
		return this.dg;
	}

	public String getGen() {
		return this.gen;
	}

	public String getGt() {
		return this.gt;
	}

	public String getLev() {
		return this.lev;
	}

	public String getLogin_ltp() {
		return this.login_ltp; 
	}  
	public String getPaw() {
		return this.paw;
	}

	public String getPbg() {
		return this.pbg;
	}

	public String getPh() {
		return this.ph;
	}

	public String getQq() {
		return this.qq;
	}

	public String getScr() {
		return this.scr;
	}

	public String getSid() {
		return this.sid;
	}

	public String getSt() {
		return this.st;
	}

	public String getTkn() {
		return this.tkn;
	}

	public String getTuid() {
		return this.tuid;
	}

	public String getTun() {
		return this.tun;
	}

	public String getUid() {
		return this.uid;
	}

	public String getUn() {
		return this.un;
	}

	public String getVip() {
		return this.vip;
	}

	/**
	 * Setters accept null, which then makes toJson drop that key and prints show the word null.
	 */
	public void setAdult(String adult) {
		this.adult = adult;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public void setAli(String ali) {
		this.ali = ali;
	}

	public void setAtp(String atp) {
		this.atp = atp;
	}

	public void setAva(String ava) {
		this.ava = ava;
	}

	public void setCd(String cd) {
		this.cd = cd;
	}

	public void setCert(String cert) {
		this.cert = cert;
	}

	public void setCkid(String ckid) {
		this.ckid = ckid;
	}

	public void setCoco(String coco) {
		this.coco = coco;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public void setDg(String dg) {
		this.dg = dg;
	}

	public void setGen(String gen) {
		this.gen = gen;
	}

	public void setGt(String gt) {
		this.gt = gt;
	}

	public void setLev(String lev) {
		this.lev = lev;
	}
	
	public void setLogin_ltp(String login_ltp) {
		this.login_ltp = login_ltp; 
	}  

	public void setPaw(String paw) {
		this.paw = paw;
	}

	public void setPbg(String pbg) {
		this.pbg = pbg;
	}

	public void setPh(String ph) {
		this.ph = ph;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setScr(String scr) {
		this.scr = scr;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public void setTkn(String tkn) {
		this.tkn = tkn;
	}

	public void setTuid(String tuid) {
		this.tuid = tuid;
	}

	public void setTun(String tun) {
		this.tun = tun;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUn(String un) {
		this.un = un;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
