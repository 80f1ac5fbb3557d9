/*
 * Parses a result-submit reply into status plus a request id and an identify id. The ids are read
 * only when errcode is 0.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 提交鉴定结果到后台
 * 
 */
public class InsectIdentifySubmitResponse extends PublicResponse implements
		IResponse {

	private int requestid;
	private int identifyid;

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

			// On a nonzero code both ids stay 0, which is their initial value for a fresh object.
			if (errcode != 0) // 服务器响应错误
				return;
			// A successful reply missing either key still reports 0 for that id, through the
			// fallback passed here.
			requestid = getInt(json, "requestid", 0);
			identifyid = getInt(json, "identifyid", 0);
		} catch (Exception e) {
			// 失败（服务器响应错误)
			errcode = 997;
			errmsg = "网络错误!";
		}
	}

	public int getRequestid() {
		return requestid;
	}

	public int getIdentifyid() {
		return identifyid;
	}

}
