/*
 * Shows one notice, chosen by the id passed in the launching Intent, in a WebView page. When the
 * page script calls appjs.getNoticelist, one detail request is sent with the user's tokens. On
 * errcode 0 the JSON reply is escaped and passed to the page's setData; other replies are not
 * shown.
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
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeDetailResponse;

//我的通知
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class MyNoticeDetailActivity extends MyBasicActivity {

	private WebView webview;
	private AppJSObject appjsObject;
	
	private String noticeid;
    
	@Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_web_activity);
        
        checkAccessToken();
        
        initMenuButton(this);

        // The id is read before initView loads the page, since the page may ask for data as soon
        // as it runs. The Intent must carry extras holding noticeid, as
        // MyNoticeActivity.sendToDetail sets them.
        Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();		
		noticeid = bundle.getString("noticeid");
		
        initView();
        initData();
        
    }
	
	private void initView(){
		webview = (WebView) findViewById(R.id.webview);
		
		webview.setWebViewClient(new WebViewClient()); 
        webview.setWebChromeClient(new WebChromeClient());
	    webview.getSettings().setJavaScriptEnabled(true);
	    
		appjsObject = new AppJSObject();		
		webview.addJavascriptInterface(appjsObject, "appjs");

		webview.loadUrl("file:///android_asset/page/mynoticedetail.html");
		
	}
	
	private void initData(){
		
	}
	
    private class AppJSObject {
    	
        @JavascriptInterface
        public void sendBack(){
        	goback();
        }    
        
        @JavascriptInterface
        public void sendInsectInfoSearch(){
        	sendToInsectInfoSearch();
        }    
        
        @JavascriptInterface
        public void sendCameraSearch(){
        	sendToCameraSearch();
        }    
        
        @JavascriptInterface
        public void sendMyHome(){
        	sendToMyHome();
        }    

        @JavascriptInterface
        public void getNoticelist(){
        	// Fetches only the notice whose id is held in noticeid.
        	pickNotice();
        }    	
           
    }	
	
	private void pickNotice() {
		UserGetNoticeDetailRequest request = new UserGetNoticeDetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		
		request.setNoticeid(noticeid);
		
		UserGetNoticeDetailCallback callback = new UserGetNoticeDetailCallback() {
			@Override
			public void onResult(UserGetNoticeDetailResponse result) {
				if (result.getErrcode() == 0){					
					webview.loadUrl("javascript:setData('"+jsString(result.getJson_response())+"')");					
				}
			}
		};
		InsectsSDK.UserGetNoticeDetail(request, callback);	
	}    

	private static String jsString(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || (c >= 0x80 && c != 0x2028 && c != 0x2029)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
