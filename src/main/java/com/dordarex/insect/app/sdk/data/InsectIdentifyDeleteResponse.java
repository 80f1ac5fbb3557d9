/*
 * Reads only the status of a delete reply into errcode and errmsg. It uses 998 for empty input and
 * 997 for a parse failure.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 删除一条自己的鉴定记录
 * 
 */
public class InsectIdentifyDeleteResponse extends PublicResponse implements
		IResponse {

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
			// Nothing beyond status is extracted, so errcode 0 is the only sign of success.
			errcode = getInt(json, "errcode", 997);
			errmsg = get(json, "errmsg", "网络错误!");
		} catch (Exception e) {
			// 失败（服务器响应错误)
			errcode = 997;
			errmsg = "网络错误!";
		}
	}

}
