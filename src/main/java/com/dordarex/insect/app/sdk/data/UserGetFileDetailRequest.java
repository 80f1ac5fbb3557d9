/*
 * Builds a file-detail lookup: user_token and fileid, given through the setters, become the JSON
 * body, and getUrl points at user/getfiledetail with the access token as a query parameter.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetFileDetailRequest extends PublicRequest implements IRequest {
	private String user_token;
	private String fileid;
	
	public UserGetFileDetailRequest() {
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/getfiledetail?access_token="+this.access_token;
	}

	@Override
	public String getRequestJson() 
	{
		String s = "";
		try
		{
			// A non-empty json_request takes precedence, so values passed to setUser_token or
			// setFileid are ignored in that case.
			if(json_request!=null && json_request.length()>0)
				s = json_request;
			else
			{
				JSONObject object = new JSONObject();
				object.put("user_token", user_token);
				object.put("fileid", fileid);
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

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
}
