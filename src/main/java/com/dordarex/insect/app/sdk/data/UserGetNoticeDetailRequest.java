/*
 * Builds a notice-detail lookup at user/getnoticedetail: user_token and noticeid become the JSON
 * body unless json_request is non-empty, and the access token goes in the URL query.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetNoticeDetailRequest extends PublicRequest implements IRequest {
	private String user_token;
	private String noticeid;
	
	/**
	 * sdk_url and access_token are inherited and left unset here, so they need values before
	 * getUrl is called.
	 */
	public UserGetNoticeDetailRequest() {
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/getnoticedetail?access_token="+this.access_token;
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
				object.put("noticeid", noticeid);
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

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

}
