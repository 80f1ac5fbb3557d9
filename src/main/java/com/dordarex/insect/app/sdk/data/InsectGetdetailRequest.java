/*
 * Builds the species-detail call from the inherited sdk_url and access_token plus user_token, type
 * and id, which the setters fill before getRequestJson is called.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取昆虫具体信息
 * 
 */
public class InsectGetdetailRequest extends PublicRequest implements IRequest {

	private String user_token; // 用户登录后获取的user_token
	private String type; // 类型, 目前只用"species"
	private String id; // 昆虫id

	@Override
	public String getUrl() {
		return sdk_url + "insect/getdetail?access_token=" + access_token;
	}

	@Override
	public String getRequestJson() {
		// Stays empty if building the JSON throws; a non-empty preset json_request is used in
		// place of the fields, and org.json leaves null fields out.
		String jsonReq = "";
		try {
			// 请勿修改函数
			if (json_request != null && json_request.length() > 0) {
				jsonReq = json_request;
			} else {
				JSONObject json = new JSONObject();
				json.put("user_token", user_token);
				json.put("type", type);
				json.put("id", id);
				jsonReq = json.toString();
			}
		} catch (Exception e) {

		}
		return jsonReq;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

}
