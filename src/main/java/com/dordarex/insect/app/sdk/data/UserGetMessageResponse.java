/*
 * Parses a message reply into requestid, msgcount and a list of Msg records. Each record comes
 * from one element of the msglist array and holds six text fields read by key.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserGetMessageResponse extends PublicResponse implements IResponse {
	private String requestid;
	private int msgcount = 0;
	private ArrayList<Msg> msglist;
	
	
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
			
			this.msglist = new ArrayList<Msg>();
			
			if(errcode == 0)
			{
				this.requestid =  get(obj, "requestid","");
				// msgcount is taken from the reply as given and is not checked against msglist; a
				// reply saying 5 with two entries leaves getMsgcount at 5 and msglist at size 2.
				this.msgcount =  getInt(obj, "msgcount",0);
				// A missing msglist key throws here, and the catch sets 997 even though errcode
				// had been read as 0.
				JSONArray msglistArray = obj.getJSONArray("msglist");
				int len = msglistArray.length();
				for(int i=0;i<len;i++)
				{
					this.msglist.add(new Msg(
							get(msglistArray.getJSONObject(i),"msgid",""),
							get(msglistArray.getJSONObject(i),"sender",""),
							get(msglistArray.getJSONObject(i),"receiver",""),
							get(msglistArray.getJSONObject(i),"title",""),
							get(msglistArray.getJSONObject(i),"message",""),
							get(msglistArray.getJSONObject(i),"time","")));
				}
			}
		}
		catch(Exception e)
		{
			this.errcode = 997;
			this.errmsg = "网络错误!";
		}
	}

	public String getRequestid() {
		return requestid;
	}

	public int getMsgcount() {
		return msgcount;
	}

	public ArrayList<Msg> getMsglist() {
		return msglist;
	}

	/**
	 * As a non-static inner class, each Msg holds a reference to its enclosing response.
	 */
	public class Msg
	{
		public String msgid;
		public String sender;
		public String receiver;
		public String title;
		public String message;
		public String time;
		public Msg(String msgid,String sender,String receiver,String title,String message,String time)
		{
			this.msgid = msgid;
			this.sender = sender;
			this.receiver = receiver;
			this.title = title;
			this.message = message;
			this.time = time;
		}
	}
}
