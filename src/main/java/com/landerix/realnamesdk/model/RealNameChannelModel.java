/*
 * Holds a user id, an encoded ID-card number and a duration string, all defaulting to empty
 * strings. It turns them into a JSONObject whose keys match the field names, and toString prints
 * all three values.
 */
package com.landerix.realnamesdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameChannelModel  implements Serializable {
	private static final long serialVersionUID = 2L;
	private String uid = "";
	private String id_encode_duration = "";
	private String id_num_encode = "";// 身份证号码编码

	public RealNameChannelModel() {
	}

	/**
	 * Builds a new object on each call. A field that is null or empty gets no key, so a default
	 * model yields {}. Any exception during put is swallowed, and the object built so far is
	 * returned.
	 */
	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			this.addToJSON(obj, "id_num_encode", id_num_encode);
			this.addToJSON(obj, "uid", uid);
			this.addToJSON(obj, "id_encode_duration", id_encode_duration);
		} catch (Exception ignore) {
		}
		return obj;
	}

	private void addToJSON(JSONObject ob, String key, String value)
			throws JSONException {
		// Leaving out empty values means an unset field is absent from the JSON rather than sent
		// as an empty string.
		if (value != null && value.length() > 0) {
			ob.put(key, value);
		}
	}

	public String getId_encode_duration() {
		return id_encode_duration;
	}

	public String getId_num_encode() {
		return id_num_encode;
	}

	public String getUid() {
		return uid;
	}

	public void setId_encode_duration(String id_encode_duration) {
		this.id_encode_duration = id_encode_duration;
	}

	public void setId_num_encode(String id_num_encode) {
		this.id_num_encode = id_num_encode;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "RealNameChannelModel{" +
				"uid='" + uid + '\'' +
				", id_encode_duration='" + id_encode_duration + '\'' +
				", id_num_encode='" + id_num_encode + '\'' +
				'}';
	}
}
