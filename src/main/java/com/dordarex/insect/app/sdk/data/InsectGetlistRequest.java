/*
 * Builds the body for a list request: the user token plus a level type. The URL carries the
 * inherited access token.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取昆虫列表
 * 
 */
public class InsectGetlistRequest extends PublicRequest implements IRequest {

	/**
	 * Values meant for the type field, one per rank from order down to species.
	 */
	public static final String TYPE_ORDER = "order";
	public static final String TYPE_FAMILY = "family";
	public static final String TYPE_GENUS = "genus";
	public static final String TYPE_SPECIES = "species";

	private String type;
	private String user_token;

	// constructor
	public InsectGetlistRequest() {
		super();
	}

	/**
	 * Sets both body fields in one step; the no-argument constructor leaves them null for the
	 * setters.
	 */
	public InsectGetlistRequest(String user_token, String type) {
		this.user_token = user_token;
		this.type = type;
	}

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(sdk_url).append("insect/getlist?").append("access_token=");
		url.append(access_token);
		return url.toString();
	}

	@Override
	public String getRequestJson() {
		String jsonReq = "";
		try {
			// 请勿修改函数
			if (json_request != null && json_request.length() > 0) {
				// A preset json_request wins, and the fields below are ignored.
				jsonReq = json_request;
			} else {
				JSONObject json = new JSONObject();
				// org.json drops a key whose put value is null, so an unset token or type is left
				// out of the body, not sent as null.
				json.put("user_token", user_token);
				json.put("type", type);
				jsonReq = json.toString();
			}
		} catch (Exception e) {

		}
		return jsonReq;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
