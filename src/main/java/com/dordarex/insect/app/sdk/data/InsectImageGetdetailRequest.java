/*
 * Builds the URL and JSON body that ask for the full detail of one image record, sending the user
 * token and imageid; a non-empty raw json_request is sent instead.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取某条记录的详细描述
 */
public class InsectImageGetdetailRequest extends PublicRequest implements
		IRequest {

	private String user_token; // 用户token
	/**
	 * Held as text, so the body carries imageid as a JSON string even when it is set from an int.
	 */
	private String imageid; // 图片id

	@Override
	public String getUrl() {
		return sdk_url + "insect/image/getdetail?access_token=" + access_token;
	}

	@Override
	public String getRequestJson() {
		String json_str = "";
		try {
			if (json_request != null && json_request.length() > 0) {
				json_str = json_request;
			} else {
				JSONObject obj = new JSONObject();
				obj.put("user_token", user_token);
				obj.put("imageid", imageid);
				json_str = obj.toString();
			}
		} catch (Exception e) {
		}
		return json_str;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getImageid() {
		return imageid;
	}

	public void setImageid(String imageid) {
		this.imageid = imageid;
	}

	/**
	 * An int 42 is stored as "42", the same value the String overload would store.
	 */
	public void setImageid(int imageid) {
		this.imageid = String.valueOf(imageid);
	}
}
