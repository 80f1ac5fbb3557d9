/*
 * Parses a file-deletion reply into errcode and errmsg and stores the raw text; null or empty
 * input gives 998 and a parse failure gives 997.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserDeleteFileResponse extends PublicResponse implements IResponse {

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
