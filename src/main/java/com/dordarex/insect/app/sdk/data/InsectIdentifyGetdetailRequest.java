/*
 * Builds the body for fetching one identify record: the user token always, and requestid only when
 * positive.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取一条昆虫鉴定记录
 * 
 */
public class InsectIdentifyGetdetailRequest extends PublicRequest implements
		IRequest {

	private String user_token;
	/**
	 * With -1 the body carries no requestid at all, so the server receives only the token.
	 */
	private int requestid = -1; // 默认值-1，小于1不被访问

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(sdk_url).append("insect/identify/getdetail?")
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

				// Both 0 and -1 fail this check. For example, requestid 42 sends
				// {"requestid":42,...}, while 0 omits the key.
				if (requestid > 0) {
					json.put("requestid", requestid);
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
		// Non-numeric or null text throws NumberFormatException, and requestid keeps its prior
		// value.
		this.requestid = Integer.parseInt(requestid);
	}

}
