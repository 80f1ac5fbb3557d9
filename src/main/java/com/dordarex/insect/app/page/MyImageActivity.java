/*
 * Shows one uploaded image and its species details in a bundled HTML page, and lets the user share
 * it. onCreate reads imageid and a userMessage flag from the intent extras. When the page calls
 * getData, pickImage sends the image, uploader name and time to the page. It then looks up the
 * first insect entry with a non-empty id through pickInsect, and fetches the linked request's
 * messages when the flag was "1". pickImage stores shareurl and pickInsect stores desc, and
 * doShare later uses both. setLocation saves coordinates sent by the page onto the application
 * object.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.imagecache.ImageCache;
import com.dordarex.insect.app.R;
import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;
import com.dordarex.insect.app.sdk.data.UserGetMessageCallback;
import com.dordarex.insect.app.sdk.data.UserGetMessageRequest;
import com.dordarex.insect.app.sdk.data.UserGetMessageResponse;
import com.dordarex.share.ShareNew;

@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"}) 
public class MyImageActivity extends MyBasicActivity {

	private WebView webview;
	private ImageCache imageCache;
	private AppJSObject appjsObject;
	
	// Read from the launching intent's extras, which must be present because getExtras is used
	// without a null check.
	private String imageid;
	
	// Set when pickImage succeeds; doShare uses it as it stands, so it is empty before that.
	private String shareurl = "";
	// Species name set by pickInsect and used as the share description; empty until that lookup
	// succeeds.
	private String desc = "";
	// True only when the userMessage extra equals "1".
	private boolean isShowUserMessage = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_web_activity);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        imageid = bundle.getString("imageid");
        String userMessage = bundle.getString("userMessage");
        if(userMessage!=null && userMessage.equals("1")) {
        	isShowUserMessage = true;
        }
        checkAccessToken();
        initMenuButton(this);
        initView();
        initData();
    }
    
    private void initView() {
		webview= (WebView)findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		appjsObject = new AppJSObject();
		webview.addJavascriptInterface(appjsObject, "appjs");
		
		webview.loadUrl("file:///android_asset/page/myimage.html");
    }
	
    private void initData() {
    	imageCache = new ImageCache(this);
    }

	private class AppJSObject{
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
	    public void getData(){
	    	pickImage();
	    }
	    
	    @JavascriptInterface
	    public void share(String content, String path){
	    	doShare(content,path);
	    }
	    
	    @JavascriptInterface
	    public void setLocation(String lng,String lat,String precision){
	    	doRefreshMyLocation(lng,lat,precision);
	    }
	   
	}
	
	// Saves the three strings, unchanged, onto the shared MyApplication object.
	private void doRefreshMyLocation(String lng,String lat,String precision) {
		MyApplication myApplication = (MyApplication)getApplication();
		myApplication.setMyLocationLng(lng);
		myApplication.setMyLocationLat(lat);
		myApplication.setMyPrecision(precision);
	}
	
	private void pickImage() {
		InsectImageGetdetailRequest request = new InsectImageGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setImageid(imageid);
		InsectImageGetdetailCallback callback = new InsectImageGetdetailCallback() {	
			@Override
			public void onResult(InsectImageGetdetailResponse response) {
				if(response.getErrcode()==0) {
					shareurl = response.getShareurl();
					webview.loadUrl("javascript:setImg('"+jsText(imageCache.loadImage(response.getUrl()))+"')");
					webview.loadUrl("javascript:setMyName('"+jsText(response.getNickname())+"')");
					webview.loadUrl("javascript:setMyTime('"+jsText(response.getUploadtime())+"')");
					// Only the first entry with a non-null, non-empty id is looked up. Null ids
					// are skipped before length is read, so ids [null, "", x, y] fetch only x.
					for(int i=0;i<response.getInsect().size();i++) {
						if(response.getInsect().get(i).id==null) continue;
						if(response.getInsect().get(i).id.length()>0) {
							pickInsect(response.getInsect().get(i).id,response.getInsect().get(i).type);
							break;
						}
					}
					// A requestid of zero or below is treated as having no linked request.
					if(isShowUserMessage && response.getRequestid()>0) {
						pickUserMessage(response.getRequestid());
					}
				}
				else {
					webview.loadUrl("javascript:showAlertWarning('"+jsText(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectImageGetdetail(request, callback);
	}
	
	private void pickInsect(String id,final String type) {
		Log.i("MyImageActivity", "#pickInsect id:"+id);
		InsectGetdetailRequest request = new InsectGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("species");
		request.setId(id);
		InsectGetdetailCallback callback = new InsectGetdetailCallback() {	
			@Override
			public void onResult(InsectGetdetailResponse response) {
				if(response.getErrcode()==0) {
					// Kept as the share text for doShare.
					desc = response.getName();
					webview.loadUrl("javascript:setInsectJsonData('"+jsText(type)+"','"+jsText(response.getJson_response())+"')");
				}
				else {
					webview.loadUrl("javascript:showAlertWarning('"+jsText(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectGetdetail(request, callback);
	}
	
	private void pickUserMessage(int requestid) {
		UserGetMessageRequest request = new UserGetMessageRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setRequestid(requestid);
		
		UserGetMessageCallback callback = new UserGetMessageCallback() {	
			@Override
			public void onResult(final UserGetMessageResponse response) {
				if(response.getErrcode()==0) {
					// Nothing is sent to the page when the count of messages is zero.
					if(response.getMsgcount()>0) {
						webview.post(new Runnable() {
							public void run() {
								webview.loadUrl("javascript:setUserMessage('"+jsText(response.getJson_response())+"')");
							}
						});
						
					}
				}
			}
		};
		InsectsSDK.UserGetMessage(request, callback);
	}
	
	// A shareurl that does not start with http is treated as relative and prefixed with sdk_url,
	// so "/s/7" becomes sdk_url followed by "/s/7". https links also start with http and are kept
	// as they are.
	private void doShare(String content,String path) {
		String url = shareurl;
		if(!url.startsWith("http")) {
			url = sdk_url+shareurl;
		}
		ShareNew myShare = new ShareNew(this,desc,url,path);
		myShare.share();
	}
	
	private static String jsText(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == ' ' || c == '.' || c == '-' || c == '_' || c == ':' || c == '/' || c == ',') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int k = hex.length(); k < 4; k++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

}
