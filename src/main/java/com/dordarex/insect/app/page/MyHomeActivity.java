/*
 * Hosts a WebView page from the app's assets and exposes a bridge object to it, so the page's
 * scripts can ask the activity to navigate or load data. The activity answers by running page
 * functions through loadUrl("javascript:..."), and every value embedded in that script text first
 * passes through jsString. Image data comes through a chain of InsectsSDK request/callback pairs:
 * the list call requests each image's detail, the detail call requests the species detail, and
 * either stage can request the user's messages for that image. Each stage pushes its results into
 * the page. The fields imageCount and next_imageid carry paging state across repeated list calls,
 * and a successful delete clears them. Every SDK request carries sdk_url, access_token and
 * user_token taken from the base class.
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
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.GetprofileCallback;
import com.dordarex.insect.app.sdk.data.GetprofileRequest;
import com.dordarex.insect.app.sdk.data.GetprofileResponse;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteCallback;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteRequest;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteResponse;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistResponse;
import com.dordarex.insect.app.sdk.data.UserGetMessageCallback;
import com.dordarex.insect.app.sdk.data.UserGetMessageRequest;
import com.dordarex.insect.app.sdk.data.UserGetMessageResponse;
import com.dordarex.insect.app.sdk.data.UserGetScoreCallback;
import com.dordarex.insect.app.sdk.data.UserGetScoreRequest;
import com.dordarex.insect.app.sdk.data.UserGetScoreResponse;
import com.dordarex.share.ShareNew;

/**
 * my home
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class MyHomeActivity extends MyBasicActivity {
	private final String TAG = MyHomeActivity.class.getSimpleName();
	 
	// Running total of images received over all list pages, compared with the response's total to
	// decide whether another page exists; reset to 0 by initData and after a successful delete.
	private int imageCount = 0;
	// Paging cursor sent with each list request and replaced by the cursor each list response
	// returns; cleared to empty together with imageCount so the count and the cursor restart
	// together.
	private String next_imageid = "";
	
	/** JSBridge: */
	private AppJSObject appjsObject;
	// Target of every script call the activity makes back into the page.
	private WebView webview;

	// Set false in initData and true each time pickImageList runs.
	private boolean isReady = false;

	// Created in initData; pickImage passes the URL of each image through loadImageSave and hands
	// the returned string to the page as the image path, so initData must have run before any
	// detail result arrives.
	private ImageCache imageCache;
 	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity); 
 		checkAccessToken(); // check access_token is valid:
		initMenuButton(MyHomeActivity.this);
		initView();
		initData();
	} 

	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		
		appjsObject = new AppJSObject();
		// Registered before loadUrl so the page just loaded sees this object as the global name
		// appjs; only methods marked @JavascriptInterface are reachable from the page.
		webview.addJavascriptInterface(appjsObject, "appjs");
		
		// start load the html file
		webview.loadUrl("file:///android_asset/page/myhome.html");
		
	}
	
	private void initData(){
		isReady = false;
		imageCount = 0;
		next_imageid = "";
		imageCache = new ImageCache(MyHomeActivity.this);
	}
	
	private void sendToProfilePage(){
		Intent intent = new Intent(mbContext, 
				ProfileActivity.class);
		mbContext.startActivity(intent);
	}
	
	// Errcode 0 passes this week's and last week's score to setUserScore; 401 and 403 go to the
	// base-class handlers, and any other code shows errmsg through showAlertWarning. pickProfile,
	// pickImageList and doDelete use the same error branches.
	private void pickUserScore(){
		// SDK CALL
		UserGetScoreRequest request = new UserGetScoreRequest();
		// USER DEFINE:
		request.setSdk_url(sdk_url);

		// SYSTEM DEFINE:
		request.setAccess_token(access_token);
		request.setUser_token(user_token);

		UserGetScoreCallback callback = new UserGetScoreCallback() {
			@Override
			public void onResult(UserGetScoreResponse response) {
				if(response.getErrcode() == 0){
					webview.loadUrl("javascript:setUserScore('"+jsString(response.getThisweekscore())+"','"+jsString(response.getLastweekscore())+"')");
				}else if (response.getErrcode() == 401) {
					error401();
				} else if (response.getErrcode() == 403) {
					error403();
				} else {
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.UserGetScore(request, callback);
		
	}
	
	// On success passes nickname and gender to the page's setProfile.
	private void pickProfile(){
		// SDK CALL
		GetprofileRequest request = new GetprofileRequest();
		// USER DEFINE:
		request.setSdk_url(sdk_url);

		// SYSTEM DEFINE:
		request.setAccess_token(access_token);
		request.setUser_token(user_token);

		GetprofileCallback callback = new GetprofileCallback() {
			@Override
			public void onResult(GetprofileResponse response) {
				if(response.getErrcode() == 0){
					webview.loadUrl("javascript:setProfile('"+jsString(response.getNickname())+"','"+jsString(response.getGender())+"')");
				}else if (response.getErrcode() == 401) {
					error401();
				} else if (response.getErrcode() == 403) {
					error403();
				} else {
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.Getprofile(request, callback);
		
	}
	
	// Requests one page of the current user's own images, at most 5, in descending order, starting
	// from the stored cursor.
	private void pickImageList(){
		
		isReady = true;
		
		// SDK CALL
		InsectImageGetlistRequest request = new InsectImageGetlistRequest();
		// USER DEFINE:
		request.setSdk_url(sdk_url);

		// SYSTEM DEFINE:
		request.setAccess_token(access_token);
		request.setUser_token(user_token);

		request.setMaxsize(5);
		request.setNext_imageid(next_imageid);
		request.setUser(InsectImageGetlistRequest.USER_SELF);
		request.setOrder(InsectImageGetlistRequest.ORDER_DESC);

		InsectImageGetlistCallback callback = new InsectImageGetlistCallback() {
			@Override
			public void onResult(final InsectImageGetlistResponse response) {
				if (response.getErrcode() == 0) { // success
					
					// Example: with a total of 12 and full pages, imageCount goes 5, 10, 12; the
					// first two pages send setNextT, and the third sends setNextF because 12 is
					// not below 12.
					imageCount = imageCount + response.getCount();
					next_imageid = response.getNext_imageid();	
					
					webview.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript:setList('"+jsString(response.getJson_response())+"')");
						}
					});	
					// An empty cursor also sends setNextF, even when imageCount is still below the
					// total.
					if((imageCount < response.getTotal())&&(next_imageid.length()>0)){
						webview.post(new Runnable() {
							@Override
							public void run() {
								webview.loadUrl("javascript:setNextT()");
							}
						});	
					}else{
						webview.post(new Runnable() {
							@Override
							public void run() {
								webview.loadUrl("javascript:setNextF()");
							}
						});	
					}

					// One detail request is made per returned id; len comes from getCount, so the
					// data list must hold at least that many entries.
					int len = response.getCount();					
					for(int i=0; i<len; i++){
						pickImage(response.getData().get(i));
					}
					
					// An empty page still sends setList and setNextF before the no-list block is
					// shown.
					if(len==0){
						webview.post(new Runnable() {
							@Override
							public void run() {	
								webview.loadUrl("javascript:showDivNoList()");
							}
						});
					}
					
					
				} else if (response.getErrcode() == 401) {
					error401();
				} else if (response.getErrcode() == 403) {
					error403();
				} else {
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};

		InsectsSDK.InsectImageGetlist(request, callback);
	}
	
	// Fetches one image's detail. When it has at least three insect entries and the first one has
	// a non-empty id, the detail goes to pickInsect for the species name. Otherwise the image is
	// sent straight to setInsect with empty species fields. A non-zero errcode leaves the page
	// untouched for this image.
	private void pickImage(final String imageid){
		
		// SDK CALL
		InsectImageGetdetailRequest request = new InsectImageGetdetailRequest();
		// USER DEFINE:
		request.setSdk_url(sdk_url);

		// SYSTEM DEFINE:
		request.setAccess_token(access_token);
		request.setUser_token(user_token);

		request.setImageid(imageid);

		InsectImageGetdetailCallback callback = new InsectImageGetdetailCallback() {
			@Override
			public void onResult(final InsectImageGetdetailResponse response) {
				
				if (response.getErrcode() == 0) { // success
					boolean insectNotFound = true;
					int len = response.getInsect().size();
					
					// Entry 0 holds the chosen insect and entry 1 the id and type passed on as
					// aiid and aitype. type becomes the last index i of 1 or more whose id matches
					// entry 0, or 4 if none does. Examples: [A,B,A] gives 2, [A,A,C] gives 1,
					// [A,A,A] gives 2 and [A,B,C] gives 4.
					if(len>=3){
						String insectid = response.getInsect().get(0).id;
						String insecttype = response.getInsect().get(0).type;
						
						String aiid = response.getInsect().get(1).id;
						String aitype = response.getInsect().get(1).type;
						
						// An empty id in entry 0 is handled like having fewer than three entries.
						if(insectid.length()>0){
							insectNotFound = false;
							int type = 4;
							for(int i=1;i<len;i++){
								if(insectid.equals(response.getInsect().get(i).id))
									type = i;
							}
	
							// loadImageSave
							pickInsect(insectid, insecttype, type,
									imageid,
									response.getImagekey(),
									imageCache.loadImageSave(response.getUrl()),
									response.getUploadtime(), aiid, aitype, response.getMemo(), response.getShareurl(), response.getRequestid());
						}
					}
					
					if(insectNotFound){
						webview.post(new Runnable() {
							@Override
							public void run() {	
								// The name, insect type, aiid and aitype are sent empty and type
								// is sent as '0', so the page can still show the image, its key,
								// upload time, memo and share URL.
								webview.loadUrl("javascript:setInsect('','','0','"+jsString(imageid)+"','"+jsString(response.getImagekey())+"','"+jsString(imageCache.loadImageSave(response.getUrl()))+"','"+jsString(response.getUploadtime())+"','','','"+jsString(response.getMemo())+"','"+jsString(response.getShareurl())+"')");
							}
						});	
						
						// The message lookup runs only for a positive requestid.
						if(response.getRequestid()>0){
							pickUserMessage(imageid, response.getRequestid());
						}
					}
				}
			}
		};

		InsectsSDK.InsectImageGetdetail(request, callback);
	}
	
	// Looks up the species name for insectid, then sends it to setInsect with all the image fields
	// carried through from pickImage. If this lookup fails, nothing is sent for the image and no
	// message lookup is made.
	private void pickInsect(String insectid, final String insecttype, final int type,
			final String imageid, final String imagekey, final String imagepath,
			final String uploadtime, final String aiid, final String aitype, final String memo, final String shareurl, final int requestid){
		
		Log.i(TAG, "#pickInsect id:" + insectid);

		// SDK CALL
		InsectGetdetailRequest request = new InsectGetdetailRequest();
		// USER DEFINE:
		request.setSdk_url(sdk_url);

		// SYSTEM DEFINE:
		request.setAccess_token(access_token);
		request.setUser_token(user_token);

		// Requests a detail of type "species" for the given id.
		request.setType("species");
		request.setId(insectid);

		InsectGetdetailCallback callback = new InsectGetdetailCallback() {
			@Override
			public void onResult(final InsectGetdetailResponse response) {
				if (response.getErrcode() == 0) { // success
					
					webview.post(new Runnable() {
						@Override
						public void run() {	
							Log.i(TAG, response.getName()+"','"+insecttype+"','"+type+"','"+imageid+"','"+imagekey+"','"+imagepath+"','"+uploadtime);
							webview.loadUrl("javascript:setInsect('"+jsString(response.getName())+"','"+jsString(insecttype)+"','"+type+"','"+jsString(imageid)+"','"+jsString(imagekey)+"','"+jsString(imagepath)+"','"+jsString(uploadtime)+"','"+jsString(aiid)+"','"+jsString(aitype)+"','"+jsString(memo)+"','"+jsString(shareurl)+"')");
						}
					});					

					// The message lookup is made only after a successful species lookup, so the
					// page only gets setWarn for an image it was sent.
					if(requestid>0){
						pickUserMessage(imageid, requestid);
					}
					
				}
			}
		};

		InsectsSDK.InsectGetdetail(request, callback);
	}
	
	// Asks for the messages tied to requestid; when the count is above zero, setWarn(imageid)
	// flags that image in the page. Failures and a zero count send nothing.
	private void pickUserMessage(final String imageid, final int requestid){
		Log.i(TAG+" pickUserMessage REQ", "#pickUserMessage requestid:" + requestid);

		// SDK CALL
		UserGetMessageRequest request = new UserGetMessageRequest();
		// USER DEFINE:
		request.setSdk_url(sdk_url);

		// SYSTEM DEFINE:
		request.setAccess_token(access_token);
		request.setUser_token(user_token);

		request.setRequestid(requestid);

		UserGetMessageCallback callback = new UserGetMessageCallback() {
			@Override
			public void onResult(final UserGetMessageResponse response) {
				Log.i(TAG+" pickUserMessage RES", "#pickUserMessage Response:" + response.getJson_response());
				if (response.getErrcode() == 0) { // success
					if (response.getMsgcount() > 0){
						webview.post(new Runnable() {
							@Override
							public void run() {	
								webview.loadUrl("javascript:setWarn('"+jsString(imageid)+"')");
							}
						});
					}
				}
			}
		};

		InsectsSDK.UserGetMessage(request, callback);
	}
	
	// Deletes one image, identified by both its id and its key.
	private void doDelete(final String imageid, String imagekey){
		Log.i(TAG, "#doDelete");
		Log.i(TAG, "#doDelete imageid: " + imageid);
		Log.i(TAG, "#doDelete imagekey: " + imagekey);
		
		// SDK CALL
		InsectImageDeleteRequest request = new InsectImageDeleteRequest();
		// USER DEFINE:
		request.setSdk_url(sdk_url);
	
		// SYSTEM DEFINE:
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		
		request.setImageid(imageid);
		request.setImagekey(imagekey);
		
			InsectImageDeleteCallback callback = new InsectImageDeleteCallback() {
				@Override
				public void onResult(final InsectImageDeleteResponse response) {
					if(response.getErrcode()==0){
						// Paging state is cleared before myinit runs, so any list request the page
						// makes afterwards starts with a zero count and an empty cursor.
						imageCount = 0;
						next_imageid = "";
						
						webview.loadUrl("javascript:myinit()");
						
					}else if (response.getErrcode() == 401) {
						error401();
					} else if (response.getErrcode() == 403) {
						error403();
					} else {
						webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
					}
				}
			};
		
			InsectsSDK.InsectImageDelete(request, callback);
	}
	
	// Passes the five strings as extras under their own names, then finishes this activity; the
	// other navigation methods leave it running.
	private void sendToMyIdentify(String imageid, String imagekey, String imageurl, String aiid, String aitype){
		Intent intent = new Intent(MyHomeActivity.this,
				MyIdentifyActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageid", imageid);
		bundle.putString("imagekey", imagekey);
		bundle.putString("imageurl", imageurl);
		bundle.putString("aiid", aiid);
		bundle.putString("aitype", aitype);

		intent.putExtras(bundle);
		startActivity(intent);
		MyHomeActivity.this.finish();
	}
	
	private void sendToMyImage(String imageid){
		Intent intent = new Intent(MyHomeActivity.this,
				MyImageActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("imageid", imageid);
		// The flag "userMessage" is always sent as "1" from this page.
		bundle.putString("userMessage", "1");
		
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	private void sendToIdentifyList(){
		Intent intent = new Intent(MyHomeActivity.this,
				IdentifyListActivity.class);
		startActivity(intent);
	}
	
	private void sendToMyIdentifyList(){
		Intent intent = new Intent(MyHomeActivity.this,
				MyIdentifyListActivity.class);
		startActivity(intent);
	}
	
	private void sendToMyNotice(){
		Intent intent = new Intent(MyHomeActivity.this,
				MyNoticeActivity.class);
		startActivity(intent);
	}
	
	// A share URL that does not start with "http" (this also keeps "https" URLs) gets sdk_url
	// prepended; for example, "/s/1" becomes sdk_url + "/s/1".
	private void doShare(String desc, String shareurl, String path){
		if(!shareurl.startsWith("http"))
			shareurl = sdk_url+shareurl;
		ShareNew myShare = new ShareNew(MyHomeActivity.this, desc, shareurl, path);
		myShare.share();
	}
	
	/** Encodes a value for use inside a quoted JavaScript string literal. */
	private static String jsString(Object value) {
		// String.valueOf turns null into the text "null", so a missing value reaches the page as
		// that word rather than breaking the script.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Only ASCII letters and digits pass through unchanged. Every other UTF-16 unit,
			// including quotes, backslashes and non-ASCII letters, is escaped, so the result can
			// never end the surrounding single-quoted literal.
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/** JSBridge: js call java */
	private class AppJSObject {
        @JavascriptInterface
        public void sendBack() {
        	sendToHome();
        }
        
        @JavascriptInterface
        public void sendInsectInfoSearch() {
        	sendToInsectInfoSearch();
        }
        
        @JavascriptInterface
        public void sendCameraSearch() {
        	sendToCameraSearch();
        }
        
        @JavascriptInterface
        public void sendMyHome() {
        	sendToMyHome();
        }
        
        @JavascriptInterface
        public void sendProfile() {
        	sendToProfilePage();
        }
        
        /**
         * Starts two independent requests, and each callback fills its own part of the page.
         */
        @JavascriptInterface
        public void getProfile() {
        	pickProfile();
        	pickUserScore();
        }
        
        @JavascriptInterface
        public void sendMyImage(String imageid) {
        	sendToMyImage(imageid);
        }
        
        @JavascriptInterface
        public void sendMyIdentify(String imageid, String imagekey, String imageurl, String aiid, String aitype) {
        	sendToMyIdentify(imageid, imagekey, imageurl, aiid, aitype);
        }
        
        @JavascriptInterface
        public void sendIdentifyList() {
        	sendToIdentifyList();
        }
        
        @JavascriptInterface
        public void sendMyIdentifyList() {
        	sendToMyIdentifyList();
        }
        
        @JavascriptInterface
        public void sendMyMenu() {
        	sendToMyMenu();
        }
        
        @JavascriptInterface
        public void sendMyNotice() {
        	sendToMyNotice();
        }
      
        /**
         * Each call fetches the next page from the stored cursor, so the page calls this
         * repeatedly to page through the list.
         */
        @JavascriptInterface
    	public void getImageList() {
    		pickImageList();
       } 
        
        /**
         * On success the page is re-initialised through myinit; on failure an error is shown.
         */
        @JavascriptInterface
    	public void deleteImage(String imageid, String imagekey) {
    		doDelete(imageid, imagekey);
           } 
        
        /**
         * The share URL may be relative; doShare makes it absolute.
         */
        @JavascriptInterface
    	public void share(String desc, String shareurl, String path) {
       		doShare(desc, shareurl, path);
           } 

    }

}
