/*
 * Builds a score query at user/getscore whose body holds only user_token, unless json_request is
 * non-empty; no constructor is declared, so sdk_url and access_token must be set on the inherited
 * fields.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetScoreRequest extends PublicRequest implements IRequest {
	private String user_token;

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/getscore?access_token="+this.access_token;
	}

	@Override
	public String getRequestJson() 
	{
		String s = "";
		try
		{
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

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
}
