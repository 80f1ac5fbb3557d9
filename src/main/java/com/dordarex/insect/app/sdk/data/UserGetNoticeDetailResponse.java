/*
 * Parses a notice-detail reply. The notice id, title, content, level and time are filled only when
 * errcode is 0; otherwise the text getters return null and getLevel returns 0.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetNoticeDetailResponse extends PublicResponse implements IResponse {
	
	private String noticeid;
	
	private String title;
	
	private String content;
	
	private int level;
	
	private String time;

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
			
			if(this.errcode == 0)
			{
				this.noticeid = get(obj,"noticeid","");
				this.title = get(obj,"title","");
				this.content = get(obj,"content","");
				// level is the only number here, and 1 is passed for it where the text fields pass
				// an empty string.
				this.level = getInt(obj, "level",1);
				this.time = get(obj,"time","");
			}
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}

	public String getNoticeid() {
		return noticeid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getLevel() {
		return level;
	}

	public String getTime() {
		return time;
	}

}
