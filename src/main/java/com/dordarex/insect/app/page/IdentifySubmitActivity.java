/*
 * Lets the user submit an identification for one history record, using a bundled HTML page linked
 * through the "appjs" bridge. It reads the record id and image path from the launching intent, the
 * extras that IdentifyListActivity.sendToIdentifySubmit puts there. The page asks for the order,
 * family, genus and species lists and for one species detail; each reply reaches a page function
 * as a JSON string escaped for JS. A submission sends the stored record id with the page's chosen
 * id, type and message. A successful submit, the page's back call and the hardware back key each
 * open a new IdentifyListActivity and finish this one.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.dordarex.insect.app.sdk.data.InsectGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectGetlistResponse;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifySubmitResponse;

/**
 * 识别提交
 *
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class IdentifySubmitActivity extends MyBasicActivity {
	/********************** 浏览器事件定义 **************************************/
	private WebView webview;
	// Bridge object the page script reaches as "appjs". Apart from getImagepath, its methods only
	// forward to activity methods or inherited helpers.
	private AppJSObject appjsObject;
	/*****************************************************************
	 * JS 交互对象
	 *****************************************************************/
	private class AppJSObject{

		// 返回
		@JavascriptInterface
		public void sendBack(){
			// Uses this activity's back(), which returns to the history list rather than to an
			// inherited menu screen.
			back();
		}

		// 百科搜索
		@JavascriptInterface
		public void sendInsectInfoSearch(){
			sendToInsectInfoSearch();
		}

		// 拍照搜索
		@JavascriptInterface
		public void sendCameraSearch(){
			sendToCameraSearch();
		}

		// 我的昆虫世界
		@JavascriptInterface
		public void sendMyHome(){
			sendToMyHome();
		}

		// 读取图片路径
		@JavascriptInterface
		public String getImagepath(){
			// Returns the image path straight to the calling script, so the page gets it without a
			// callback.
			return imagepath;
		}

		// 查询种详情
		@JavascriptInterface
		public void getImagelist(String id){
			// Forwards the page's id to pickInsect, which fetches species detail for it.
			pickInsect(id);
		}

		// 识别提交
		@JavascriptInterface
		public void submitIdentify(String id,String type,String message){
			// The page chooses the id, type and message. The record id is not passed from the
			// page; doSubmitIdentify adds it from the intent.
			doSubmitIdentify(id,type,message);
		}

		// 查询总表列表
		@JavascriptInterface
		public void getOrderlist(){
			pickOrderlist();
		}

		// 查询科表列表
		@JavascriptInterface
		public void getFamilylist(){
			pickFamilylist();
		}

		// 查询属表列表
		@JavascriptInterface
		public void getGenuslist(){
			pickGenuslist();
		}

		// 查询种表列表
		@JavascriptInterface
		public void getSpecieslist(){
			pickSpecieslist();
		}
	}

	/********************** 页面变量定义 **************************************/
	// 图像缓存
	private ImageCache imageCache;

	// 请求记录编码
	private String requestid;

	// 图片路径
	private String imagepath;

	/**
	 * 页面创建事件
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity);

		// 接收传入参数
		Intent intent = getIntent();     
		// The extras must carry "requestid" and "imagepath", which are the keys
		// IdentifyListActivity puts in its bundle.
		Bundle bundle = intent.getExtras();
		requestid = bundle.getString("requestid");
		imagepath = bundle.getString("imagepath");

		// Runs the inherited checks and menu setup before the page is loaded.
		checkAccessToken();
		initMenuButton(IdentifySubmitActivity.this);
		initView();
		initData();
	}

	/**
	 * 页面组件初始化
	 */
	private void initView(){
		webview = (WebView)findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		appjsObject = new AppJSObject();
		// Registered before loadUrl so the page script can call it once loaded.
		webview.addJavascriptInterface(appjsObject, "appjs");
		webview.loadUrl("file:///android_asset/page/identifysubmit.html");
	}

	/**
	 * 页面数据初始化
	 */
	private void initData(){
		// The image cache is only created here in this file.
		imageCache = new ImageCache(IdentifySubmitActivity.this);
	}

	// 转义字符串，使其可安全放入 JS 单引号字符串
	private static String escapeJs(String value){
		// A null value becomes the bare JS literal null.
		if(value==null){
			return "null";
		}
		// Backslashes are doubled before quotes and line breaks are escaped, so the added
		// backslashes stay single. For example, a'b becomes a\'b, which keeps the JSON text inside
		// one single-quoted JS string.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 查询总表列表
	 */
	private void pickOrderlist(){
		InsectGetlistRequest request = new InsectGetlistRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		// The four list methods differ only in this type string and in the page function that
		// receives the reply. Only the order list also sends 401 and 403 to the inherited
		// handlers.
		request.setType("order");

		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){//调用成功
					// The whole JSON reply goes to setOrderlist as one quoted string, which the
					// page must parse.
					webview.loadUrl("javascript:setOrderlist('"+escapeJs(response.getJson_response())+"')");//请求成功，json_response属性为数据
				}
				else if(response.getErrcode()==401){//错误code为401
					error401();
				}else if(response.getErrcode()==403){//错误code为403
					error403();
				}else{//非错误code为401或者错误code为403
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectGetlist(request, callback);
	}

	/**
	 * 查询科表列表
	 */
	private void pickFamilylist(){
		InsectGetlistRequest request = new InsectGetlistRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		// Same request as the order list, with type "family"; errors, including 401 and 403, all
		// show errmsg in the page.
		request.setType("family");

		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){//调用成功
					webview.loadUrl("javascript:setFamilylist('"+escapeJs(response.getJson_response())+"')");//请求成功，json_response属性为数据
				}
				else{//调用失败
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectGetlist(request, callback);
	}

	/**
	 * 查询属表列表
	 */
	private void pickGenuslist(){
		InsectGetlistRequest request = new InsectGetlistRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		// Type "genus"; the reply goes to setGenuslist.
		request.setType("genus");

		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){//调用成功
					webview.loadUrl("javascript:setGenuslist('"+escapeJs(response.getJson_response())+"')");//请求成功，json_response属性为数据
				}
				else{//调用失败
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectGetlist(request, callback);
	}

	/**
	 * 查询种表列表
	 */
	private void pickSpecieslist(){
		InsectGetlistRequest request = new InsectGetlistRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		// Type "species"; the reply goes to setSpecieslist.
		request.setType("species");

		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(InsectGetlistResponse response) {
				if(response.getErrcode()==0){//调用成功
					webview.loadUrl("javascript:setSpecieslist('"+escapeJs(response.getJson_response())+"')");//请求成功，json_response属性为数据
				}
				else{//调用失败
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectGetlist(request, callback);
	}

	/**
	 * 查询详情
	 */
	private void pickInsect(String id){
		InsectGetdetailRequest request = new InsectGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		// The detail type is always "species", whatever list the id came from.
		request.setType("species");
		request.setId(id);

		InsectGetdetailCallback callback = new InsectGetdetailCallback(){
			@Override
			public void onResult(InsectGetdetailResponse response) {
				if(response.getErrcode()==0){//调用成功
					// The species detail JSON goes to the page's setBotimg.
					webview.loadUrl("javascript:setBotimg('"+escapeJs(response.getJson_response())+"')");//请求成功，json_response属性为数据
				}
				else{//调用失败
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectGetdetail(request, callback);
	}

	/**
	 * 识别提交
	 */
	private void doSubmitIdentify(String id,String type,String message){
		InsectIdentifySubmitRequest request = new InsectIdentifySubmitRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		// The record id comes from the launching intent, so each submission targets the record
		// this screen was opened for.
		request.setRequestid(requestid);
		request.setId(id);
		request.setType(type);
		request.setMessage(message);

		InsectIdentifySubmitCallback callback = new InsectIdentifySubmitCallback(){
			@Override
			public void onResult(InsectIdentifySubmitResponse response) {
				if(response.getErrcode()==0){//调用成功
					// On success it returns to the history list. Because that is a new list
					// activity, its paging starts again from the first page.
					back();
				}else if(response.getErrcode()==401){//错误code为401
					error401();
				}else if(response.getErrcode()==403){//错误code为403
					error403();
				}else{//非错误code为401或者错误code为403
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectIdentifySubmit(request, callback);
	}

	// 返回识别记录列表
	private void back(){
		// Opens a new list activity instead of going back to an earlier one, since
		// IdentifyListActivity finished itself before opening this screen.
		Intent intent = new Intent(IdentifySubmitActivity.this, IdentifyListActivity.class);
		startActivity(intent);
		finish();
	}

	// 返回键指向识别记录列表
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){    
		// For the back key, back() runs and super is skipped, so false is returned. Other keys go
		// to super, and its result is returned.
		boolean pass = false;
		if( keyCode == KeyEvent.KEYCODE_BACK){
			//设定点击了回退键之后跳转的页面
			back();
		}else{
			pass = super.onKeyDown(keyCode, event);
		}
		return pass;
	}
}
