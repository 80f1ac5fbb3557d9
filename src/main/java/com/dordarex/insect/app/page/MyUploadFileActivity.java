/*
 * Hosts a bundled HTML page in a WebView that lists, uploads and deletes the user's files through
 * InsectsSDK calls. The page calls Java through the "appjs" bridge, each bridge method hands off
 * to a private method that builds an SDK request from the inherited sdk_url, access_token and
 * user_token, and each callback answers the page by loading "javascript:" URLs. Listing is paged:
 * next_fileid carries the cursor from one list call to the next, and initData clears it after a
 * successful upload or delete so the following list request starts over. Choosing a video goes
 * through the system content picker, and the resulting path is handed back to the page through
 * setPath.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.insect.app.R;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.UserDeleteFileCallback;
import com.dordarex.insect.app.sdk.data.UserDeleteFileRequest;
import com.dordarex.insect.app.sdk.data.UserDeleteFileResponse;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailCallback;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailRequest;
import com.dordarex.insect.app.sdk.data.UserGetFileDetailResponse;
import com.dordarex.insect.app.sdk.data.UserGetFileListCallback;
import com.dordarex.insect.app.sdk.data.UserGetFileListRequest;
import com.dordarex.insect.app.sdk.data.UserGetFileListResponse;
import com.dordarex.insect.app.sdk.data.UserUploadFileCallback;
import com.dordarex.insect.app.sdk.data.UserUploadFileRequest;
import com.dordarex.insect.app.sdk.data.UserUploadFileResponse;
import com.dordarex.insect.app.tools.FileUtils;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class MyUploadFileActivity extends MyBasicActivity{
   
	private WebView webview;
	private AppJSObject appjsObject;	
	// Running total of ids received across list pages; it is only logged, and initData sets it
	// back to zero.
	private int fileCount=0;
	// Paging cursor sent with every list request and replaced by each successful list response.
	private String next_fileid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, which looks up the WebView inside it.
		setContentView(R.layout.page_web_activity);
		// 初始化当前页面
		checkAccessToken();
		initMenuButton(this);
		initView();
		initData();
	}	

	// Last file path chosen in the picker, set in onActivityResult and pushed to the page.
	String path ;
	
	/**
	 * 初始化本页面所需的控件
	 */
	private void initView() {	
		
		webview = (WebView)findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		appjsObject=new AppJSObject();
		// The page reaches these methods as window.appjs; WebView calls them on its own background
		// thread, not the UI thread.
		webview.addJavascriptInterface(appjsObject, "appjs");		
		
		// The interface is added before loading because an added JavaScript object only becomes
		// visible to pages loaded afterwards.
		webview.loadUrl("file:///android_asset/page/myuploadfile.html");				
		
	}
	
	
	/**
	 * 初始化本页面所需的数据
	 */
	private void initData() {	
		// Clears the paging state so the next getFilelist call fetches from the first page again.
		fileCount=0;
		next_fileid="";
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
		
		/** 获取文件列表*/
		@JavascriptInterface
        public void getFilelist(){
			pickFilelist();
		}
		
		/** 上传文件File*/
		@JavascriptInterface
        public void uploadFile(String filepath,String desc){
			// The path normally comes from what setPath gave the page after a pick.
			doUploadFile( filepath, desc);
		}			
		
		/** 打开MyFolder*/
		@JavascriptInterface
        public void openMyFolder(){		
			doOpenMyFolder();
		}	
		
		/** 删除文件File*/
		@JavascriptInterface
        public void deleteFile(String fileid,String filekey){		
			doDeleteFile( fileid, filekey);
		}	
	
	}
	
	/**  打开文件选择器选择视频 */
	private void doOpenMyFolder() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("video/*");//选择视频
		// CATEGORY_OPENABLE limits the picker to URIs whose content can be opened as a stream;
		// request code 1 is not checked when the result comes back.
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 1);									
	}
		
	/**  回调文件目录,返回所选文件的路径 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // A cancelled pick leaves path and the page unchanged.
	    if (resultCode == Activity.RESULT_OK) {
	        // 取得所选文件的uri
	        Uri uri = data.getData();
	        Log.i("uri",uri.getScheme());
	        Log.i("uri",uri.getSchemeSpecificPart());
	        Log.i("uri",uri.getEncodedPath());
	        // Turns the picked content URI into a file path that the upload request can take.
	        path = FileUtils.getFilePathByUri(this,uri);
	        // The path sits inside a single-quoted JS literal, so it is escaped first.
	        webview.loadUrl("javascript:setPath('"+escapeForJs(path)+"')"); 
	    }
	}

	/**  获取文件列表 */
	private void pickFilelist() {
		UserGetFileListRequest r =new UserGetFileListRequest();
		r.setSdk_url(sdk_url);
		r.setAccess_token(access_token);
		r.setUser_token(user_token);
		// At most 10 file ids per page.
		r.setMaxsize(10);
		r.setNext_fileid(next_fileid);
		r.setOrder(UserGetFileListRequest.ORDER_DESC);
		UserGetFileListCallback cb = new UserGetFileListCallback() {		
			@Override
			public void onResult(UserGetFileListResponse r) {			
				// Error 0 updates the paging state; 401 and 403 go to the inherited handlers; any
				// other code shows the server message as a warning.
				if (r.getErrcode()==0) {
					// Adds this page's count, so after pages of 10 and 3 the total is 13.
					fileCount +=r.getCount();
					Log.i("MyUploadFileActivity", "fileCount:"+fileCount);
					next_fileid =r.getNext_fileid();
					Log.i("MyUploadFileActivity", "next_fileid:"+next_fileid);
					// A non-empty cursor tells the page more files remain (setNextT); null or
					// empty calls setNextF.
					if(next_fileid!=null&&next_fileid.length()>0)
						webview.loadUrl("javascript:setNextT()");
					else
						webview.loadUrl("javascript:setNextF()");
					// 遍历详细信息
					for (int i = 0; i < r.getCount(); i++)
						pickDetail(r.getData().get(i));
				} else if (r.getErrcode()==401)
					error401();
				else if (r.getErrcode()==403)
					error403();
				else
					webview.loadUrl("javascript:showAlertWarning('"+escapeForJs(r.getErrmsg())+"')");		
			}
		};
		InsectsSDK.UserGetFileList(r, cb);
	}
	
	/**  获取单个文件内容 */
	private void pickDetail(String fileid){
		UserGetFileDetailRequest r =new UserGetFileDetailRequest();
		r.setSdk_url(sdk_url);
		r.setAccess_token(access_token);
		r.setUser_token(user_token);
		r.setFileid(fileid);
		UserGetFileDetailCallback cb = new UserGetFileDetailCallback() {			
			@Override
			public void onResult(UserGetFileDetailResponse r) {
				if (r.getErrcode()==0)
					webview.loadUrl("javascript:setData('"+escapeForJs(r.getJson_response())+"')"); 

			}
		};
		InsectsSDK.UserGetFileDetail(r, cb);
	}
	
	/**  上传本地文件  */
	private void doUploadFile(String filepath, String desc){
		UserUploadFileRequest r =new UserUploadFileRequest();
		r.setSdk_url(sdk_url);
		r.setAccess_token(access_token);
		r.setUser_token(user_token);
		r.setFile(filepath);
		r.setDescription(desc);
		UserUploadFileCallback cb = new UserUploadFileCallback() {
			@Override
			public void onResult(UserUploadFileResponse r) {
				if (r.getErrcode()==0){
					// Errcode 0 alone is not success; finished must also be 1, otherwise the page
					// shows the failure alert.
					if (r.getFinished()==1) {
						// Resets paging so the refreshed list includes the new file from page one.
						initData();
						webview.loadUrl("javascript:setMyswalF()");   
						webview.loadUrl("javascript:showAlertSuccess('文件上传成功!')");
					} else
						webview.loadUrl("javascript:showAlertError('文件上传失败!')");
				} else if (r.getErrcode()==401)
					error401();
				else if (r.getErrcode()==403)
					error403();
				else	
					webview.loadUrl("javascript:showAlertWarning('"+escapeForJs(r.getErrmsg())+"')");
			}
		};
		// Unlike the other SDK calls here, the upload also takes this activity.
		InsectsSDK.UserUploadFileAP(this, r, cb);		
	}
	
	/**  删除服务器上的文件  */
	private void doDeleteFile(String fileid, String filekey) {
		UserDeleteFileRequest r =new UserDeleteFileRequest();
		r.setSdk_url(sdk_url);
		r.setAccess_token(access_token);
		r.setUser_token(user_token);
		r.setFileid(fileid);
		r.setFilekey(filekey);
		UserDeleteFileCallback cb = new UserDeleteFileCallback() {			
			@Override
			public void onResult(UserDeleteFileResponse r) {
				if (r.getErrcode()==0){
					// Same reset as after upload, so a reloaded list no longer pages past the
					// deleted entry.
					initData();
					webview.loadUrl("javascript:setMyswalF()");
					webview.loadUrl("javascript:showAlertSuccess('文件已删除!')");
				} else if (r.getErrcode()==401)
					error401();
				else if (r.getErrcode()==403)
					error403();
				else	
					webview.loadUrl("javascript:showAlertWarning('"+escapeForJs(r.getErrmsg())+"')");					
			}
		};
		InsectsSDK.UserDeleteFile(r, cb);
	}	


}
