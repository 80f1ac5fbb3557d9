/*
 * Parses the reply to a detail request: the top-level errcode, errmsg and imageid, then, only when
 * errcode is 0, the fields of the nested image object including its insect list. The getters
 * expose the parsed values. The string fields stay null until a reply with errcode 0 is parsed,
 * and requestid starts at 0.
 */
package com.dordarex.insect.app.sdk.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsectImageGetdetailResponse extends PublicResponse implements
		IResponse {

	private String imageid;
	private String nickname;
	private String url;
	private String thumbnail;
	private String latitude;
	private String longitude;
	private String precision;
	private String imagekey;
	private String uploadtime;
	private ArrayList<Insect> insect;
	private String memo;
	private String shareurl;

	/**
	 * One entry of the image's insect array, with id and type set to an empty string when missing.
	 * As an inner class, each instance holds a reference to its response.
	 */
	public class Insect {

		public String id;
		public String type;

		public Insect(String id, String type) {
			this.id = id;
			this.type = type;
		}
	}

	private int requestid = 0;

	@Override
	public void parseJSON(String json) {
		json_response = json;
		if (json == null || json.length() == 0) {
			errcode = 998;
			errmsg = "网络错误!";
			return;
		}

		try {
			JSONObject resultObj = new JSONObject(json);
			errcode = getInt(resultObj, "errcode", 997);
			errmsg = get(resultObj, "errmsg", "网络错误!");
			// The list is recreated on every parse that gets this far, so getInsect returns an
			// empty list rather than null even for a non-zero errcode.
			insect = new ArrayList<Insect>();
			if (errcode == 0) {
				imageid = get(resultObj, "imageid", "");

				// getJSONObject and getJSONArray throw when image or insect is missing; the catch
				// then turns a reply with errcode 0 into 997, and entries already added stay in
				// the list.
				JSONObject imageObj = resultObj.getJSONObject("image");
				nickname = get(imageObj, "nickname", "");
				url = get(imageObj, "url", "");
				thumbnail = get(imageObj, "thumbnail", "");
				latitude = get(imageObj, "latitude", "");
				longitude = get(imageObj, "longitude", "");
				precision = get(imageObj, "precision", "");
				imagekey = get(imageObj, "imagekey", "");
				JSONArray insectArray = imageObj.getJSONArray("insect");
				int count = insectArray.length();
				for (int i = 0; i < count; i++) {
					insect.add(new Insect(get(insectArray.getJSONObject(i),
							"id", ""), get(insectArray.getJSONObject(i),
							"type", "")));
				}
				requestid = getInt(imageObj, "requestid", 0);
				uploadtime = get(imageObj, "uploadtime", "");
				memo = get(imageObj, "memo", "");
				shareurl = get(imageObj, "shareurl", "");
			}
		} catch (Exception e) {
			errcode = 997;
			errmsg = "网络错误!";
		}

	}

	public String getNickname() {
		return nickname;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getPrecision() {
		return precision;
	}

	public ArrayList<Insect> getInsect() {
		return insect;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public String getImageid() {
		return imageid;
	}

	public String getImagekey() {
		return imagekey;
	}

	public int getRequestid() {
		return requestid;
	}

	public String getMemo() {
		// Both null and the literal text "null" come back as an empty string.
		return memo == null ? "" : "null".equals(memo) ? "" : memo;
	}

	public String getShareurl() {
		return shareurl;
	}
}
