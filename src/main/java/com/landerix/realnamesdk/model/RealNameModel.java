/*
 * Carries a user's uid, si, encoded ID-card number and two duration strings, each defaulting to an
 * empty string. toJson serialises them under keys named like the fields.
 * RealNameCacheManager.parseUserJson reads the same five keys back into this model, so its output
 * can be stored and reloaded from the cache files.
 */
package com.landerix.realnamesdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameModel implements Serializable {
	private static final long serialVersionUID = 2L;
	private String uid = "";
	private String si = "";
	private String id_encode_duration = "";
	private String id_num_encode = ""; // 身份证号码编码
	private String client_game_duration = "";

	public RealNameModel() {
	}

	/**
	 * Only non-empty fields become keys: a model with only uid set gives {"uid":"..."}, and a
	 * default model gives {}. An exception thrown by put is swallowed, and the partly filled
	 * object is returned.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			this.addToJSON(obj, "id_num_encode", id_num_encode);
			this.addToJSON(obj, "client_game_duration", client_game_duration);
			this.addToJSON(obj, "uid", uid);
			this.addToJSON(obj, "si", si);
			this.addToJSON(obj, "id_encode_duration", id_encode_duration);
		} catch (Exception ignore) {
		}
		return obj;
	}

	private void addToJSON(JSONObject ob, String key, String value)
			throws JSONException {
		// A null check comes before length() so that a setter passed null does not throw here; the
		// key is simply left out.
		if (value != null && value.length() > 0) {
			ob.put(key, value);
		}
	}

	public String getClient_game_duration() {
		return client_game_duration;
	}

	public String getId_encode_duration() {
		return id_encode_duration;
	}

	public String getId_num_encode() {
		return id_num_encode;
	}

	public String getSi() {
		return si;
	}

	public String getUid() {
		return uid;
	}

	public void setClient_game_duration(String client_game_duration) {
		this.client_game_duration = client_game_duration;
	}

	public void setId_encode_duration(String id_encode_duration) {
		this.id_encode_duration = id_encode_duration;
	}

	public void setId_num_encode(String id_num_encode) {
		this.id_num_encode = id_num_encode;
	}

	public void setSi(String si) {
		this.si = si;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "RealNameModel{" +
				"uid='" + uid + '\'' +
				", si='" + si + '\'' +
				", id_encode_duration='" + id_encode_duration + '\'' +
				", id_num_encode='" + id_num_encode + '\'' +
				", client_game_duration='" + client_game_duration + '\'' +
				'}';
	}
}
