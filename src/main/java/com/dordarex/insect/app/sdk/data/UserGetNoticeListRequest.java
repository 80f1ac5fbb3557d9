/*
 * Builds a paged notice-list query at user/getnoticelist. Each built body carries user_token, and
 * maxsize, next_noticeid, begintime, endtime and order are added only when positive or non-empty;
 * a non-empty json_request replaces the whole body.
 */
package com.dordarex.insect.app.sdk.data;

import org.json.JSONObject;

public class UserGetNoticeListRequest extends PublicRequest implements IRequest {
	private String user_token;
	private int maxsize = 0;
	private int next_noticeid = 0;
	private String begintime;
	private String endtime;
	private String order;
	
	public static String ORDER_ASC = "asc";
	public static String ORDER_DESC = "desc";
	
	public UserGetNoticeListRequest() {
	}

	@Override
	public String getUrl() 
	{
		return this.sdk_url+"user/getnoticelist?access_token="+this.access_token;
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
				// maxsize and next_noticeid start at 0, so they appear in the body only when set
				// above zero.
				if(this.maxsize>0) object.put("maxsize", this.maxsize);
				if(this.next_noticeid>0) object.put("next_noticeid", this.next_noticeid);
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
	 * Pairs with UserGetNoticeListResponse.getNext_noticeid, which returns text. Anything
	 * Integer.parseInt rejects, such as "" or null, becomes 0 and drops the key, while "12" sends
	 * 12.
	 */
	public void setNext_noticeid(String next) 
	{
		try{
			this.next_noticeid = Integer.parseInt(next);
		}
		catch(Exception e)
		{
			this.next_noticeid = 0;
		}
	}
	
	public void setNext_noticeid(int next) {
		this.next_noticeid = next;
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
