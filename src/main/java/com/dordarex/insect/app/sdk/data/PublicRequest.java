/*
 * Holds the base URL, the interface access_token and an optional raw JSON body; each request
 * subclass builds its URL from the first two.
 */
package com.dordarex.insect.app.sdk.data;

public class PublicRequest {

	protected String sdk_url; // 连接地址
	protected String access_token; // 接口的access_token
	protected String json_request; // JSON格式文本, 填写后默认以此文本为准

	public String getSdk_url() {
		return sdk_url;
	}

	public void setSdk_url(String sdk_url) {
		this.sdk_url = sdk_url;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getJson_request() {
		return json_request;
	}

	public void setJson_request(String json_request) {
		this.json_request = json_request;
	}

	public PublicRequest() {
		// Starting empty makes subclasses build the body from their own fields until a raw body is
		// set.
		json_request = "";
	}

}
