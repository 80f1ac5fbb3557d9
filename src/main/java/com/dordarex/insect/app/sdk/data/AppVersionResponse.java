/*
 * Parses the version-check reply text into errcode, errmsg and the four version fields;
 * AutoUpdateResponse inherits this parse unchanged.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class AppVersionResponse extends PublicResponse implements IResponse {

	private String appver; // 最新版本名
	private String apptype; // 更新类型, "1"为强制更新
	private String appmemo; // 更新说明
	private String appurl; // 安装包下载地址

	public String getAppver() {
		return appver;
	}

	public String getApptype() {
		return apptype;
	}

	public String getAppmemo() {
		return appmemo;
	}

	public String getAppurl() {
		return appurl;
	}

	@Override
	public void parseJSON(String jsonStr) 
	{
		this.json_response = jsonStr;
		
		// No reply text, as when the request failed, gives errcode 998 and leaves the version
		// fields null.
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
			appver = get(obj,"appver","");
			apptype = get(obj,"apptype","");
			appmemo = get(obj,"appmemo","");
			appurl = get(obj,"appurl","");
		}
		catch(Exception e)
		{
			// Text that is not valid JSON lands here as errcode 997, with the version fields left
			// as they were.
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}
}
