/*
 * Shows the species detail page info2.html for the id passed in the launching intent. Loading is
 * triggered by the page: its script calls appjs.getJsonData, which sends a detail request of type
 * "species" with the sdk url and tokens from MyBasicActivity. On success the JSON goes to
 * setJsonData, then each standard image URL goes to addImg. A 401 or 403 goes to the base class
 * handlers; other errors appear as a warning on the page. The remaining appjs methods forward
 * back, search, camera and home navigation to the base class.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.imagecache.ImageCache;
import com.dordarex.insect.app.R;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;

import java.util.ArrayList;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class InsectInfoDetailActivity extends MyBasicActivity
{
	private WebView webview;
	private AppJSObject appjsObject;
	
	private String id;
	private ImageCache imageCache;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_web_activity);
		
		Intent intent = this.getIntent();
		// getExtras() returns null when the intent has no extras, so this screen must always be
		// started with an "id" extra.
		this.id = intent.getExtras().getString("id");
		
		checkAccessToken();
		initMenuButton(InsectInfoDetailActivity.this);
		initView();
		initData();
	}
	
	private void initView()
	{
		webview = (WebView)findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		appjsObject = new AppJSObject();
		// Exposed to page scripts as "appjs"; JavaScript can call only the methods annotated with
		// @JavascriptInterface.
		webview.addJavascriptInterface(appjsObject, "appjs");
		webview.loadUrl("file:///android_asset/page/info2.html");
	}
	
	private void initData()
	{
		imageCache = new ImageCache(this);
	}
	
	private void pickJsonData()
	{
		InsectGetdetailRequest request = new InsectGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("species");
		request.setId(this.id);
		
		InsectGetdetailCallback callback = new InsectGetdetailCallback(){
			@Override
			public void onResult(InsectGetdetailResponse response)
			{
				if(response.getErrcode() == 0)
				{
					// The response JSON is escaped because it is placed inside a single-quoted
					// JavaScript string.
					webview.loadUrl("javascript:setJsonData('" + escapeForJs(response.getJson_response()) + "')");
					
					ArrayList<String> images = response.getStdimages();
					// Sends one addImg call per standard image URL, in the order the response
					// lists them.
					for(String imgurl : images)
					{
						addImage(imgurl);
					}
				}
				else if(response.getErrcode() == 401)
				{
					error401();
				}
				else if(response.getErrcode() == 403)
				{
					error403();
				}
				else
				{
					webview.loadUrl("javascript:showAlertWarning('" + escapeForJs(response.getErrmsg()) + "')");
				}
			}
		};
		
		InsectsSDK.InsectGetdetail(request, callback);
	}
	
	private void addImage(final String imgurl)
	{
		// Posting to the WebView queues loadUrl on the WebView's thread, keeping the addImg calls
		// in order.
		webview.post(new Runnable(){
			public void run()
			{
				webview.loadUrl("javascript:addImg('" + escapeForJs(imgurl) + "')");
			}
		});
	}
	
	private class AppJSObject
	{
		@JavascriptInterface
		public void sendBack()
		{
			goback();
		}
		
		@JavascriptInterface
		public void sendInsectInfoSearch()
		{
			sendToInsectInfoSearch();
		}
		
		@JavascriptInterface
		public void sendCameraSearch()
		{
			sendToCameraSearch();
		}
		
		@JavascriptInterface
		public void sendMyHome()
		{
			sendToMyHome();
		}
		
		@JavascriptInterface
		public void getJsonData()
		{
			// Because the page triggers this call, the request is sent only after the page's
			// script is running, so its result handlers already exist.
			pickJsonData();
		}
	}
}
