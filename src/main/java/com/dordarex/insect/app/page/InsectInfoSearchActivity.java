/*
 * Runs a WebView page for browsing insect taxonomy and connects it to the backend SDK in both
 * directions. Page script calls the methods of the object exposed as appjs. Those methods either
 * navigate to other screens or start an SDK list or detail request. Each request callback pushes
 * its result back into the page by loading a javascript: URL that calls a page function such as
 * setOrderlist or setImg. Every request carries the sdk_url and tokens that checkAccessToken
 * copies from the application. Replies with code 401 or 403 go to the base activity's handlers,
 * and any other non-zero code is shown through the page's showAlertWarning.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.imagecache.ImageCache;
import com.dordarex.insect.app.R;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectGetlistResponse;

@SuppressLint({"JavascriptInterface","SetJavaScriptEnabled"})
public class InsectInfoSearchActivity extends MyBasicActivity {

	private WebView webview;
	private ImageCache imageCache;
	
	private AppJSObject appjsObject;

	// The order matters: checkAccessToken fills sdk_url, access_token and user_token before
	// initView loads the page, whose script can ask for lists right away. The check may also
	// already redirect to the index or login screen.
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity);
		checkAccessToken();
		initMenuButton(this);
		this.initView();
		this.initData();
	}

	private void initView() {
		this.webview=(WebView)this.findViewById(R.id.webview);
		this.webview.setWebViewClient(new WebViewClient());
		this.webview.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = this.webview.getSettings();
		// Script must be enabled for the page to run and to reach the appjs bridge registered
		// next.
		webSettings.setJavaScriptEnabled(true);
		this.appjsObject=new AppJSObject();
		this.webview.addJavascriptInterface(this.appjsObject, "appjs");
		this.webview.loadUrl("file:///android_asset/page/info1.html");
	}

	private void initData() {
		this.imageCache=new ImageCache(this);
	}

	// Opens the detail screen for one record; the id travels as the string extra "id" in the
	// bundle.
	private void goNext(String id){
		Intent intent = new Intent(mbContext, InsectInfoDetailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("id", id);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}

	// Asks the SDK for the list of type "order" and hands the raw JSON reply to the page's
	// setOrderlist; the family, genus and species variants below differ only in the type string
	// and the page function they call.
	private void pickOrderlist(){
		InsectGetlistRequest req=new InsectGetlistRequest();
		req.setSdk_url(this.sdk_url);
		req.setAccess_token(this.access_token);
		req.setUser_token(this.user_token);
		req.setType("order");
		InsectGetlistCallback callback=new InsectGetlistCallback(){
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){
					// The JSON text goes through jsString so it stays inside the single-quoted
					// argument of the javascript: URL.
					webview.loadUrl("javascript:setOrderlist('"+jsString(response.getJson_response())+"')");
				}else if(response.getErrcode()==401){
					error401();
				}else if(response.getErrcode()==403){
					error403();
				}else{
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectGetlist(req, callback);
	}

	private void pickFamilylist(){
		InsectGetlistRequest req=new InsectGetlistRequest();
		req.setSdk_url(this.sdk_url);
		req.setAccess_token(this.access_token);
		req.setUser_token(this.user_token);
		req.setType("family");
		InsectGetlistCallback callback=new InsectGetlistCallback(){
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){
					webview.loadUrl("javascript:setFamilylist('"+jsString(response.getJson_response())+"')");
				}else if(response.getErrcode()==401){
					error401();
				}else if(response.getErrcode()==403){
					error403();
				}else{
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectGetlist(req, callback);
	}

	private void pickGenuslist(){
		InsectGetlistRequest req=new InsectGetlistRequest();
		req.setSdk_url(this.sdk_url);
		req.setAccess_token(this.access_token);
		req.setUser_token(this.user_token);
		req.setType("genus");
		InsectGetlistCallback callback=new InsectGetlistCallback(){
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){
					webview.loadUrl("javascript:setGenuslist('"+jsString(response.getJson_response())+"')");
				}else if(response.getErrcode()==401){
					error401();
				}else if(response.getErrcode()==403){
					error403();
				}else{
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectGetlist(req, callback);
	}

	private void pickSpecieslist(){
		InsectGetlistRequest req=new InsectGetlistRequest();
		req.setSdk_url(this.sdk_url);
		req.setAccess_token(this.access_token);
		req.setUser_token(this.user_token);
		req.setType("species");
		InsectGetlistCallback callback=new InsectGetlistCallback(){
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){
					webview.loadUrl("javascript:setSpecieslist('"+jsString(response.getJson_response())+"')");
				}else if(response.getErrcode()==401){
					error401();
				}else if(response.getErrcode()==403){
					error403();
				}else{
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectGetlist(req, callback);
	}

	// Fetches one species record and fills two page slots keyed by the id the reply carries, not
	// the id passed in.
	private void pickImage(String id){
		InsectGetdetailRequest request=new InsectGetdetailRequest();
		request.setSdk_url(this.sdk_url);
		request.setAccess_token(this.access_token);
		request.setUser_token(this.user_token);
		request.setType("species");
		request.setId(id);
		InsectGetdetailCallback callback=new InsectGetdetailCallback(){
			public void onResult(InsectGetdetailResponse response) {
				if(response.getErrcode()==0){
						// Example: order A, family B and genus C give the label "A - B - C".
						String sciname=response.getOrdername()+" - "+response.getFamilyname()+" - "+response.getGenusname();
						webview.loadUrl("javascript:setSciname('"+jsString(response.getId())+"','"+jsString(sciname)+"')");
						// Only the first standard image is sent; with an empty list the page gets
						// the name but no setImg call.
						if(response.getStdimages().size()>0){
							webview.loadUrl("javascript:setImg('"+jsString(response.getId())+"','"+jsString(response.getStdimages().get(0))+"')");
						}
				}else if(response.getErrcode()==401){
					error401();
				}else if(response.getErrcode()==403){
					error403();
				}else{
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectGetdetail(request, callback);
	}

	private static String jsString(String value){
		String s=String.valueOf(value);
		StringBuilder sb=new StringBuilder(s.length()+16);
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default:
				if(c<0x20 || c=='<' || c=='>' || c=='%' || c=='&' || c==(char)0x2028 || c==(char)0x2029){
					sb.append("\\u").append(Integer.toHexString(0x10000|c).substring(1));
				}else{
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	// Bridge object whose annotated methods the page script calls as appjs.name(...); each one
	// only forwards to an activity method.
	private class AppJSObject {
		@JavascriptInterface
		public void sendBack(){
			sendToHome();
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
		public void sendNext(String id){
			goNext(id);
		}
		@JavascriptInterface
		public void getOrderlist(){
			pickOrderlist();
		}
		@JavascriptInterface
		public void getFamilylist(){
			pickFamilylist();
		}
		@JavascriptInterface
		public void getGenuslist(){
			pickGenuslist();
		}
		@JavascriptInterface
		public void getSpecieslist(){
			pickSpecieslist();
		}
		@JavascriptInterface
		public void getImage(String id){
			pickImage(id);
		}
	}

}
