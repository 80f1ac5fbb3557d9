/*
 * Shows the personal menu as a local HTML page in a WebView, and lets that page's script drive
 * native actions through an object exposed as appjs. Each bridge call hands off to a navigation
 * helper, an image-cache clear, an update check or logout. Results go back to the page by loading
 * javascript: URLs that call page functions such as showAlertSuccess and showAlertWarning. The
 * update check sends sdk_url and access_token taken from the base activity. Server error text
 * passes through jsString before it is placed inside a single-quoted script literal.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.imagecache.ImageCache;
import com.dordarex.insect.app.R;
import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.AppVersionCallback;
import com.dordarex.insect.app.sdk.data.AppVersionRequest;
import com.dordarex.insect.app.sdk.data.AppVersionResponse;
import com.dordarex.insect.app.tools.VersionUtil;
import com.dordarex.update.UpdateApp;
import com.dordarex.update.UpdateAppCallback;

// 个人中心
@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class MyMenuActivity extends MyBasicActivity {

	private WebView webview;
	private AppJSObject appjsObject;
    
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
		// The page script reaches this object under the name appjs, and only methods marked
		// @JavascriptInterface can be called from it.
		webview.addJavascriptInterface(appjsObject, "appjs");
		
		// The page is loaded after the bridge is registered, because an added interface only takes
		// effect on the next load, so the script can call appjs as soon as it runs.
		webview.loadUrl("file:///android_asset/page/mymenu.html");
		
	}
	
	private void initData(){
		
	}
	
    // The WebView calls these methods on a background bridge thread, not the UI thread; each one
    // only passes the call on to an activity method.
    private class AppJSObject {
    	
        @JavascriptInterface
        public void sendBack(){
        	sendToMyHome();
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
        public void sendProfile(){
        	sendToProfilePage();
        }    
        
        @JavascriptInterface
        public void sendIdentifyList(){
        	sendToIdentifyList();
        }    
        
        @JavascriptInterface
        public void sendMyIdentifyList(){
        	sendToMyIdentifyList();
        }    
        
        @JavascriptInterface
        public void sendMyUploadFile(){
        	sendToMyUploadFile();
        }    
        
        @JavascriptInterface
        public void sendClear(){
        	doClearImageCache();
        }    
        
        @JavascriptInterface
        public void sendUpdate(){
        	sendToUpdate();
        }    
        
        @JavascriptInterface
        public void sendExit(){
        	sendToExit();
        }   
        
        @JavascriptInterface
        public String getVersion(){
        	String ver = "";
        	try {
				ver = getVersionName();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
        	return ver;
        }          
    }		
    
    private void sendToProfilePage(){
		Intent intent = new Intent(MyMenuActivity.this, ProfileActivity.class);
		startActivity(intent);
    }
    
    private void sendToIdentifyList(){
		Intent intent = new Intent(MyMenuActivity.this, IdentifyListActivity.class);
		startActivity(intent);    	
    }

    private void sendToMyIdentifyList(){
		Intent intent = new Intent(MyMenuActivity.this, MyIdentifyListActivity.class);
		startActivity(intent);
    }
    
    private void sendToMyUploadFile(){
		Intent intent = new Intent(MyMenuActivity.this, MyUploadFileActivity.class);
		startActivity(intent);    	
    }
    
    // The cache is cleared on the calling thread, then the alert is posted to the WebView's own
    // thread, because WebView methods must be called there and bridge calls arrive on another
    // thread.
    private void doClearImageCache(){
    	ImageCache imageCache = new ImageCache(this);
    	imageCache.clearCacheAll();
        webview.post(new Runnable() {@Override public void run() {
        	webview.loadUrl("javascript:showAlertSuccess('缓存已清除！')");
		}      });          
    }
    
    // Reads this package's id and version name and asks the server for version data. On errcode 0
    // an update is offered only when VersionUtil.compareVersion(current, server version) is true;
    // otherwise the page shows the up-to-date message. Errcodes 401 and 403 go to the base class
    // handlers, and any other errcode shows the escaped errmsg.
    private void sendToUpdate(){
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String appid = pi.packageName;
			// Declared final so the callback below can compare against it.
			final String appver = pi.versionName;
			
			AppVersionRequest request = new AppVersionRequest();
			request.setSdk_url(sdk_url);
			request.setAccess_token(access_token);
			request.setAppid(appid);
			request.setAppver(appver);
			
			AppVersionCallback callback = new AppVersionCallback() {
				@Override
				public void onResult(AppVersionResponse result) {
					if (result.getErrcode()==0){
						
						if (VersionUtil.compareVersion(appver, result.getAppver()) ){
							doUpdate(result.getApptype(),result.getAppmemo(),result.getAppurl());
						}else{
						    webview.loadUrl("javascript:showAlertSuccess('已是最新版本，无需更新！')");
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
			InsectsSDK.AppVersion(request, callback);
			
		} catch (Exception e) {
        	webview.loadUrl("javascript:showAlertSuccess('已是最新版本，无需更新！')");
		}		

    }  
    
    // A null or empty download URL gives nothing to fetch, so no dialog is shown; otherwise the
    // release notes and URL go to the dialog, and the callback's next() does nothing here.
    private void doUpdate(final String type,final String memo,final String url){
		if (url == null || url.length()==0) return;
		
		UpdateAppCallback callback = new UpdateAppCallback() {
			@Override
			public void next() {
				
			}			
		};
		UpdateApp app = new UpdateApp(this, "insect.apk", callback);
		
		// "1" means the update is mandatory
		if ("1".equals(type) ){
			app.ShowDialogMust(memo,url);
		}else{
			app.ShowDialog(memo,url);
		}
		
    }    
    
    // Logs out by blanking the stored token and its expiry date (the keys stay, holding empty
    // strings), clearing the application object's state, opening IndexActivity and finishing this
    // activity so Back does not return to it.
    private void sendToExit(){
		// Clear the saved user token
		SharedPreferences sp = getSharedPreferences(
				MyContext.SHARED_PREFERENCES_XML_NAME_USER, MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN,
				"");
		spEditor.putString(
				MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN_EXPIRY_DATE,
				"");
		// commit writes synchronously, so the blanked token is stored before the next screen
		// starts.
		spEditor.commit(); // 提交

		MyApplication myApplication = (MyApplication) getApplication();
		myApplication.clear();

		Intent intent = new Intent(MyMenuActivity.this,
				IndexActivity.class);
		startActivity(intent);
		finish();		
    }    
    
	private String getVersionName() throws PackageManager.NameNotFoundException {
		PackageInfo pi = this.getPackageManager().getPackageInfo(
				getPackageName(), PackageManager.GET_CONFIGURATIONS);
		return pi.versionName;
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
				// toHexString drops leading zeros, so the code is padded to four digits: 0x27
				// gives 27, written as 0027.
				for (int j = hex.length(); j < 4; j++) sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}
    
}
