/*
 * Builds the URL and JSON body that ask the server to identify an image, named by its integer
 * imageid and imagekey, for the given user token; a non-empty raw json_request replaces the built
 * body.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 图片识别接口
 */
public class InsectImageIdentifyRequest extends PublicRequest implements
		IRequest {

	private String user_token; // 用户登录后获取的access_token
	/**
	 * Sent as a JSON number, unlike the detail request, which sends imageid as text; 0 if never
	 * set.
	 */
	private int imageid; // 图片id
	private String imagekey; // 图片KEY

	@Override
	public String getUrl() {
		return sdk_url + "insect/image/identify?access_token=" + access_token;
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
				obj.put("imagekey", imagekey);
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

	public int getImageid() {
		return imageid;
	}

	public void setImageid(int imageid) {
		this.imageid = imageid;
	}

	public String getImagekey() {
		return imagekey;
	}

	public void setImagekey(String imagekey) {
		this.imagekey = imagekey;
	}

	/**
	 * Non-numeric or null text throws NumberFormatException to the caller.
	 */
	public void setImageid(String imageid) {
		this.imageid = Integer.parseInt(imageid);
	}

}
