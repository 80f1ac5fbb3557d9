/*
 * Describes a registration call. The constructor fixes the base URL, access token, mobile and
 * code. getUrl appends the user/register path with the token as a query parameter, and
 * getRequestJson builds the body from mobile and code unless json_request already holds text.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class RegisterRequest extends PublicRequest implements IRequest {
	private String mobile;
	private String code;
	
	public String getMobile() {
		return mobile;
	}


	public void setMobile(String mobile) {
		this.mobile = mobile;
	}


	public String getCode() {
		return code;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public RegisterRequest(String sdk_url, String access_token, String mobile, String code) {
		this.sdk_url = sdk_url;
		this.access_token = access_token;
		this.mobile = mobile;
		this.code = code;
	}

	@Override
	public String getUrl() 
	{
		// sdk_url is joined with no separator added, so it must already end with a slash for the
		// path to stay separate.
		return this.sdk_url+"user/register?access_token="+this.access_token;
	}

	@Override
	public String getRequestJson() 
	{
		// Stays empty if building the JSON throws. A non-empty json_request is sent as it is.
		String s = "";
		try
		{
			if(json_request!=null && json_request.length()>0)
				s = json_request;
			else
			{
				JSONObject object = new JSONObject();
				object.put("mobile", mobile);
				object.put("code", code);
				s = object.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		return s;
	}
}
