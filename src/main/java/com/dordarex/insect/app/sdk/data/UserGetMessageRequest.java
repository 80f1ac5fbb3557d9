/*
 * Builds a message fetch for user/getmessage: user_token and requestid form the JSON body unless
 * json_request is non-empty, and the access token goes in the URL query.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetMessageRequest extends PublicRequest implements IRequest {
	private String user_token;
	private String requestid;
	public UserGetMessageRequest() {
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/getmessage?access_token="+this.access_token;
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
				object.put("requestid", requestid);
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

	public void setRequestid(String requestid) {
		this.requestid = requestid;
	}
	
	/**
	 * Stores the number as its decimal text, so 42 and "42" produce the same body.
	 */
	public void setRequestid(int requestid) {
		this.requestid = requestid+"";
	}

}
