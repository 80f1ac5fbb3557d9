/*
 * Builds the SMS code request; its constructor sets sdk_url, access_token and mobile itself, so
 * the URL and body are ready once it is built.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取短信验证码
 */
public class VerifyCodeRequest extends PublicRequest implements IRequest {
	private String mobile; // 手机号

	public VerifyCodeRequest(String sdk_url, String access_token, String mobile) {
		this.sdk_url = sdk_url;
		this.access_token = access_token;
		this.mobile = mobile;
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/verifycode?access_token="+this.access_token;
	}

	@Override
	public String getRequestJson() 
	{
		String s = "";
		try
		{
			// A non-empty preset json_request replaces the mobile body.
			if(json_request!=null && json_request.length()>0)
				s = json_request;
			else
			{
				JSONObject object = new JSONObject();
				object.put("mobile", mobile);
				s = object.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		return s;
	}
}
