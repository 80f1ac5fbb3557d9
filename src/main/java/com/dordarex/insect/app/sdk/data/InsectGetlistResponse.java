/*
 * Parses the list reply for its status only. It keeps errcode and errmsg and sets 998 for empty
 * input and 997 for a parse failure.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取昆虫列表
 * 
 */
public class InsectGetlistResponse extends PublicResponse implements IResponse {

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
			// Only status is read; any list data in the reply is not extracted.
			errcode = getInt(json, "errcode", 997);
			errmsg = get(json, "errmsg", "网络错误!");
		} catch (Exception e) {
			// 失败（服务器响应错误)
			errcode = 997;
			errmsg = "网络错误!";
		}
	}

}
