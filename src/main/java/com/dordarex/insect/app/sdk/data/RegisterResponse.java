/*
 * Turns the body returned by the register call into errcode, errmsg and user_token, and keeps the
 * raw text in json_response.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class RegisterResponse extends PublicResponse implements IResponse {

	private String user_token;
	
	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	@Override
	public void parseJSON(String jsonStr) 
	{
		this.json_response = jsonStr;
		
		// Null or empty text sets 998 with the network-error message, while text that fails to
		// parse sets 997, so the two codes tell the cases apart.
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
			user_token = get(obj,"user_token",""); 
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}
}
