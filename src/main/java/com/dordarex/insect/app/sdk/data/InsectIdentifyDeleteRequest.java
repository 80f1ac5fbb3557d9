/*
 * Builds the body for deleting one of the user's own identify records. The record is named by
 * requestid and requestkey, and the access token goes in the URL.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 删除一条自己的鉴定记录
 * 
 */
public class InsectIdentifyDeleteRequest extends PublicRequest implements
		IRequest {

	private String user_token;
	/**
	 * Defaults to 0 and is always written to the body, since there is no positive-value guard
	 * here.
	 */
	private int requestid;
	private String requestkey;

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(sdk_url).append("insect/identify/delete?")
				.append("access_token=");
		url.append(access_token);
		return url.toString();
	}

	@Override
	public String getRequestJson() {
		String jsonReq = "";
		try {
			// 请勿修改函数
			if (json_request != null && json_request.length() > 0) {
				// A preset json_request replaces the generated body entirely.
				jsonReq = json_request;
			} else {
				JSONObject json = new JSONObject();
				json.put("user_token", user_token);
				json.put("requestid", requestid);
				// A null requestkey is dropped by org.json's put, so only the token and id are
				// sent.
				json.put("requestkey", requestkey);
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

	public int getRequestid() {
		return requestid;
	}

	public void setRequestid(int requestid) {
		this.requestid = requestid;
	}

	public void setRequestid(String requestid) {
		// Integer.parseInt throws NumberFormatException on null or non-numeric text, and the field
		// keeps its old value.
		this.requestid = Integer.parseInt(requestid);
	}

	public String getRequestkey() {
		return requestkey;
	}

	public void setRequestkey(String requestkey) {
		this.requestkey = requestkey;
	}

}
