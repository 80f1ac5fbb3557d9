package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

import com.dordarex.insect.app.context.MyContext;

/**
 * 认证接口: 以appid, appver和设备uuid换取access_token和sdk_url
 */
public class AuthRequest extends PublicRequest implements IRequest {
	private String appid; // 应用包名
	private String appver; // 应用版本名
	private String uuid; // 设备唯一标识

	public AuthRequest(String appid, String appver, String uuid) {
		this.appid = appid;
		this.appver = appver;
		this.uuid = uuid;
	}

	/**
	 * Auth is the one call made before any sdk_url is known, so it goes to the configured
	 * MyContext.SDK_AUTH_URL and carries no access token.
	 */
	@Override
	public String getUrl() 
	{
		return MyContext.SDK_AUTH_URL+"auth";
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
				object.put("appid", appid);
				object.put("appver", appver);
				object.put("uuid", uuid);
				s = object.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		return s;
	}
}
