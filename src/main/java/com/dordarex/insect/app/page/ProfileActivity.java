/*
 * Shows and edits the user's profile on a bundled WebView page. The page calls getJsonData, which
 * runs sendGetProfile and delivers the server's JSON string through setJsonData. save passes the
 * page's JSON to sendSetProfile, and on success the profile is fetched again so the page shows the
 * stored values. Error 401 and 403 go to inherited handlers, and other failures show the server
 * message as a warning.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.insect.app.R;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.GetprofileCallback;
import com.dordarex.insect.app.sdk.data.GetprofileRequest;
import com.dordarex.insect.app.sdk.data.GetprofileResponse;
import com.dordarex.insect.app.sdk.data.SetprofileCallback;
import com.dordarex.insect.app.sdk.data.SetprofileRequest;
import com.dordarex.insect.app.sdk.data.SetprofileResponse;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
public class ProfileActivity extends MyBasicActivity{
   
	private WebView webview;
	private AppJSObject appjsObject;	
	private String jsondata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity);
		// 初始化当前页面
		checkAccessToken();
		initMenuButton(this);
		initView();
		initData();
	}	
	
	/**
	 * 初始化本页面所需的控件
	 */
	private void initView() {	
		
		webview = (WebView)findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		// DOM storage is turned on for this page, so its script can use localStorage and
		// sessionStorage.
		webview.getSettings().setDomStorageEnabled(true);
		appjsObject=new AppJSObject();
		// Registered before loadUrl so profile.html sees window.appjs on its first load.
		webview.addJavascriptInterface(appjsObject, "appjs");		
				
		webview.loadUrl("file:///android_asset/page/profile.html");		
		
	}
	
	
	/**
	 * 初始化本页面所需的数据
	 */
	private void initData() {
		// 这里还可以进行一些数据请求操作
	}
	
	/** 发送设置请求  */
	private void sendSetProfile(String jsonstr) {
		SetprofileRequest r = new SetprofileRequest();
		r.setSdk_url(sdk_url);
		r.setAccess_token(access_token);
		// The profile is sent as an opaque JSON string built by the page; this class never parses
		// it.
		r.setJson_request(jsonstr);
		SetprofileCallback cb = new SetprofileCallback() {			
			@Override
			public void onResult(SetprofileResponse r) {				
				if (r.getErrcode()==0) {
					// Starts an asynchronous re-fetch, whose setJsonData call arrives after this
					// success alert.
					sendGetProfile();
					webview.loadUrl("javascript:showAlertSuccess('保存成功')");
				} else if (r.getErrcode()==401)
					error401();
				else if (r.getErrcode()==403)
					error403();
				else					
					webview.loadUrl("javascript:showAlertWarning('"+escapeForJs(r.getErrmsg())+"')");
			}
		};
		InsectsSDK.Setprofile(r, cb);		
					
	}	
	
	/**  发送获取请求  */
	private void sendGetProfile() {
		GetprofileRequest r =new GetprofileRequest();
		r.setSdk_url(sdk_url);
		r.setAccess_token(access_token);
		r.setUser_token(user_token);
		GetprofileCallback cb = new GetprofileCallback() {		
			@Override
			public void onResult(final GetprofileResponse r) {
				// The JSON string is escaped because it is embedded in a single-quoted JS literal.
				if (r.getErrcode()==0) 
					webview.loadUrl("javascript:setJsonData('"+escapeForJs(r.getJson_response())+"')");
				else if (r.getErrcode()==401)
					error401();
				else if (r.getErrcode()==403)
					error403();
				else										
					webview.loadUrl("javascript:showAlertWarning('"+escapeForJs(r.getErrmsg())+"')");	
			}
		};
		InsectsSDK.Getprofile(r, cb);					
	}
	
	/**
	 *  JS接口
	 */
	private class AppJSObject {	
		/** 返回 */
		@JavascriptInterface
        public void sendBack(){
			goback();
		}	
		/** 昆虫信息搜索*/
		@JavascriptInterface
        public void sendInsectInfoSearch(){
			sendToInsectInfoSearch();
		}	
		/** 拍照识虫*/
		@JavascriptInterface
        public void sendCameraSearch(){
			sendToCameraSearch();
		}
		/** 我的家*/
		@JavascriptInterface
        public void sendMyHome(){
			sendToMyHome();
		}			
		/** 取得JsonData */
		@JavascriptInterface
        public void getJsonData() {
			sendGetProfile();
		}		
		
		/** 取得用户Token */
		@JavascriptInterface
        public String getUserToken() {									                
			// Returned straight to page script as the result of its call, with no SDK request.
			return user_token;
		}		
		
		/** 保存JsonData */
		@JavascriptInterface
        public void save(String jsonstr) {
			sendSetProfile(jsonstr);		      
		}		
	
	}


}
