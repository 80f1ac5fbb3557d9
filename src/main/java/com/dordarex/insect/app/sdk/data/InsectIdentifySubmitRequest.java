/*
 * Builds the body for submitting an identification result. The token is always written. The
 * request id is written when positive, the type when zero or more, and the id and message when
 * non-empty. The URL carries the access token.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 提交鉴定结果到后台
 * 
 */
public class InsectIdentifySubmitRequest extends PublicRequest implements
		IRequest {

	private String user_token;
	/**
	 * -1 keeps requestid out of the body until a positive value is set.
	 */
	private int requestid = -1;
	private String id;
	/**
	 * Defaults to 0, which passes the type check, so "type":0 is sent unless a negative value is
	 * set.
	 */
	private int type = 0;
	private String message;

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(sdk_url).append("insect/identify/submit?")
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
				jsonReq = json_request;
			} else {
				JSONObject json = new JSONObject();
				json.put("user_token", user_token);

				// For example, requestid 7 is sent, while 0 or -1 is omitted.
				if (requestid > 0) {
					json.put("requestid", requestid);
				}

				if (id != null && id.length() > 0) {
					json.put("id", id);
				}

				// Unlike requestid, 0 is valid here; only negative types are left out.
				if (type >= 0) {
					json.put("type", type);
				}

				if (message != null && message.length() > 0) {
					json.put("message", message);
				}

				jsonReq = json.toString();
			}
		} catch (Exception e) {

		}
		return jsonReq;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setRequestid(int requestid) {
		this.requestid = requestid;
	}

	public void setRequestid(String requestid) {
		// Unparseable or null text throws NumberFormatException, and the previous requestid stays.
		this.requestid = Integer.parseInt(requestid);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setType(String type) {
		// The same parse rule applies: bad text throws, and type keeps its last value.
		this.type = Integer.parseInt(type);
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
