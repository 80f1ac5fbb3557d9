/*
 * Builds the app-version call from the inherited sdk_url and access_token plus the appid and
 * appver set beforehand.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

/**
 * 获取应用的最新版本
 */
public class AppVersionRequest extends PublicRequest implements IRequest {
	private String appid; // 应用包名
	private String appver; // 当前版本名

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppver(String appver) {
		this.appver = appver;
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"app/version?access_token="+this.access_token;
	}

	@Override
	public String getRequestJson() 
	{
		String s = "";
		try
		{
			// A non-empty preset json_request is sent in place of the fields; if building the JSON
			// throws, the empty string is sent.
			if(json_request!=null && json_request.length()>0)
				s = json_request;
			else
			{
				JSONObject object = new JSONObject();
				object.put("appid", appid);
				object.put("appver", appver);
				s = object.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		return s;
	}
}
