/*
 * Parses the auth reply, keeping the raw text in json_response and reading the access_token, its
 * lifetime in seconds and the sdk_url that later requests build their URLs from.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class AuthResponse extends PublicResponse implements IResponse {

	private String access_token; // 接口的access_token
	private int expires_in; // access_token的有效秒数
	private String sdk_url; // 之后所有接口的连接地址

	public String getAccess_token() {
		return access_token;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public String getSdk_url() {
		return sdk_url;
	}

	@Override
	public void parseJSON(String jsonStr) 
	{
		this.json_response = jsonStr;
		
		if(jsonStr == null || jsonStr.length()==0)
		{
			this.errcode = 998;
			this.errmsg = "网络错误!";
			return;
		}

		try
		{
			JSONObject obj = new JSONObject(jsonStr);
			errcode = getInt(obj,"errcode",997);
			errmsg = get(obj,"errmsg","网络错误!"); 
			access_token = get(obj,"access_token","");
			// 0 is passed as the fallback for expires_in, which is also its value when no reply
			// text arrives.
			expires_in = getInt(obj,"expires_in",0);
			sdk_url = get(obj,"sdk_url","");
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}
}
