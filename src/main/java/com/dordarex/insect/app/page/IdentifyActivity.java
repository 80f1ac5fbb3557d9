/*
 * Hosts a bundled HTML page in a WebView and exposes a JavaScript bridge named appjs, through
 * which the page runs a photo identification flow. The flow uploads the photo named by the
 * "imagePath" extra, fetches candidate images and taxonomy lists, then accepts a result, asks for
 * an identification, deletes the image or retakes the photo. Each bridge action builds an SDK
 * request from the inherited sdk_url, access_token and user_token. Its callback pushes the result
 * back by loading a "javascript:" URL that calls a page function, with every argument escaped by
 * jsString. Location fixes are written to the application object and to string fields; upload
 * reads the application object, and the page may supply its own position while no fix is known. A
 * successful upload fills the id, type and percent lists that pickAllInsectImage walks, so it must
 * come first.
 */
package com.dordarex.insect.app.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.location.BDLocation;
import com.dordarex.imagecache.ImageCache;
import com.dordarex.insect.app.R;
import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectGetlistResponse;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestCallback;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestRequest;
import com.dordarex.insect.app.sdk.data.InsectIdentifyRequestResponse;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptCallback;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptRequest;
import com.dordarex.insect.app.sdk.data.InsectImageAcceptResponse;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteCallback;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteRequest;
import com.dordarex.insect.app.sdk.data.InsectImageDeleteResponse;
import com.dordarex.insect.app.sdk.data.InsectImageUploadCallback;
import com.dordarex.insect.app.sdk.data.InsectImageUploadRequest;
import com.dordarex.insect.app.sdk.data.InsectImageUploadResponse;
import com.dordarex.insect.app.tools.MyBDLocationListener;

import java.util.ArrayList;

/**
 * The page needs JavaScript, and addJavascriptInterface is how it reaches this activity, so both
 * lint warnings are silenced for the class.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class IdentifyActivity extends MyBasicActivity {

	private WebView webview;
	
	private AppJSObject appjsObject;	
	
	// True only when both coarse and fine location are granted, or always below Android M;
	// pickBDLocation does nothing while it is false.
	private boolean locationPermissionflag;
	private MyBDLocationListener myBDLocationListener;
	// Receives each fix and records it twice. The application object feeds the upload and the page
	// getters, and the string fields make refreshMyLocation ignore later page-supplied positions.
	private MyBDLocationListener.GetBDLocaton locationCallback = new MyBDLocationListener.GetBDLocaton() {
		@Override
		public void returnLocation(BDLocation location) {
			MyApplication myapp = (MyApplication)getApplication();
			
			myapp.setMyLocationLng(location.getLongitude());
			myapp.setMyLocationLat(location.getLatitude());
			myapp.setMyPrecision(location.getRadius());
			
			longitude = Double.toString(location.getLongitude());
			latitude = Double.toString(location.getLatitude());
			accuracy = Double.toString(location.getRadius());
			
			Log.i("BDLocation", "longitude: " + longitude);
			Log.i("BDLocation", "latitude: " + latitude);
			Log.i("BDLocation", "accuracy: " + accuracy);
		}
	};
	
        // Path of the photo to identify, read once from the launching intent, uploaded as the file
        // and handed back to the page on request.
        private String imagePath;
        // All null until the first fix or page-supplied position; refreshMyLocation writes only
        // while any of them is still null.
        private String longitude, latitude, accuracy;
        
	private ImageCache imageCache;
	// Parallel candidate lists from a successful upload, where index i of each describes the same
	// candidate; null until then.
	private ArrayList<String> id;
	private ArrayList<String> type;
	private ArrayList<String> percent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity);
		
		Intent intent = getIntent();
		// The launching intent must carry extras, otherwise getExtras returns null and this line
		// throws before the page loads.
		imagePath = intent.getExtras().getString("imagePath");
		
		checkAccessToken();
		
		initMenuButton(this);
		
		// Builds the page first, then initData starts permission checks and location while the
		// HTML loads.
		initView();
		initData();
	}
	
	
	/*
	 * initView
	 */
	private void initView()
	{
		webview = (WebView)findViewById(R.id.webview);
		// The plain WebViewClient keeps links inside this WebView instead of handing them to
		// another app, and the WebChromeClient lets page dialogs and console calls be handled.
		webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true); 
		
		appjsObject = new AppJSObject();
		// Registered before loadUrl so the object is present as window.appjs when the page's
		// scripts first run.
		webview.addJavascriptInterface(appjsObject, "appjs");
		
		webview.loadUrl("file:///android_asset/page/identify.html");
	}
	
	
	// Every public annotated method is callable from page script; the action methods return at
	// once and report back later through page functions such as setJsonData, setImg or
	// showAlertWarning.
	private class AppJSObject
	{		
		        @android.webkit.JavascriptInterface
			public void sendBack()
			{
				goback();
			}

			@android.webkit.JavascriptInterface
			public void sendInsectInfoSearch() 
			{
                             sendToInsectInfoSearch();
			}

			@android.webkit.JavascriptInterface
			public void sendCameraSearch() 
			{
                             sendToCameraSearch();
			}

			@android.webkit.JavascriptInterface
			public void sendMyHome() 
			{
                              sendToMyHome();
			}		

			@android.webkit.JavascriptInterface
			public void identify()
			{
                                              doIdentify();
			}		

			/**
			 * Sends the image id with a user message as an identification request, then returns
			 * home on success.
			 */
			@android.webkit.JavascriptInterface
			public void identifySend(String imageid, String message)
			{
                                            doIdentifySend(imageid, message);
			}		
			
			/**
			 * index is not sent to the server; it is echoed back as the first setImg argument so
			 * the page knows which slot to fill.
			 */
			@android.webkit.JavascriptInterface
			public void getInsectImage(String index, String id, String type)
			{
				pickInsectImage(index, id, type);
			}

			@android.webkit.JavascriptInterface
			public void getAllInsectImage()
			{
                                               pickAllInsectImage();
			}
			
			@android.webkit.JavascriptInterface
			public void accept(String imageid, String id, String type, String memo)
			{
                                            doAccept(imageid, id, type, memo);
			}		
		
			@android.webkit.JavascriptInterface
			public void again()
			{
                                             doAgain();
			}		
		
			@android.webkit.JavascriptInterface
			public void deleteImg(String imageid, String imagekey)
			{
                                              doDelete(imageid, imagekey);
			}
			
			/**
			 * These getters return plain strings synchronously to the calling script.
			 */
			@android.webkit.JavascriptInterface
			public String getImagePath()
		        {
				return imagePath;
				
			}

			@android.webkit.JavascriptInterface
			public String getUserToken()
			{
				return UserToken();
			}
			
			@android.webkit.JavascriptInterface
			public String getLongitude()
			{
				return Longitude();
			}
			
			@android.webkit.JavascriptInterface
			public String getLatitude()
			{
				return Latitude();
			}
			
			@android.webkit.JavascriptInterface
			public String getPrecision()
			{
				return Precision();
			}
			
			/**
			 * Lets the page build the upload endpoint itself; see Action for the string it
			 * returns.
			 */
			@android.webkit.JavascriptInterface
			public String getAction()
			{
				return Action();
			}
			
			@android.webkit.JavascriptInterface
			public void sendInsectDetail(String id)
			{
				goInsectDetail(id);
			}
			
			/**
			 * Only takes effect while no fix has been recorded; see refreshMyLocation.
			 */
			@android.webkit.JavascriptInterface
			public void setLocation(String longitude, String latitude, String accuracy)
			{
                 	            refreshMyLocation(longitude, latitude, accuracy);
			}

			@android.webkit.JavascriptInterface
			public void getOrderlist()
			{
				pickOrderlist();
			}	
			
			@android.webkit.JavascriptInterface
			public void getFamilylist()
			{
				pickFamilylist();
			}	
			
			@android.webkit.JavascriptInterface
			public void getGenuslist()
			{
				pickGenuslist();
			}	
			
			@android.webkit.JavascriptInterface
			public void getSpecieslist()
			{
				pickSpecieslist();
			}	
			
			/**
			 * Fetches species detail for id and passes the whole JSON response to setBotimg,
			 * unlike getInsectImage, which sends one image URL.
			 */
			@android.webkit.JavascriptInterface
			public void getImagelist(String id)
			{
				pickInsect(id);
			}	
		
	}
	
	
	/*
	 * initData
	 */
	
	private void initData() 
	{	
		// Runs first so the flag is set before pickBDLocation reads it. When a runtime request is
		// still pending, the flag stays false, this start does nothing, and
		// onRequestPermissionsResult starts location once both are granted.
		initLocationPermission();
		imageCache = new ImageCache(this);
		pickBDLocation();
	}
	
	
	@Override
	protected void onResume() {	
		super.onResume();
		// Location stopped in onPause starts again here.
		pickBDLocation();
	}

	@Override
	protected void onPause() {	
		// The listener is null when location was never started, for example without permission.
		if(myBDLocationListener != null)
		{
			myBDLocationListener.stopLocation();
		}
		super.onPause();
	}
	
	
	/*
         * 设置动态权限
	 */
	private void initLocationPermission()
	{
		// Below Android M, permissions are granted at install time, so no runtime check is needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {	
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED 
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				locationPermissionflag = true;
            } else 
            {
				// Request code 1 is the value onRequestPermissionsResult matches on.
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},1);
            }
		}else{			
			locationPermissionflag = true;
		}
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// grantResults follow the order of the requested array, coarse first and fine second, and
		// both must be granted.
		if (requestCode == 1) {
			// results are empty when the request was interrupted
			if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				locationPermissionflag = true;
				pickBDLocation();
			}else{
				// A denial clears the flag, so later onResume calls never start location.
				locationPermissionflag = false;
			}
		}
	}
	
	
	// Creates the listener once and reuses it afterwards; each call starts location again,
	// including from onResume after an onPause stop.
	private void pickBDLocation()
	{	
		if(locationPermissionflag){
	       if(myBDLocationListener == null)
		   {
		    	myBDLocationListener = new MyBDLocationListener(this, locationCallback);
		   }
                   myBDLocationListener.startLocation();
		}
	}
	
	// Uploads the photo with the location held in the application object. On success it stores the
	// candidate lists and hands the raw JSON to setJsonData; on failure it clears the page data,
	// then shows the error message.
	private void doIdentify()
	{
		MyApplication myapp = (MyApplication)getApplication();
	
		InsectImageUploadRequest request = new InsectImageUploadRequest();
		
		request.setSdk_url(sdk_url);		
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setFile(imagePath);
		request.setLatitude(myapp.getMyLocationLat());
		request.setLongitude(myapp.getMyLocationLng());
		request.setPrecision(myapp.getMyPrecision());
		
		InsectImageUploadCallback callback = new InsectImageUploadCallback(){
			@Override
			public void onResult(InsectImageUploadResponse response) {
				if(response.getErrcode() == 0){
					id = response.getId();
					type = response.getType();
					percent = response.getPercent();
					
					// The JSON is escaped so its quotes and backslashes cannot end the
					// single-quoted literal in the javascript: URL.
					webview.loadUrl("javascript:setJsonData('"+jsString(response.getJson_response())+"')");
				}else{
					webview.loadUrl("javascript:setJsonData('')");
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		
		// Location is stopped right after the upload is issued, so no new fixes arrive during
		// identification until onResume starts it again.
		InsectsSDK.InsectImageUpload(request, callback);
		
		if(myBDLocationListener != null)
		{
		    myBDLocationListener.stopLocation();
		}		
	}
	
	
	// Back from this screen opens the home screen and closes this one rather than returning to the
	// camera.
	@Override
	protected void goback() {	
		sendNext();
	}
	
	
	// Deletes the image by id and key; on success this screen simply closes without opening home.
	private void doDelete(String imageid, String imagekey) {
		
		Log.i("IdentifyActivity", "#doDelete");
		Log.i("IdentifyActivity", "#doDelete imageid: "+imageid);
		Log.i("IdentifyActivity", "#doDelete imagekey: "+imagekey);
		
		InsectImageDeleteRequest request = new InsectImageDeleteRequest();
		
		request.setSdk_url(sdk_url);		
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setImageid(imageid);
		request.setImagekey(imagekey);
		
		InsectImageDeleteCallback callback = new InsectImageDeleteCallback(){
			@Override
			public void onResult(InsectImageDeleteResponse response) {
				if(response.getErrcode() == 0){
					finish();
				}else{
		       	   webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		       }
			}
		};
		
		InsectsSDK.InsectImageDelete(request, callback);
	}
	
		
	// Opens home as a new task through the inherited context, then finishes so back does not
	// return here.
	private void sendNext() {
		
        Intent intent = new Intent(mbContext, MyHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mbContext.startActivity(intent);
        
        finish();
	}
	
	// Confirms the chosen candidate id and type, with a memo, for the uploaded image; success goes
	// home and failure shows the server message.
	private void doAccept(String imageid, String id, String type, String memo){
		
		InsectImageAcceptRequest request = new InsectImageAcceptRequest();
		
		request.setSdk_url(sdk_url);		
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setImageid(imageid);
		request.setId(id);
		request.setType(type);
		request.setMemo(memo);
		
		InsectImageAcceptCallback callback = new InsectImageAcceptCallback(){
			@Override
			public void onResult(InsectImageAcceptResponse response) {
				if(response.getErrcode() == 0){
					
					sendNext();
				}else{
		       	   webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		       }
			}
		};
		
		InsectsSDK.InsectImageAccept(request, callback);
	}
        
	
	// Opens the camera screen and finishes this one, so a retake does not leave an old
	// identification page on the stack.
	private void doAgain(){	
		 Intent intent = new Intent(mbContext, CameraSystemActivity.class);
	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     mbContext.startActivity(intent);
	                
	     finish();
	}
	
	
	private void doIdentifySend(String imageid, String message){
		InsectIdentifyRequestRequest request = new InsectIdentifyRequestRequest();
		
		request.setSdk_url(sdk_url);		
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setImageid(imageid);
		request.setMessage(message);
		
		InsectIdentifyRequestCallback callback = new InsectIdentifyRequestCallback(){
			@Override
			public void onResult(InsectIdentifyRequestResponse response) {
				if(response.getErrcode() == 0){					
				    sendNext();
				}else{
		       	    webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		        }
			}
		};
		
		InsectsSDK.InsectIdentifyRequest(request, callback);	
	}
	
	// Does nothing before a successful upload, because id and type are null until then. With three
	// candidates it calls pickInsectImage with "0", "1" and "2", pairing each index with the id
	// and type at that position. percent is only logged.
	private void pickAllInsectImage(){
		if(id != null && type != null){
			int len = id.size();
			for(int i=0; i<len; i++){
				Log.i("IdentifyActivity", "percent: "+percent.get(i));
				pickInsectImage(Integer.toString(i), id.get(i), type.get(i));
			}
		}
	}

	// Always requests species detail. The type argument does not reach the server and only selects
	// which standard image is sent back to the page. A nonzero errcode leaves the slot unchanged
	// and shows no warning.
	private void pickInsectImage(String index, String id, String type) {
		
		InsectGetdetailRequest request = new InsectGetdetailRequest();
		
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("species");
		request.setId(id);
		
		InsectGetdetailCallback callback = new InsectGetdetailCallback(){
			@Override
			public void onResult(final InsectGetdetailResponse response) {
				if(response.getErrcode() == 0)
				{
					final ArrayList<String> stdImages = response.getStdimages();
					
					// type is compared as text. For "1", entry 2 is used only when the list has
					// more than two entries, and entry 3 is used when entry 2 contains "noimage"
					// and there is an entry 3. Any other type uses entry 0, or entry 1 when entry 0
					// contains "noimage" and there is an entry 1. An empty list shows no image.
					if("1".equals(type) && stdImages.size() > 2){
							
							// Example: with four entries where entry 2 contains "noimage", entry 3
							// is sent; with exactly three entries, entry 2 is sent even if it
							// contains "noimage", because there is no fallback.
							if(stdImages.get(2).indexOf("noimage") == -1 || stdImages.size() == 3){
								
									// View.post queues the loadUrl call on the UI thread;
									// stdImages and index are captured by the runnable.
									webview.post(new Runnable() {
										@Override
										public void run() {
											webview.loadUrl("javascript:setImg('"+jsString(index)+"','"+jsString(stdImages.get(2))+"')");
										}
									});
								
							}else{
									webview.post(new Runnable() {
										
										@Override
										public void run() {
											 webview.loadUrl("javascript:setImg('"+jsString(index)+"','"+jsString(stdImages.get(3))+"')");
										}
									});
								
							}
					}else if(stdImages.size() > 0){
						// Example: with entries "a/noimage.jpg" and "b.jpg", entry 1 ("b.jpg") is
						// sent; with only "a/noimage.jpg", entry 0 is still sent.
						if(stdImages.get(0).indexOf("noimage") == -1 || stdImages.size() == 1){
							
								webview.post(new Runnable() {
									
									@Override
									public void run() {
										 webview.loadUrl("javascript:setImg('"+jsString(index)+"','"+jsString(stdImages.get(0))+"')");
									}
								});
							
						}else{
								webview.post(new Runnable() {
									
									@Override
									public void run() {
										 webview.loadUrl("javascript:setImg('"+jsString(index)+"','"+jsString(stdImages.get(1))+"')");
									}
								});
							
						}
					}
					
					
				}
			}
		};
		
		InsectsSDK.InsectGetdetail(request, callback);
	}
		
	 

	// Takes the page-supplied position only while any field is null. Once a location fix fills the
	// fields, later calls are ignored, whereas locationCallback itself keeps overwriting. The
	// values also go to the application object, so the upload uses them.
	private void refreshMyLocation(String newLongitude, String newLatitude, String newAccuracy){

		if(longitude == null || latitude == null || accuracy == null){
			longitude = newLongitude;
			latitude = newLatitude;
			accuracy = newAccuracy;
			
			MyApplication myapp = (MyApplication)getApplication();
			
			myapp.setMyLocationLng(newLongitude);
			myapp.setMyLocationLat(newLatitude);
			myapp.setMyPrecision(newAccuracy);
		}
	}
	
	/*
	 * goInsectDetail
	 */
	private void goInsectDetail(String id) 
	{
		// The chosen id is passed under the key "id" for the detail screen to read.
		Intent intent = new Intent(mbContext, InsectInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	
	private String UserToken()
	{
		return user_token;
	}
	
	// Reads the application object rather than the string fields, so this returns the latest fix
	// or page-supplied value.
	private String Longitude()
	{
		MyApplication myapp = (MyApplication)getApplication();
		return myapp.getMyLocationLng();
	}
	
	private String Latitude()
	{
		MyApplication myapp = (MyApplication)getApplication();
		return myapp.getMyLocationLat();
	}
	
	private String Precision()
	{
		MyApplication myapp = (MyApplication)getApplication();
		return myapp.getMyPrecision();
	}
	
	// With sdk_url S and token T, this returns S + "insect/image/upload?access_token=" + T, so
	// sdk_url must already end with its path separator.
	private String Action()
	{
		return sdk_url + "insect/image/upload?access_token=" + access_token; 
	}
	
	// Only the order list maps 401 and 403 to the inherited error401 and error403; every other
	// errcode shows the server message.
	private void pickOrderlist()
	{
		InsectGetlistRequest request = new InsectGetlistRequest();
		
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("order");
		
		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(final InsectGetlistResponse response) {
				if(response.getErrcode() == 0)
				{
					    webview.post(new Runnable() {

							@Override
							public void run() {
								webview.loadUrl("javascript:setOrderlist('"+jsString(response.getJson_response())+"')");
							}
						});
				}else if(response.getErrcode() == 401){
					error401();
				}else if(response.getErrcode() == 403){
		       	   error403();
		        }else{
		       	   webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		        }
			}
		};
		
		InsectsSDK.InsectGetlist(request, callback);
	}
	
	// Same request as the order list with type "family", but here every nonzero errcode, including
	// 401 and 403, only shows the server message.
	private void pickFamilylist()
	{
		InsectGetlistRequest request = new InsectGetlistRequest();
		
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("family");
		
		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(final InsectGetlistResponse response) {
				if(response.getErrcode() == 0)
				{
						webview.post(new Runnable() {

							@Override
							public void run() {
								webview.loadUrl("javascript:setFamilylist('"+jsString(response.getJson_response())+"')");
							}
						});
				}else{
		       	   webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		        }
			}
		};
		
		InsectsSDK.InsectGetlist(request, callback);
	}
	
	// Genus variant: same flow, result sent to setGenuslist.
	private void pickGenuslist()
	{
		InsectGetlistRequest request = new InsectGetlistRequest();
		
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("genus");
		
		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(final InsectGetlistResponse response) {
				if(response.getErrcode() == 0)
				{
					    webview.post(new Runnable() {

							@Override
							public void run() {
								webview.loadUrl("javascript:setGenuslist('"+jsString(response.getJson_response())+"')");
							}
						});
				}else{
		       	   webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		        }
			}
		};
		
		InsectsSDK.InsectGetlist(request, callback);
	}
	
	// Species variant: same flow, result sent to setSpecieslist.
	private void pickSpecieslist()
	{
		InsectGetlistRequest request = new InsectGetlistRequest();
		
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("species");
		
		InsectGetlistCallback callback = new InsectGetlistCallback(){
			@Override
			public void onResult(final InsectGetlistResponse response) {
				if(response.getErrcode() == 0)
				{
					    webview.post(new Runnable() {

							@Override
							public void run() {
								webview.loadUrl("javascript:setSpecieslist('"+jsString(response.getJson_response())+"')");
							}
						});
				}else{
		       	   webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		        }
			}
		};
		
		InsectsSDK.InsectGetlist(request, callback);
	}
	
	// Requests species detail for id and returns the full JSON rather than choosing one image.
	private void pickInsect(String id)
	{
		InsectGetdetailRequest request = new InsectGetdetailRequest();
		
		request.setSdk_url(sdk_url);
		request.setAccess_token(access_token);
		request.setUser_token(user_token);
		request.setType("species");
		request.setId(id);
		
		InsectGetdetailCallback callback = new InsectGetdetailCallback(){
			@Override
			public void onResult(final InsectGetdetailResponse response) {
				if(response.getErrcode() == 0)
				{
							webview.post(new Runnable() {
									
									@Override
									public void run() {
										 webview.loadUrl("javascript:setBotimg('"+jsString(response.getJson_response())+"')");
									}
							});
						
					
				}else{
		       	   webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
		        }
			}
		};
		
		InsectsSDK.InsectGetdetail(request, callback);
	}
	
	/*
	 * getFloat
	 */
	private float getFloat(String value)
	{
		float floatValue = 0F;
		
		try
		{
			floatValue = Float.parseFloat(value);
		}
		catch(Exception ex)
		{
		}
		
		return floatValue;
	}
	
	/*
	 * jsString: content of a single-quoted JavaScript string literal
	 */
	private static String jsString(String value)
	{
		if(value == null)
		{
			return "null";
		}
		// Sixteen spare characters leave room for a few escapes before the builder must grow.
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				default:
					if(c < 0x20 || c == '%' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029)
					{
						// A Java char never exceeds 0xFFFF, so four hex digits always suffice;
						// characters outside the BMP arrive as surrogate pairs, which are above
						// 0x20 and pass through unchanged.
						sb.append(String.format("\\u%04x", (int) c));
					}
					else
					{
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}
		
}
