/*
 * Shows the user's identification history in a bundled HTML page and fills it with data fetched
 * through InsectsSDK. The page calls into the activity through the "appjs" bridge. getList asks
 * for one page of record ids, each id is then looked up for its details, and each detail triggers
 * an image lookup whose result is pushed into the page with setData. requestCount and
 * next_requestid carry the paging position between getList calls. initData resets them at start-up
 * and again after a successful delete, before the page is told to reinitialise.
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
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyDeleteResponse;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyGetlistResponse;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;
import com.dordarex.insect.app.tools.DateUtil;

/**
 * 识别记录
 *
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class IdentifyListActivity extends MyBasicActivity {
	/********************** 浏览器事件定义 **************************************/
	private WebView webview;
	// Bridge object the page script reaches as the global "appjs". Each annotated method only
	// forwards to an activity method or an inherited navigation helper.
	private AppJSObject appjsObject;
	/*****************************************************************
	 * JS 交互对象
	 *****************************************************************/
	private class AppJSObject{

		// 返回
		@JavascriptInterface
		public void sendBack(){
			sendToMyMenu();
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

		// 查询历史记录列表
		@JavascriptInterface
		public void getList(){
			pickList();
		}

		// 修改识别
		@JavascriptInterface
		public void sendIdentifySubmit(String requestid,String imagepath){
			// The page supplies the record id and image path. They are handed on unchanged to the
			// submit screen, and this activity then finishes.
			sendToIdentifySubmit(requestid,imagepath);
		}

		// 删除识别记录
		@JavascriptInterface
		public void delete(String requestid,String requestkey){
			// Both the record id and its key come from the page and are passed to the delete
			// request.
			doDelete(requestid,requestkey);
		}

		// 发送查看我的识别结果
		@JavascriptInterface
		public void sendMyIdentifyDetail(String requestid,String imagepath){
			sendToMyIdentifyDetail(requestid,imagepath);
		}		
	}

	/********************** 页面变量定义 **************************************/
	// 图像缓存
	private ImageCache imageCache;

	// 查询历史记录次数
	private int requestCount = 0;
	// 下一页编码
	private String next_requestid = "";

	/**
	 * 页面创建事件
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity);
		// The inherited checks and the menu setup run before the WebView is created and the page
		// is loaded.
		checkAccessToken();
		initMenuButton(IdentifyListActivity.this);
		initView();
		initData();
	}

	/**
	 * 页面组件初始化
	 */
	private void initView(){
		// The default WebViewClient keeps page navigation inside this WebView, and the
		// WebChromeClient lets page dialogs work.
		webview = (WebView)findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		appjsObject = new AppJSObject();
		// Registered under "appjs" before loadUrl so that the page script can call it once loaded.
		webview.addJavascriptInterface(appjsObject, "appjs");
		webview.loadUrl("file:///android_asset/page/identifylist.html");
	}

	/**
	 * 页面数据初始化
	 */
	private void initData(){
		// Resets the paging state: the running count goes to 0 and the cursor goes to "0", so the
		// next list request starts from the first page.
		requestCount = 0;
		next_requestid = "0";
		// Creates the image cache that pickImage uses to turn each image URL into the value sent
		// to the page.
		imageCache = new ImageCache(IdentifyListActivity.this);
	}

	// 转义字符串，使其可安全放入 JS 单引号字符串
	private static String escapeJs(String value){
		// A null value becomes the bare JS literal null, not a quoted string.
		if(value==null){
			return "null";
		}
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again. For example, it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 查询历史记录列表，最大查询数量，查询开始日期，查询结束日期，查询起始编码
	 */
	private void pickList(){
		InsectIdentifyGetlistRequest request = new InsectIdentifyGetlistRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		// Asks for at most five record ids per page.
		request.setMaxsize(5);
		// The query window runs from 30 days before today up to today.
		request.setBegintime(DateUtil.Day30Before());//默认30天前
		request.setEndtime(DateUtil.Today());//默认今天
		// The cursor from the previous response; it is "0" after initData.
		request.setNext_requestid(next_requestid);
		request.setUser(InsectIdentifyGetlistRequest.USER_ALL);
		request.setOrder(InsectIdentifyGetlistRequest.ORDER_DESC);

		InsectIdentifyGetlistCallback callback = new InsectIdentifyGetlistCallback(){
			@Override
			public void onResult(InsectIdentifyGetlistResponse response) {
				if(response.getErrcode()==0){//调用成功
					//设置历史记录
					requestCount += response.getCount();
					next_requestid = response.getNext_requestid();
					// Paging stays enabled only while fewer records than the total have been
					// loaded and the server returned a non-empty cursor.
					if(requestCount<response.getTotal()&&next_requestid.length()>0){
						webview.loadUrl("javascript:setNextT()");//允许查询下一页
					}else{
						webview.loadUrl("javascript:setNextF()");//不允许查询下一页
					}
					int len = response.getCount();
					// Each id starts its own detail lookup and then an image lookup. The page gets
					// one setData call per record whose lookups all succeed.
					for(int i=0;i<len;i++){
						String requestid = response.getData().get(i);
						pickDetail(requestid);
					}
					if(len==0){
						// The empty-list message is posted to the WebView's own thread.
						webview.post(new Runnable() {  
							@Override  
							public void run() { // 此内匿名类run方法运行在UI线程  
								webview.loadUrl("javascript:showDivNoList()");
							}  
						});  
					}
				}else if(response.getErrcode()==401){//错误code为401
					// The inherited handlers deal with 401 and 403; any other error shows errmsg
					// in the page.
					error401();
				}else if(response.getErrcode()==403){//错误code为403
					error403();
				}else{//非错误code为401或者错误code为403
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectIdentifyGetlist(request, callback);
	}

	/**
	 * 查询识别结果/阅读状态详情
	 */
	private void pickDetail(String requestid){
		InsectIdentifyGetdetailRequest request = new InsectIdentifyGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setRequestid(requestid);

		InsectIdentifyGetdetailCallback callback = new InsectIdentifyGetdetailCallback(){
			@Override
			public void onResult(InsectIdentifyGetdetailResponse response) {
				if(response.getErrcode()==0){//调用成功
					// Passes on the record's identity, key, image id and time. The size of the
					// results list is sent as the record's result count.
					pickImage(response.getRequestid(), response.getRequestkey(), response.getImageid(),
							response.getRequesttime(), response.getResultsList().size());
				}else{//调用失败
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectIdentifyGetdetail(request, callback);
	}

	/**
	 * 查询图片详情
	 */
	private void pickImage(final int requestid, final String requestkey, int imageid,
			final String requesttime, final int resultsnum){
		InsectImageGetdetailRequest request = new InsectImageGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setImageid(imageid);

		InsectImageGetdetailCallback callback = new InsectImageGetdetailCallback(){
			@Override
			public void onResult(InsectImageGetdetailResponse response) {
				// On failure nothing is sent, so this record gets no row.
				if(response.getErrcode()==0){//调用成功
					// The record id and result count are ints and go in unescaped. The string
					// arguments are escaped, and the URL is first passed through the image cache.
					webview.loadUrl("javascript:setData('"+requestid+"','"+escapeJs(requestkey)+"','"
							+escapeJs(imageCache.loadImageSave(response.getUrl()))+"','"+escapeJs(requesttime)
							+"','"+resultsnum+"')");
				}
			}
		};

		InsectsSDK.InsectImageGetdetail(request, callback);
	}

	/**
	 * 删除单个识别记录，必须传入请求记录编码、验证码
	 */
	private void doDelete(String requestid,String requestkey){
		InsectIdentifyDeleteRequest request = new InsectIdentifyDeleteRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setRequestid(requestid);
		request.setRequestkey(requestkey);

		InsectIdentifyDeleteCallback callback = new InsectIdentifyDeleteCallback(){
			@Override
			public void onResult(InsectIdentifyDeleteResponse response) {
				if(response.getErrcode()==0){//调用成功
					// After a delete, the paging state is reset and the page's myinit is called,
					// so the list is built again from the first page.
					initData();
					webview.loadUrl("javascript:myinit()");
				}else{//调用失败
					webview.loadUrl("javascript:showAlertWarning('"+escapeJs(response.getErrmsg())+"')");//请求失败，errmsg属性为错误信息
				}
			}
		};

		InsectsSDK.InsectIdentifyDelete(request, callback);
	}



	// 发送至识别提交界面
	private void sendToIdentifySubmit(String requestid,String imagepath){
		Intent intent = new Intent(IdentifyListActivity.this, IdentifySubmitActivity.class);    
		Bundle bundle = new Bundle();
		bundle.putString("requestid", requestid);
		bundle.putString("imagepath", imagepath);
		intent.putExtras(bundle);
		startActivity(intent);
		// This activity finishes, so it is not kept on the back stack. The submit screen opens a
		// new list activity when it returns.
		finish();
	}

	// 发送至查看我的识别结果界面
	private void sendToMyIdentifyDetail(String requestid,String imagepath){
		Intent intent = new Intent(IdentifyListActivity.this, MyIdentifyDetailActivity.class);    
		Bundle bundle = new Bundle();
		bundle.putString("requestid", requestid);
		bundle.putString("imagepath", imagepath);
		intent.putExtras(bundle);
		// Unlike sendToIdentifySubmit, this leaves the list activity open beneath the detail
		// screen.
		startActivity(intent);
	}

}
