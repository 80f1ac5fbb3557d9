/*
 * Builds a paged file-list query for user/getfilelist. Each built body carries user_token, while
 * maxsize, next_fileid, begintime, endtime and order are added only when they are positive or
 * non-empty text.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetFileListRequest extends PublicRequest implements IRequest {
	private String user_token;
	private int maxsize = 0;
	private int next_fileid = 0;
	private String begintime;
	private String endtime;
	private String order;
	
	/**
	 * These are the values meant for setOrder; they are public and not final, so any code can
	 * reassign them.
	 */
	public static String ORDER_ASC = "asc";
	public static String ORDER_DESC = "desc";
	
	public UserGetFileListRequest() {
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/getfilelist?access_token="+this.access_token;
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
				object.put("user_token", user_token);
				// Zero, which is the initial value, and any negative size leave the key out of the
				// body.
				if(this.maxsize>0) object.put("maxsize", this.maxsize);
				if(this.next_fileid>0) object.put("next_fileid", this.next_fileid);
				if(this.begintime!=null && this.begintime.length()>0) object.put("begintime", this.begintime);
				if(this.endtime!=null && this.endtime.length()>0) object.put("endtime", this.endtime);
				if(this.order!=null && this.order.length()>0) object.put("order", this.order);
				s = object.toString();
			}
		}
		catch(Exception e)
		{
			
		}
		return s;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	
	public void setMaxsize(int ms)
	{
		this.maxsize = ms;
	}

	/**
	 * Accepts the String that UserGetFileListResponse.getNext_fileid returns. Text that is not an
	 * integer, including its empty default and null, becomes 0 and is then left out of the body:
	 * "25" sends 25, but "" sends nothing.
	 */
	public void setNext_fileid(String next_fileid) 
	{
		try{
			this.next_fileid = Integer.parseInt(next_fileid);
		}
		catch(Exception e)
		{
			this.next_fileid = 0;
		}
	}
	
	public void setNext_fileid(int next_fileid) {
		this.next_fileid = next_fileid;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
