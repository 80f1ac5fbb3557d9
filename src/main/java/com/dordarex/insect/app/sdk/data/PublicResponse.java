/*
 * Holds the errcode, errmsg and raw reply shared by the response types, with helpers that read a
 * JSON key and return a default instead of throwing.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class PublicResponse {

	protected int errcode; // 错误码, 0表示正确, 非0表示错误
	protected String errmsg; // 错误描述
	protected String json_response; // 原始JSON格式文本

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getJson_response() {
		return json_response;
	}

	public void setJson_response(String json_response) {
		this.json_response = json_response;
	}

	public PublicResponse() {
		// 999 marks a response that has not been parsed yet; the subclasses use 998 for an empty
		// reply and 997 for a parse failure.
		errcode = 999;
		errmsg = "未知错误";
	}

	protected String get(JSONObject obj, String key) {
		return get(obj, key, "");
	}

	protected String get(JSONObject obj, String key, String default_value) {
		// Any exception, such as a missing key or an unconvertible value, returns default_value.
		try {
			return obj.getString(key);
		} catch (Exception e) {
			return default_value;
		}
	}

	protected int getInt(JSONObject obj, String key) {
		return getInt(obj, key, 0);
	}

	protected int getInt(JSONObject obj, String key, int default_value) {
		try {
			return obj.getInt(key);
		} catch (Exception e) {
			return default_value;
		}
	}
}
