/*
 * Shows the user's own identification requests in a bundled HTML page, fetching them five at a
 * time through InsectsSDK and filling each row by calling the page's JavaScript functions. The
 * page drives the flow through the appjs bridge. Its getList call runs pickList, which starts a
 * chain for each returned id: pickDetail, then pickImage, then pickInsect when the image carries a
 * species id. Each step passes its collected fields on to the next. requestCount and
 * next_requestid hold the paging position between calls, and a successful delete resets both
 * before calling the page's myinit. Every text value placed in a javascript: URL first goes
 * through jsText.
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
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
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

@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"}) 
public class MyIdentifyListActivity extends MyBasicActivity {
	
	private WebView webview;
	private AppJSObject appjsObject;
	// Running total of records received over all pages so far, compared with the server's total to
	// decide whether another page exists.
	private int requestCount = 0;
	// Cursor from the last list response, sent with the next request; empty asks for the first
	// page.
	private String next_requestid = "";
	private ImageCache imageCache;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_web_activity);
        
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
		// Exposes AppJSObject to page scripts as the global appjs. It is registered before loadUrl
		// so that it is present for the page being loaded.
		webview.addJavascriptInterface(appjsObject, "appjs");
		
		webview.loadUrl("file:///android_asset/page/myidentifylist.html");
    }
    
    // Starts paging from the first page with a count of zero.
    private void initData() {
    	requestCount = 0;
    	next_requestid = "";
    	imageCache = new ImageCache(this);
    }
	
	// WebView calls these methods from its own background thread, not the main thread, so each one
	// only forwards to the activity.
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
	    public void getList(){
	    	pickList();
	    }
	    
	    @JavascriptInterface
	    public void delete(String requestid,String requestkey){
	    	doDelete(requestid,requestkey);
	    }
	    
	    @JavascriptInterface
	    public void sendMyIdentifyDetail(String requestid,String imagepath){
	    	sendToMyIdentifyDetail(requestid,imagepath);
	    }
	}
	
	// Asks for up to five of the user's own requests, newest first, continuing after
	// next_requestid. On success it adds the count to requestCount, stores the new cursor, tells
	// the page whether to offer a next page, and starts one pickDetail per returned id. For
	// example, with a total of 12, pages of 5 give requestCount 5, then 10, then 12, and only the
	// third response calls setNextF. Codes 401 and 403 go to the base class handlers.
	private void pickList() {
		InsectIdentifyGetlistRequest request = new InsectIdentifyGetlistRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setMaxsize(5);
		request.setNext_requestid(next_requestid);
		request.setUser(InsectIdentifyGetlistRequest.USER_SELF);
		request.setOrder(InsectIdentifyGetlistRequest.ORDER_DESC);
		InsectIdentifyGetlistCallback callback = new InsectIdentifyGetlistCallback() {	
			@Override
			public void onResult(InsectIdentifyGetlistResponse response) {
				if(response.getErrcode()==0) {
					requestCount = requestCount + response.getCount();
					next_requestid = response.getNext_requestid();
					// Both tests must hold. An empty cursor ends paging even when requestCount is
					// still below the total.
					if(requestCount<response.getTotal() && next_requestid.length()>0) {
						webview.post(new Runnable() {
							public void run() {
								webview.loadUrl("javascript:setNextT()");
							}
						});
					}
					else {
						webview.post(new Runnable() {
							public void run() {
								webview.loadUrl("javascript:setNextF()");
							}
						});
					}
					// Each id starts its own chain of requests; nothing here sets the order in
					// which rows arrive.
					for(int i=0;i<response.getCount();i++) {
						String requestid = response.getData().get(i);
						pickDetail(requestid);
					}
					// A page with zero records shows the page's empty-list notice.
					if(response.getCount()==0) {
						webview.post(new Runnable() {
							public void run() {
								webview.loadUrl("javascript:showDivNoList()");
							}
						});
					}
				}
				else if(response.getErrcode()==401) {
					error401();
				}
				else if(response.getErrcode()==403) {
					error403();
				}
				else {
					webview.loadUrl("javascript:showAlertWarning('"+jsText(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectIdentifyGetlist(request, callback);
	}
	
	// Loads one identification request and passes its id, key, image id, time and result count to
	// pickImage. Any non-zero code, including 401, only raises an alert.
	private void pickDetail(String requestid) {
		InsectIdentifyGetdetailRequest request = new InsectIdentifyGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setRequestid(requestid);
		
		InsectIdentifyGetdetailCallback callback = new InsectIdentifyGetdetailCallback() {	
			@Override
			public void onResult(InsectIdentifyGetdetailResponse response) {
				if(response.getErrcode()==0) {
					pickImage(response.getRequestid(),response.getRequestkey(),response.getImageid(),response.getRequesttime(),response.getResultsList().size());
				}
				else {
					webview.loadUrl("javascript:showAlertWarning('"+jsText(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectIdentifyGetdetail(request, callback);
	}
	
	// Fills a row through setData using only the request fields and the image path from
	// imageCache, with no species lookup.
	private void pickImage_old(final int requestid, final String requestkey,int imageid,final String requesttime, final int resultsnum) {
		InsectImageGetdetailRequest request = new InsectImageGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setImageid(imageid);
		InsectImageGetdetailCallback callback = new InsectImageGetdetailCallback() {	
			@Override
			public void onResult(InsectImageGetdetailResponse response) {
				if(response.getErrcode()==0) {
					webview.loadUrl("javascript:setData('"+requestid+"','"+jsText(requestkey)+"','"+jsText(imageCache.loadImageSave(response.getUrl()))+"','"+jsText(requesttime)+"','"+resultsnum+"')");
				}
			}
		};
		InsectsSDK.InsectImageGetdetail(request, callback);
	}
	
	// Loads the image record for one request and chooses which setInsect call fills its row.
	private void pickImage(final int requestid, final String requestkey,final int imageid,final String requesttime, final int resultsnum) {
		InsectImageGetdetailRequest request = new InsectImageGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setImageid(imageid);
		InsectImageGetdetailCallback callback = new InsectImageGetdetailCallback() {	
			@Override
			public void onResult(final InsectImageGetdetailResponse response) {
				if(response.getErrcode()==0) {
					boolean insectNotFound = true;
					int insectlistsize = response.getInsect().size();
					// The insect list needs at least three entries. Entry 0 is read as the chosen
					// species, and entry 1 supplies aiid and aitype. If the list is shorter, or
					// entry 0 has an empty id, the row falls through to the blank-species call
					// below.
					if(insectlistsize>=3) {
						String insectid = response.getInsect().get(0).id;
						String insecttype = response.getInsect().get(0).type;
						String aiid = response.getInsect().get(1).id;
						String aitype = response.getInsect().get(1).type;
						if(insectid.length()>0) {
							insectNotFound = false;
							// Holds the index of the last later entry whose id equals entry 0's
							// id, and is passed to pickInsect as type. It stays 4 when nothing
							// matches. Example: ids [a, b, a] give 2, and ids [a, b, c] give 4.
							int selectedinsectlistindex =4;
							for(int j=1;j<insectlistsize;j++) {
								if(insectid.equals(response.getInsect().get(j).id)) {
									selectedinsectlistindex = j;
								}
							}
							pickInsect(insectid,insecttype,selectedinsectlistindex,imageid,response.getImagekey(),imageCache.loadImageSave(response.getUrl()),response.getUploadtime(),aiid,aitype,response.getMemo(),requestid,requestkey,requesttime,resultsnum);
						}
					}
					
					// Fills the row with empty name, type and AI fields, with '0' as the index.
					if(insectNotFound) {
						webview.post(new Runnable(){
							public void run(){
								webview.loadUrl("javascript:setInsect('','','0','"+imageid+"','"+jsText(response.getImagekey())+"','"+jsText(imageCache.loadImageSave(response.getUrl()))+"','"+jsText(response.getUploadtime())+"','','','"+jsText(response.getMemo())+"',"+requestid+",'"+jsText(requestkey)+"','"+jsText(requesttime)+"','"+resultsnum+"')");
							}
						});
					}
				}
			}
		};
		InsectsSDK.InsectImageGetdetail(request, callback);
	}
	
	// Looks up the species name for insectid. It then fills the row with setInsect, carrying every
	// field from the earlier steps through unchanged; type is the list index chosen in pickImage.
	private void pickInsect(final String insectid,final String insecttype, final int type,final int imageid,final String imagekey,final String imagepath,final String uploadtime,
							final String aiid,final String aitype,final String memo, final int requestid,final String requestkey,final String requesttime,final int resultsnum) {
		InsectGetdetailRequest request = new InsectGetdetailRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("species");
		request.setId(insectid);
		InsectGetdetailCallback callback = new InsectGetdetailCallback() {	
			@Override
			public void onResult(final InsectGetdetailResponse response) {
				if(response.getErrcode()==0) {
					webview.post(new Runnable(){
						public void run(){
							Log.i("MyImageActivity", response.getName()+"','"+insecttype+"','"+type+"','"+imageid+"','"+imagekey+"','"+imagepath+"','"+uploadtime);
							webview.loadUrl("javascript:setInsect('"+jsText(response.getName())+"','"+jsText(insecttype)+"','"+type+"','"+imageid+"','"+jsText(imagekey)+"','"+jsText(imagepath)+"','"+jsText(uploadtime)+"','"+jsText(aiid)+"','"+jsText(aitype)+"','"+jsText(memo)+"','"+requestid+"','"+jsText(requestkey)+"','"+jsText(requesttime)+"','"+resultsnum+"')");
						}
					});
				}
				else {
					webview.loadUrl("javascript:showAlertWarning('"+jsText(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectGetdetail(request, callback);
	}
	
	// Deletes one request by id and key. On success it resets the paging state on the main thread
	// and calls the page's myinit. Codes 401 and 403 go to the base class handlers, and any other
	// failure raises an alert.
	private void doDelete(String requestid,String requestkey) {
		InsectIdentifyDeleteRequest request = new InsectIdentifyDeleteRequest();
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setRequestid(requestid);
		request.setRequestkey(requestkey);
		InsectIdentifyDeleteCallback callback = new InsectIdentifyDeleteCallback() {	
			@Override
			public void onResult(InsectIdentifyDeleteResponse response) {
				if(response.getErrcode()==0) {
					webview.post(new Runnable() {
						public void run() {
							// After this reset, the next getList starts from the first page with a
							// count of zero.
							requestCount = 0;
					    	next_requestid = "";
							webview.loadUrl("javascript:myinit()");
						}
					});
				}
				else if(response.getErrcode()==401) {
					error401();
				}
				else if(response.getErrcode()==403) {
					error403();
				}
				else {
					webview.loadUrl("javascript:showAlertWarning('"+jsText(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.InsectIdentifyDelete(request, callback);
	}
	
	// Opens the detail screen, passing the request id and image path as string extras.
	private void sendToMyIdentifyDetail(String requestid, String imagepath) {
		Intent intent = new Intent(this,MyIdentifyDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("requestid", requestid);
		bundle.putString("imagepath", imagepath);
		intent.putExtras(bundle);
		startActivity(intent);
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
				// A char is at most 0xffff, so the hex has one to four digits, and the loop below
				// only pads it with leading zeros.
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
