/*
 * Parses one identify record: request id, key, image id, request time, and a list of result
 * entries. Status is read first. On a nonzero code, only an empty results list is set. On code 0,
 * the top-level ids are read, then each "results" element becomes a results object, then
 * requesttime. A parse failure at any point yields code 997, and whatever was set before the
 * failure is kept.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取一条昆虫鉴定记录
 * 
 */
public class InsectIdentifyGetdetailResponse extends PublicResponse implements
		IResponse {

	private int requestid;
	private String requestkey;
	private int imageid;
	/**
	 * Null until parseJSON reaches past the errcode read; a JSON syntax error leaves it null.
	 */
	private ArrayList<results> resultsList;
	private String requesttime;

	/*
	 * 传入Json字符串，解析获得请求响应的对象
	 * 
	 * @param json_response 服务器响应Json字符串
	 */
	@Override
	public void parseJSON(String json_response) {
		this.json_response = json_response;

		// 判断传入Json是否为空
		if (json_response == null || 0 == json_response.length()) {
			errcode = 998;
			errmsg = "网络错误!";
			return;
		}

		try {
			JSONObject json = new JSONObject(json_response);
			errcode = getInt(json, "errcode", 997);
			errmsg = get(json, "errmsg", "网络错误!");
			// Created before the errcode check, so a server-side error still yields an empty,
			// non-null list.
			resultsList = new ArrayList<results>();
			if (errcode != 0) // 服务器响应错误
				return;
			requestid = getInt(json, "requestid", 0);
			requestkey = get(json, "requestkey", "");
			imageid = getInt(json, "imageid", 0);
			// org.json throws when "results" is missing, so such a reply becomes 997 with
			// requestid, requestkey and imageid already set.
			JSONArray _resultsList = json.getJSONArray("results");
			int _count = _resultsList == null ? 0 : _resultsList.length();
			// Each entry must hold an "insect" object; its id and type come from there, and name,
			// message and time come from the entry itself. For example,
			// {"insect":{"id":"5","type":"1"},"name":"n","message":"m","time":"t"} gives
			// results("5","1","n","m","t").
			for (int _i = 0; _i < _count; _i++)
				resultsList
						.add(new results(get(
								_resultsList.getJSONObject(_i).getJSONObject(
										"insect"), "id", ""), get(_resultsList
								.getJSONObject(_i).getJSONObject("insect"),
								"type", ""), get(_resultsList.getJSONObject(_i),
								"name", ""), get(_resultsList.getJSONObject(_i),
								"message", ""), get(_resultsList
								.getJSONObject(_i), "time", "")));
			// This is read last, so a bad entry in the loop leaves requesttime unset.
			requesttime = get(json, "requesttime", "");
		} catch (Exception e) {
			// 失败（服务器响应错误)
			errcode = 997;
			errmsg = "网络错误!";
		}
	}

	public int getRequestid() {
		return requestid;
	}

	public String getRequestkey() {
		return requestkey;
	}

	public int getImageid() {
		return imageid;
	}

	public ArrayList<results> getResultsList() {
		return resultsList;
	}

	public String getRequesttime() {
		return requesttime;
	}

	// inner class
	public class results {

		public String insectid;
		public String insecttype;
		public String name;
		public String message;
		public String time;

		// constructor
		public results(String insectid, String insecttype, String name,
				String message, String time) {
			this.insectid = insectid;
			this.insecttype = insecttype;
			this.name = name;
			this.message = message;
			this.time = time;
		}
	}
}
