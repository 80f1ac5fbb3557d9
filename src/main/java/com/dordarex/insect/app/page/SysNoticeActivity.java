/*
 * Shows the previous day's system notices on a bundled WebView page. The page calls getNoticelist,
 * and pickNoticeList then asks for notice ids from yesterday onward, newest first, calling
 * pickNotice for each one. pickNotice pushes each notice's JSON to the page's setData as its own
 * response arrives. Non-zero error codes get no message to the page. sendToHome opens HomeActivity
 * and closes this screen.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.insect.app.R;
import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailResponse;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListResponse;
import com.dordarex.insect.app.tools.DateUtil;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class SysNoticeActivity extends MyBasicActivity{
	
	private WebView webview;
	private AppJSObject appjsObject;
		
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
		appjsObject=new AppJSObject();
		// Added before the page loads so sysnotice.html can reach window.appjs.
		webview.addJavascriptInterface(appjsObject, "appjs");
		
		webview.loadUrl("file:///android_asset/page/sysnotice.html");				
	}
		
	/**
	 * 初始化本页面所需的数据
	 */
	private void initData() {
		// 这里还可以进行一些数据请求操作
	}
	
	/**
	 * 跳转到主页并关闭当前页面
	 */
	private void toHome(){
		Intent i =new Intent(this,HomeActivity.class);
		startActivity(i);
		// Finishing removes this screen from the back stack, so Back from home does not come back
		// here.
		finish();
	}
	
	
	/**  初始化通知列表（只接受近1天内的） */
	private void pickNoticeList() {
		// The list request reads its credentials from MyApplication, while pickNotice uses the
		// inherited fields.
		MyApplication myApp=(MyApplication) getApplication();
		UserGetNoticeListRequest r =new UserGetNoticeListRequest();
		r.setSdk_url(myApp.getSdk_url());
		r.setAccess_token(myApp.getAccess_token());
		r.setUser_token(myApp.getUser_token());
		// Begin time is DateUtil.Yesterday(), which limits the list to notices from about the last
		// day.
		r.setBegintime(DateUtil.Yesterday());		
		r.setOrder(UserGetNoticeListRequest.ORDER_DESC);
		UserGetNoticeListCallback cb = new UserGetNoticeListCallback() {		
			@Override
			public void onResult(UserGetNoticeListResponse r) {
				if (r.getErrcode()==0) {
					if(r.getCount()>0)
					// 遍历详细信息
					for (String noticeid: r.getData())
						pickNotice(noticeid);
				}
			}
		};
		InsectsSDK.UserGetNoticeList(r, cb);    
	}

	/**  获取单条通知 */
	private void pickNotice(String noticeid) {
		UserGetNoticeDetailRequest r =new UserGetNoticeDetailRequest();
		r.setSdk_url(sdk_url);
		r.setAccess_token(access_token);
		r.setUser_token(user_token);
		r.setNoticeid(noticeid);
		UserGetNoticeDetailCallback cb = new UserGetNoticeDetailCallback() {			
			@Override
			public void onResult(UserGetNoticeDetailResponse r) {
				if (r.getErrcode()==0) 
					webview.loadUrl("javascript:setData('"+escapeForJs(r.getJson_response())+"')");
			}
		};
		InsectsSDK.UserGetNoticeDetail(r, cb);    
	}		
		
	/**
	 *  JS接口
	 */
	private class AppJSObject {	
		/** 初始化通知 */
		@JavascriptInterface
        public void getNoticelist(){
			pickNoticeList();
		}	
		/** 进入主页 */
		@JavascriptInterface
        public void sendToHome(){
			toHome();
		}			
		
	}

	
}
