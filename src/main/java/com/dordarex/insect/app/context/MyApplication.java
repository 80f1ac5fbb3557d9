package com.dordarex.insect.app.context;

import android.app.Application;

/**
 * Holds what every page reads: the device uuid, the access token with its expiry, the user token,
 * the service address, the nickname and the last known location.
 */
public class MyApplication extends Application {

	private String uuid;
	private String access_token;
	private long access_token_expiry; // 毫秒时间, 由expires_in算出
	private String user_token;
	private String sdk_url;
	private String nickname;
	private String myLocationLng;
	private String myLocationLat;
	private String myPrecision;

	/**
	 * True while an access token is held and its expires_in has not run out.
	 */
	public boolean checkAccessToken() {
		return access_token != null && access_token.length() > 0 && System.currentTimeMillis() < access_token_expiry;
	}

	/**
	 * Forgets the user: token and nickname.
	 */
	public void clear() {
		user_token = "";
		nickname = "";
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	/**
	 * expires_in is in seconds from now.
	 */
	public void setExpires_in(int expires_in) {
		this.access_token_expiry = System.currentTimeMillis() + expires_in * 1000L;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getSdk_url() {
		return sdk_url;
	}

	public void setSdk_url(String sdk_url) {
		this.sdk_url = sdk_url;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMyLocationLng() {
		return myLocationLng;
	}

	public void setMyLocationLng(String myLocationLng) {
		this.myLocationLng = myLocationLng;
	}

	public void setMyLocationLng(double myLocationLng) {
		this.myLocationLng = Double.toString(myLocationLng);
	}

	public String getMyLocationLat() {
		return myLocationLat;
	}

	public void setMyLocationLat(String myLocationLat) {
		this.myLocationLat = myLocationLat;
	}

	public void setMyLocationLat(double myLocationLat) {
		this.myLocationLat = Double.toString(myLocationLat);
	}

	public String getMyPrecision() {
		return myPrecision;
	}

	public void setMyPrecision(String myPrecision) {
		this.myPrecision = myPrecision;
	}

	public void setMyPrecision(float myPrecision) {
		this.myPrecision = Float.toString(myPrecision);
	}
}
