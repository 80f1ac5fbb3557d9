package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetScoreResponse extends PublicResponse implements IResponse {

	private String thisweekscore; // 本周积分
	private String lastweekscore; // 上周积分

	public String getThisweekscore() {
		return thisweekscore;
	}

	public String getLastweekscore() {
		return lastweekscore;
	}

	/**
	 * The scores are kept as text, as the page shows them; they are read only on errcode 0.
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
			if(errcode == 0)
			{
				thisweekscore = get(obj,"thisweekscore","0");
				lastweekscore = get(obj,"lastweekscore","0");
			}
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}
}
