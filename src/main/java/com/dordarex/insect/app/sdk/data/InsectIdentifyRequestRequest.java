/*
 * Builds the body for submitting an uploaded image for identification: token, image id and
 * message. The URL carries the access token.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 提交昆虫图像到后台
 * 
 */
public class InsectIdentifyRequestRequest extends PublicRequest implements
		IRequest {

	private String user_token;
	/**
	 * Defaults to 0 and is always sent; no positive check applies.
	 */
	private int imageid;
	private String message;

	@Override
	public String getUrl() {
		StringBuilder url = new StringBuilder();
		url.append(sdk_url).append("insect/identify/request?")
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
				// A preset json_request overrides the generated body.
				jsonReq = json_request;
			} else {
				JSONObject json = new JSONObject();
				json.put("user_token", user_token);
				json.put("imageid", imageid);
				// A null token or message is dropped by org.json's put, so only the image id is
				// then certain to appear.
				json.put("message", message);
				jsonReq = json.toString();
			}
		} catch (Exception e) {

		}
		return jsonReq;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public void setImageid(String imageid) {
		// Integer.parseInt throws on null or non-numeric text, leaving imageid unchanged.
		this.imageid = Integer.parseInt(imageid);
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
