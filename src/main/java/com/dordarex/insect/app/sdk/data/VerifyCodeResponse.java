package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class VerifyCodeResponse extends PublicResponse implements IResponse {

	/**
	 * Only errcode and errmsg are read; 409 means a code was asked for too recently.
	 */
	@Override
	public void parseJSON(String jsonStr) 
	{
		this.json_response = jsonStr;
		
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
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}
}
