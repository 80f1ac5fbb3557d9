/*
 * Parses a paged notice-list reply into total, count, the notice id strings under data.noticeid
 * and the next_noticeid cursor for the following request.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGetNoticeListResponse extends PublicResponse implements IResponse {
	private int total = 0;
	private int count = 0;
	private ArrayList<String> data;
	private String next_noticeid = "";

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
			
			this.data = new ArrayList<String>();
			
			if(errcode == 0)
			{
				this.total =  getInt(obj, "total",0);
				// With total 0 the method stops here, so count stays 0, data is empty and
				// next_noticeid keeps its empty default.
				if(this.total==0) return;
				this.count = getInt(obj, "count",0);
				JSONObject noticeobj = obj.getJSONObject("data");
				JSONArray noticeidlist = noticeobj.getJSONArray("noticeid");
				// The array length replaces the count field from the reply; a missing data object
				// or noticeid array throws and ends in errcode 997.
				this.count = noticeidlist.length();
				for(int i=0;i<this.count;i++)
				{
					this.data.add(noticeidlist.getString(i));
				}
				this.next_noticeid = get(obj,"next_noticeid","");
			}
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	public ArrayList<String> getData() {
		return data;
	}
	
	public String getNext_noticeid()
	{
		return this.next_noticeid;
	}
}
