/*
 * Builds the URL and JSON body for the image accept call, which sends a verification result (id,
 * type and memo) for one imageid on behalf of a logged-in user. getUrl puts the base access_token
 * in the query string. getRequestJson puts the user token and the result fields in the body,
 * unless a raw body was set through setJson_request.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 图片识别验证接口
 */
public class InsectImageAcceptRequest extends PublicRequest implements IRequest {

	private String user_token; // 用户登录后获取的access_token
	private String imageid; // 要验证的图片imageid
	private String id; // 验证结果id
	private String type; // 验证结果类型
	private String memo; // 验证结果备注信息

	@Override
	public String getUrl() {
		// sdk_url is joined straight to the path, so it must already end with the path separator;
		// a null access_token becomes the text "null".
		return sdk_url + "insect/image/accept?access_token=" + access_token;
	}

	@Override
	public String getRequestJson() {
		String json_str = "";
		try {
			// A non-empty json_request wins and every field below is ignored; any exception leaves
			// the empty string as the result.
			if (json_request != null && json_request.length() > 0) {
				json_str = json_request;
			} else {
				JSONObject obj = new JSONObject();
				obj.put("user_token", user_token);
				obj.put("imageid", imageid);
				obj.put("id", id);
				obj.put("type", type);
				obj.put("memo", memo);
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

}
