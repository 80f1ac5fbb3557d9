package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class InsectImageDeleteResponse extends PublicResponse implements
		IResponse {

	/**
	 * errcode and errmsg come from the server, defaulting to 997. An empty body yields 998, any
	 * other body that fails to parse 997.
	 */
	@Override
	public void parseJSON(String json) {
		json_response = json;
		if (json == null || json.length() == 0) {
			errcode = 998;
			errmsg = "网络错误!";
			return;
		}

		try {
			JSONObject resultObj = new JSONObject(json);
			errcode = getInt(resultObj, "errcode", 997);
			errmsg = get(resultObj, "errmsg", "网络错误!");
		} catch (Exception e) {
			errcode = 997;
			errmsg = "网络错误!";
		}
	}

}
