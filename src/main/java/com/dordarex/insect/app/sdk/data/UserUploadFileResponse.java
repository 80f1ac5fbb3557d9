/*
 * Parses the upload reply into errcode, errmsg and the finished flag, keeping the raw text in
 * json_response.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserUploadFileResponse extends PublicResponse implements IResponse {

	private int finished; // 1表示文件已完整接收

	public int getFinished() {
		return finished;
	}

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
			// finished is read whatever errcode is, with 0 as fallback, so a reply without it
			// reads as not finished.
			finished = getInt(obj,"finished",0);
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}
}
