/*
 * Builds the profile-fetch call: the URL joins sdk_url, the path and access_token, and the body
 * carries only user_token.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取用户资料
 */
public class GetprofileRequest extends PublicRequest implements IRequest {
	private String user_token; // 用户登录后获取的user_token

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/getprofile?access_token="+this.access_token;
	}

	@Override
	public String getRequestJson() 
	{
		String s = "";
		try
		{
			// A non-empty preset json_request is sent instead of the built object; a JSON failure
			// leaves the body empty.
			if(json_request!=null && json_request.length()>0)
				s = json_request;
			else
			{
				JSONObject object = new JSONObject();
				object.put("user_token", user_token);
				s = object.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		return s;
	}
}
