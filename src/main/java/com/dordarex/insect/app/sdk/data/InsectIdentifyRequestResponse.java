/*
 * Parses a submit-for-identify reply into status, a request id and a request key. The ids are read
 * even when errcode is nonzero.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 提交昆虫图像到后台
 * 
 */
public class InsectIdentifyRequestResponse extends PublicResponse implements
		IResponse {

	private int requestid;
	private String requestkey;

	/*
	 * 传入Json字符串，解析获得请求响应的对象
	 * 
	 * @param json_response 服务器响应Json字符串
	 */
	@Override
	public void parseJSON(String json_response) {
		this.json_response = json_response;

		// 判断传入Json是否为空
		if (json_response == null || 0 == json_response.length()) {
			errcode = 998;
			errmsg = "网络错误!";
			return;
		}

		try {
			JSONObject json = new JSONObject(json_response);
			errcode = getInt(json, "errcode", 997);
			errmsg = get(json, "errmsg", "网络错误!");

			// There is no errcode guard before this read, so on a server error requestid still
			// takes the reply's value, or -1 when the key is absent.
			requestid = getInt(json, "requestid", -1);
			requestkey = get(json, "requestkey", "");
		} catch (Exception e) {
			// 失败（服务器响应错误)
			errcode = 997;
			// A syntax error can leave requestid at its default 0, which differs from the -1 used
			// for an absent key.
			errmsg = "网络错误!";
		}
	}

	public int getRequestid() {
		return requestid;
	}

	public String getRequestkey() {
		return requestkey;
	}

}
