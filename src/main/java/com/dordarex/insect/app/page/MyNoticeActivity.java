/*
 * Shows the user's notices in a WebView page and loads them in pages of up to 10 each time the
 * page script calls appjs.getNoticelist. Each list reply carries notice ids and a cursor,
 * next_noticeid, which the next request sends back. The page is told through setNextT or setNextF
 * whether the cursor is non-empty. Each id is then fetched with its own detail request, and the
 * JSON reply goes to setData. Opening a notice starts MyNoticeDetailActivity with its id under the
 * key noticeid.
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
import com.dordarex.insect.app.sdk.data.UserGetNoticeListCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListResponse;

// 我的通知
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class MyNoticeActivity extends MyBasicActivity {

	private WebView webview;
	private AppJSObject appjsObject;
	
    // Running total of notices received across all list pages.
    private int noticeCount = 0;
    // Paging cursor: empty asks for the first page, then holds the id returned by the last
    // successful list reply.
    private String next_noticeid = "";
    
	@Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_web_activity);
        
        checkAccessToken();
        
        initMenuButton(this);
        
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
		
		webview.loadUrl("file:///android_asset/page/mynotice.html");
		
	}
	
	// Resets paging so the next list request starts at the first page in descending order.
	private void initData(){
		noticeCount = 0;
		next_noticeid = "";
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
        	pickNoticelist();
        }    	
        
        @JavascriptInterface
        public void sendDetail(String noticeid){
        	sendToDetail(noticeid);
        }    	    
    }
	
    private void sendToDetail(String noticeid) {
		Intent intent = new Intent(MyNoticeActivity.this, MyNoticeDetailActivity.class);
		Bundle bundle = new Bundle();
		// This key must match the one MyNoticeDetailActivity reads from its extras.
		bundle.putString("noticeid", noticeid);
		intent.putExtras(bundle);
		startActivity(intent);
    }    
    
	private void pickNoticelist() {
		UserGetNoticeListRequest request = new UserGetNoticeListRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setMaxsize(10);
		request.setNext_noticeid(next_noticeid);
		request.setOrder(UserGetNoticeListRequest.ORDER_DESC);
		
		UserGetNoticeListCallback callback = new UserGetNoticeListCallback() {
			@Override
			public void onResult(UserGetNoticeListResponse result) {
				if (result.getErrcode() == 0){
					// The cursor is replaced before the page is signalled. For example, a reply
					// with count 10 and a non-empty next id gives setNextT, while a reply with
					// count 3 and an empty or null next id gives setNextF.
					noticeCount += result.getCount();
					next_noticeid = result.getNext_noticeid();
					if (next_noticeid!=null && next_noticeid.length()>0){
						webview.loadUrl("javascript:setNextT()");
					}else{
						webview.loadUrl("javascript:setNextF()");
					}
					// getCount() bounds the loop over getData(), so it must not exceed that list's
					// size.
					int len = result.getCount();
					for(int i=0;i<len;i++){
						pickDetail(result.getData().get(i));
					}
					
				}else{
					if (result.getErrcode()==401){
						error401();
					}else if (result.getErrcode()==403){
						error403();
					}else{						
						webview.loadUrl("javascript:showAlertWarning('"+jsString(result.getErrmsg())+"')");
					}
				}
			}
		};
		InsectsSDK.UserGetNoticeList(request, callback);

	}

	// Only errcode 0 reaches the page; any other reply to a detail request is dropped with no
	// alert. The JSON is escaped so quotes and newlines stay inside the script literal.
	private void pickDetail(final String id) {
		UserGetNoticeDetailRequest request = new UserGetNoticeDetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		
		request.setNoticeid(id);
		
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
