/*
 * Hosts a WebView that loads a local HTML map page and gives its JavaScript an "appjs" bridge
 * object, so the page and the activity call each other. Location fixes, mainly from the BDLocation
 * listener, are kept in string fields and in the application object, then pushed into the page
 * through javascript: URLs posted to the WebView. When the page asks for images in a map
 * rectangle, the activity fetches an image id list from InsectsSDK and then one detail request per
 * id. It draws each point and calls the page's refreshEnd() once the counter refreshCount reaches
 * zero for the current refreshRound. onResume and onPause register and release the network
 * receiver and start and stop location, and the back key must be pressed twice within 2 seconds to
 * leave.
 */
package com.dordarex.insect.app.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.dordarex.insect.app.R;
import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.GetprofileCallback;
import com.dordarex.insect.app.sdk.data.GetprofileRequest;
import com.dordarex.insect.app.sdk.data.GetprofileResponse;
import com.dordarex.insect.app.sdk.data.InsectGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistCallback;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistRequest;
import com.dordarex.insect.app.sdk.data.InsectImageGetlistResponse;
import com.dordarex.insect.app.tools.LocationUtils;
import com.dordarex.insect.app.tools.MyBDLocationListener;
import com.dordarex.insect.app.tools.NetIsConnectedReceiver;

/**
 * Silences lint for the addJavascriptInterface and setJavaScriptEnabled calls in initView.
 */
@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class HomeActivity extends MyBasicActivity {

	// Set by initLocationPermission or onRequestPermissionsResult; while it is false,
	// pickBDLocation and pickLocation do nothing, and onResume calls pickBDLocation again so
	// location starts once a grant has set it.
	private boolean locationPermissionflag;// 定位权限 标记
	// Longitude, latitude and accuracy are held as decimal text made by Double.toString, and stay
	// null until a device fix or a page-supplied value arrives; doRefreshImage will not query
	// while longitude or latitude is null.
	private String longitude;// 经度
	private String latitude;// 纬度
	private String accuracy;// 准确度
	
	// Created once, on the first onResume, and reused; it is registered on every resume and
	// unregistered on every pause, so the two calls stay paired.
	private NetIsConnectedReceiver myNetIsConnectedReceiver;
	private MyBDLocationListener myBDLocationListener;
	private WebView webview;
	private AppJSObject appjsObject;
	// Number of image detail responses still awaited for the round named by refreshRound.
	private int refreshCount;
	// Counts image lists received; a detail request of an older list leaves refreshCount alone.
	private int refreshRound;
	// True for 2000 ms after the first back press; mHandler clears it when the delayed message
	// arrives.
	boolean isExit;
	// Set by the page's first refreshImage call; until then location fixes are not pushed into the
	// page, and bdLocationCallback never touches webview, which is still null during initData.
	private boolean isReady = false;

	/**
	 * 百度定位回调接口 抽象方法
	 */
	private MyBDLocationListener.GetBDLocaton bdLocationCallback = new MyBDLocationListener.GetBDLocaton() {

		// Stores the fix twice, as doubles in the application object and as strings in the fields;
		// the float radius is widened for accuracy, so 35.0f becomes "35.0".
		@Override
		public void returnLocation(BDLocation bdLocation) {
			MyApplication application_context = (MyApplication) getApplication();
			double myLocationLng = bdLocation.getLongitude();
			double myLocationLat = bdLocation.getLatitude();
			float myPrecision = bdLocation.getRadius();
			application_context.setMyLocationLng(myLocationLng);
			application_context.setMyLocationLat(myLocationLat);
			application_context.setMyPrecision(myPrecision);
			longitude = Double.toString(bdLocation.getLongitude());
			latitude = Double.toString(bdLocation.getLatitude());
			accuracy = Double.toString(bdLocation.getRadius());
			Log.i("BDLocation", "longitude: " + longitude);
			Log.i("BDLocation", "latitude: " + latitude);
			Log.i("BDLocation", "accuracy: " + accuracy);
			if(isReady)
			{
				// post runs loadUrl on the WebView's UI thread, whichever thread delivers the
				// location callback; any exception from the load is swallowed.
				webview.post(new Runnable() {					
					@Override
					public void run() {
						try{
							// Only longitude and latitude reach the page's setLocationNew, as two
							// single-quoted strings; accuracy is not sent.
							webview.loadUrl("javascript:setLocationNew('"
									+ longitude + "','" + latitude + "')");
						}catch (Exception e) {
						}								
					}
				});
			}			
		}
	};
	/**
	 * 双击退出
	 */
	Handler mHandler = new Handler() {
		// Any message clears the double-press flag; exit() sends message 0 with a 2000 ms delay.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	// initData runs before initView, so tokens are copied and location is started before the page
	// begins loading.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity);
		super.initMenuButton(this);
		initData();
		initView();
	}

	private void initView() {
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		appjsObject = new AppJSObject();
		// The page reaches AppJSObject as window.appjs; only its @JavascriptInterface methods are
		// callable from script.
		webview.addJavascriptInterface(appjsObject, "appjs");
		// Loads the bundled asset page; its scripts define refreshSend, refreshStart, refreshEnd,
		// drawPoint and the other functions called here.
		webview.loadUrl("file:///android_asset/page/home.html");
	}

	// Builds "lng|lat", for example "116.4|39.9", from the fields, or else from the application
	// object; the fallback also caches those values in the fields. It returns "" when neither
	// source has both values non-empty.
	private String mylocation() {
		String location = "";

		if (this.longitude != null && this.latitude != null && this.longitude.length() != 0 && this.latitude.length() != 0) {
			location += this.longitude;
			location += "|";
			location += this.latitude;
		} else {
			MyApplication my_application = (MyApplication) getApplication();
			this.longitude = my_application.getMyLocationLng();
			this.latitude = my_application.getMyLocationLat();
			if (this.longitude != null && this.latitude != null && this.longitude.length() != 0 && this.latitude.length() != 0) {
				location += this.longitude;
				location += "|";
				location += this.latitude;
			}
		}
		return location;
	}
	/**
	 * 初始化界面数据
	 */
	private void initData() {
		// Copies the session values from the application object into the inherited fields once, at
		// creation; every SDK request below reads these copies.
		MyApplication application_context = (MyApplication) getApplication();
		this.uuid = application_context.getUuid();
		this.access_token = application_context.getAccess_token();
		this.user_token = application_context.getUser_token();
		this.sdk_url = application_context.getSdk_url();
		initLocationPermission();
		pickBDLocation();
	}

	// On API 23 and above, both location permissions must already be granted, or else both are
	// requested with request code 1; the answer arrives later in onRequestPermissionsResult, and
	// the flag stays false until then.
	private void initLocationPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// 先判断有没有权限 ，没有就在这里进行权限的申请
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			} else {
				// 已获取定位权限
				this.locationPermissionflag = true;
			}
		} else {
			// 这个说明系统版本在6.0之下，不需要动态获取权限。
			this.locationPermissionflag = true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// Both entries must be granted; the length check covers an empty or short result
			// array, for example when the request is interrupted, and any denial clears the flag.
			if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				this.locationPermissionflag = true;
			} else {
				this.locationPermissionflag = false;
			}
		}

	}

	// Creates the listener once and starts it on each call; this runs from initData, from every
	// onResume and when the page calls refreshMyLocation, and onPause stops it.
	private void pickBDLocation() {
		if(locationPermissionflag){
		if (this.myBDLocationListener == null) {
			this.myBDLocationListener = new MyBDLocationListener(this, bdLocationCallback);
		}
		myBDLocationListener.startLocation();
		}
	}

	// Asks LocationUtils for a best location under low-accuracy criteria. On a fix it stores it
	// like the BD callback, pushes it to the page without checking isReady, and writes lng and lat
	// to the user SharedPreferences, where commit writes synchronously.
	private void pickLocation() {
	if(locationPermissionflag){
	Criteria c = new Criteria();
	c.setBearingAccuracy(Criteria.ACCURACY_LOW);
	c.setAccuracy(Criteria.ACCURACY_LOW);
	final Location location = LocationUtils.getBestLocation(this, c);
		if (location != null) {
			MyApplication application_context = (MyApplication) getApplication();
			double myLocationLng = location.getLongitude();
			double myLocationLat = location.getLatitude();
			float myPrecision = location.getAccuracy();
			application_context.setMyLocationLng(myLocationLng);
			application_context.setMyLocationLat(myLocationLat);
			application_context.setMyPrecision(myPrecision);
			longitude = Double.toString(location.getLongitude());
			latitude = Double.toString(location.getLatitude());
			accuracy = Double.toString(location.getAccuracy());
			Log.i("pickLocation", "longitude: " + longitude);
			Log.i("pickLocation", "latitude: " + latitude);
			Log.i("pickLocation", "accuracy: " + accuracy);
			webview.post(new Runnable() {				
				@Override
				public void run() {
					webview.loadUrl("javascript:setLocationNew('"+longitude+"','"+latitude+"')");						
				}
			});
			SharedPreferences user_sp = getSharedPreferences(MyContext.SHARED_PREFERENCES_XML_NAME_USER, MODE_PRIVATE);
			SharedPreferences.Editor user_edit = user_sp.edit();
			user_edit.putString(MyContext.SHARED_PREFERENCES_PARAMETER_LOCATION_LNG, longitude);
			user_edit.putString(MyContext.SHARED_PREFERENCES_PARAMETER_LOCATION_LAT, latitude);
			user_edit.commit();
		}
	}
	}

	// Registers a GPS-provider listener only when LocationUtils has no GPS location; fixes from
	// that listener update the fields and the application object but are not sent to the page.
	public void getGPSLocation() {
		Location gpsLocation = LocationUtils.getGPSLocation(this);
		// 如果GPS为空，则监听GPS定位
		if (gpsLocation == null) {
			LocationUtils.addLocationListener(this, LocationManager.GPS_PROVIDER,
					new LocationUtils.ILocationListener() {

						@Override
						public void onSuccessLocation(Location location) {
							if (location != null) {
								MyApplication application_context = (MyApplication) getApplication();
								double myLocationLng = location.getLongitude();
								double myLocationLat = location.getLatitude();
								float myPrecision = location.getAccuracy();
								application_context.setMyLocationLng(myLocationLng);
								application_context.setMyLocationLat(myLocationLat);
								application_context.setMyPrecision(myPrecision);
								longitude = Double.toString(location.getLongitude());
								latitude = Double.toString(location.getLatitude());
								accuracy = Double.toString(location.getAccuracy());
								Log.i("GPSLocation", "longitude: " + longitude);
								Log.i("GPSLocation", "latitude: " + latitude);
								Log.i("GPSLocation", "accuracy: " + accuracy);
							}
						}

					});
		}
	}

	// Takes the last network-provider location from LocationUtils, if any, and stores it in the
	// fields and the application object without updating the page.
	private void getNetworkLocation() {
		Location location = LocationUtils.getNetWorkLocation(this);
		if (location != null) {
			MyApplication application_context = (MyApplication) getApplication();
			double myLocationLng = location.getLongitude();
			double myLocationLat = location.getLatitude();
			float myPrecision = location.getAccuracy();
			application_context.setMyLocationLng(myLocationLng);
			application_context.setMyLocationLat(myLocationLat);
			application_context.setMyPrecision(myPrecision);
			longitude = Double.toString(location.getLongitude());
			latitude = Double.toString(location.getLatitude());
			accuracy = Double.toString(location.getAccuracy());
			Log.i("NetworkLocation", "longitude: " + longitude);
			Log.i("NetworkLocation", "latitude: " + latitude);
			Log.i("NetworkLocation", "accuracy: " + accuracy);
		}
	}

	// The receiver's callbacks are empty, so registering it only tracks connectivity broadcasts.
	// Each resume then restarts location, checks the profile nickname and calls the page's
	// refreshSend() so the map content is requested again.
	@Override
	protected void onResume() {

		if (myNetIsConnectedReceiver == null) {
			myNetIsConnectedReceiver = new NetIsConnectedReceiver() {

				@Override
				protected void onNetworkConnected() {
				}

				@Override
				protected void onNetworkDisconnected() {
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		// 网络状态的广播
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myNetIsConnectedReceiver, intentFilter);
		pickBDLocation();
		pickNickName();
		webview.post(new Runnable() {					
			@Override
			public void run() {
				webview.loadUrl("javascript:refreshSend()");						
			}
		});
		super.onResume();
	}

	/*
	 * 离开界面时注销网络广播并停止定位
	 */
	@Override
	protected void onPause() {
		// Undoes the registration made in onResume; an unregistered receiver cannot be
		// unregistered again, so the two calls must stay paired.
		if (myNetIsConnectedReceiver != null) {
			unregisterReceiver(myNetIsConnectedReceiver);
		}
		if (myBDLocationListener != null) {
			myBDLocationListener.stopLocation();
		}
		super.onPause();
	}
	
	// Bridge for the page's JavaScript; WebView calls these methods on its own background thread,
	// not the UI thread, which is why every page update here goes through webview.post.
	private class AppJSObject {
		@JavascriptInterface
		public void refreshImage(String lng1, String lat1, String lng2, String lat2, String level) {
			isReady = true;
			doRefreshImage(lng1, lat1, lng2, lat2, level);
		}

		@JavascriptInterface
		public void setLocation(String lng, String lat, String accuracy) {
			doRefreshMyLocation(lng, lat, accuracy);
		}

		@JavascriptInterface
		public String getMyLocation() {
			return mylocation();
		}

		@JavascriptInterface
		public void refreshMyLocation() {
			pickBDLocation();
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
		public void sendMyImage(String id) {
			sendToMyImage(id);
		}
		@JavascriptInterface
		public void getInsect(String id) {
			pickInsect(id);
		}

	}

	// Fills in the location only while any of the three fields is null; once a device fix has set
	// all three, values from the page are ignored.
	private void doRefreshMyLocation(String lng, String lat, String accuracy) {
		if (this.longitude == null || this.latitude == null || this.accuracy == null) {
			this.longitude = lng;
			this.latitude = lat;
			this.accuracy = accuracy;
			MyApplication application_context = (MyApplication) getApplication();
			application_context.setMyLocationLng(lng);
			application_context.setMyLocationLat(lat);
			application_context.setMyPrecision(accuracy);
		}

	}

	private void doRefreshImage(String lng1, String lat1, String lng2, String lat2, String level) {
		Log.i("HomeActivity", "#doRefreshImage");
		// Without the user's own position the page's refresh is ended at once and no request is
		// sent.
		if(this.longitude == null || this.latitude == null){
			webview.post(new Runnable() {
				@Override
				public void run() {
					webview.loadUrl("javascript:refreshEnd()");
				}
			});
			return;
		}
		Log.i("HomeActivity", "#doRefreshImage START");
		// Derives the list size from the zoom: up to 11 gives 50, 12 to 13 gives 40, 14 to 15
		// gives 30, 16 to 17 gives 20 and 18 or more gives 10. For example, level "14" gives 30,
		// and an unparsable level becomes 15, which also gives 30.
		int zoom = this.parseZoom(level);		
		int maxsize = 10;
		if(zoom <= 11)
			maxsize = 50;
		else if(zoom <= 13)
			maxsize = 40;
		else if(zoom <= 15)
			maxsize = 30;
		else if(zoom <= 17)
			maxsize = 20;
		InsectImageGetlistRequest insectImageGetlistRequest = new InsectImageGetlistRequest();
		insectImageGetlistRequest.setSdk_url(this.sdk_url);
		insectImageGetlistRequest.setAccess_token(this.access_token);
		insectImageGetlistRequest.setUser_token(this.user_token);
		insectImageGetlistRequest.setMaxsize(maxsize);
		// Asks for images from all users, newest first, inside the rectangle given by the page.
		insectImageGetlistRequest.setUser(InsectImageGetlistRequest.USER_ALL);
		insectImageGetlistRequest.setLongitude1(lng1);
		insectImageGetlistRequest.setLatitude1(lat1);
		insectImageGetlistRequest.setLongitude2(lng2);
		insectImageGetlistRequest.setLatitude2(lat2);
		insectImageGetlistRequest.setOrder(InsectImageGetlistRequest.ORDER_DESC);
		InsectImageGetlistCallback insectImageGetlistcallback = new InsectImageGetlistCallback() {
			@Override
			public void onResult(final InsectImageGetlistResponse insectImageGetlistResponse) {
				if (insectImageGetlistResponse.getErrcode() == 0) {
					int count = insectImageGetlistResponse.getCount();
					// refreshCount holds the number of detail requests still outstanding; each
					// pickImage callback of this list subtracts one, and refreshEnd() is posted when it reaches
					// 0. When count is 0, no detail requests are issued and refreshEnd() is posted
					// at once.
					refreshCount = count;
					// Starts a new round before any pickImage call of this list, so each of those
					// detail requests captures the new round number.
					refreshRound++;
					if (refreshCount > 0) {
						webview.post(new Runnable() {
							
							@Override
							public void run() {
								webview.loadUrl("javascript:refreshStart()");								
							}
						});
					} else {
						webview.post(new Runnable() {
							@Override
							public void run() {
								webview.loadUrl("javascript:refreshEnd()");
							}
						});
					}
					// getData() must hold at least count ids, or get(i) throws; one detail request
					// is issued per id.
					for (int i = 0; i < count; i++) {
						String imageid = insectImageGetlistResponse.getData().get(i);
						pickImage(imageid);
					}
					
				} else {
					// Both calls share one Runnable, so the warning is shown before the refresh
					// ends; the message is escaped to fit inside single quotes.
					webview.post(new Runnable() {
						@Override
						public void run() {
							webview.loadUrl("javascript:showAlertWarning('" + escapeJs(insectImageGetlistResponse.getErrmsg()) + "')");
							webview.loadUrl("javascript:refreshEnd()");
						}
					});
				}
			}
		};
		InsectsSDK.InsectImageGetlist(insectImageGetlistRequest, insectImageGetlistcallback);

	}

	// Fetches one image's detail; the round captured when the request is issued tells whether the
	// response still belongs to the newest list.
	private void pickImage(final String imageid) {
		Log.i("HomeActivity", "#pickImage imageid:  " + imageid);
		InsectImageGetdetailRequest insectImageGetdetailRequest = new InsectImageGetdetailRequest();
		insectImageGetdetailRequest.setSdk_url(this.sdk_url);
		insectImageGetdetailRequest.setAccess_token(this.access_token);
		insectImageGetdetailRequest.setUser_token(this.user_token);
		insectImageGetdetailRequest.setImageid(imageid);
		final int round = refreshRound;
		InsectImageGetdetailCallback insectImageGetdetailcallback = new InsectImageGetdetailCallback() {
			@Override
			public void onResult(final InsectImageGetdetailResponse insectImageGetdetailResponse) {
				// 注意这种更新UI的写法
				if (round == refreshRound)
					refreshCount = refreshCount - 1;
				if (insectImageGetdetailResponse.getErrcode() == 0) {
					webview.post(new Runnable() {						
						@Override
						public void run() {
							// A point is drawn for every successful response, including one from
							// an older round.
							webview.loadUrl("javascript:drawPoint('"+escapeJs(imageid)+"','"+escapeJs(insectImageGetdetailResponse.getJson_response())+"')");
						}
					});
				}
				// Failed detail responses also count down, so a failure cannot stall the refresh.
				// With count 3, the counter goes 2, 1, 0 and refreshEnd() is posted after the
				// third response, in whatever order they arrive.
				if(round == refreshRound && refreshCount == 0){
					webview.post(new Runnable() {						
						@Override
						public void run() {
							webview.loadUrl("javascript:refreshEnd()");
						}
					});
				}
			}
		};
		InsectsSDK.InsectImageGetdetail(insectImageGetdetailRequest, insectImageGetdetailcallback);

	}

	// Falls back to 15 whenever parsing fails, for example on null, "" or "14.5".
	private int parseZoom(String level) {
		int zoom = 15;
		try {
			zoom = Integer.parseInt(level);
		} catch (Exception e) {
		}
		return zoom;
	}

	/**
	 * 转义字符串，使其可安全放入 JavaScript 单引号字符串中
	 */
	private static String escapeJs(String value) {
		// Backslashes are doubled first, so the backslashes added for quotes and line breaks are
		// not doubled again; for example, it's becomes it\'s. A null value becomes the text
		// "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	// Asks for the detail of a species by id and passes the JSON to the page's setInsectJsonData;
	// 401 and 403 go to the inherited handlers, and any other code makes no page call.
	private void pickInsect(String id) {
		Log.i("HomeActivity", "#pickInsect id:"+id);
		InsectGetdetailRequest insectGetdetailRequest = new InsectGetdetailRequest();
		insectGetdetailRequest.setSdk_url(this.sdk_url);
		insectGetdetailRequest.setAccess_token(this.access_token);
		insectGetdetailRequest.setUser_token(this.user_token);
		insectGetdetailRequest.setType("species");
		insectGetdetailRequest.setId(id);
		InsectGetdetailCallback insectGetdetailcallback = new InsectGetdetailCallback() {
			@Override
			public void onResult(final InsectGetdetailResponse insectGetdetailResponse) {
				// 注意这种更新UI的写法
				if (insectGetdetailResponse.getErrcode() == 0) {					
						webview.post(new Runnable() {						
							@Override
							public void run() {								
								webview.loadUrl("javascript:setInsectJsonData('"+escapeJs(insectGetdetailResponse.getJson_response())+"')");					
							}
						});								
				}else if(insectGetdetailResponse.getErrcode() == 401){
					error401();
				}else if(insectGetdetailResponse.getErrcode() == 403){
					error403();
				}
			}
		};
		InsectsSDK.InsectGetdetail(insectGetdetailRequest, insectGetdetailcallback);

	}
	// Opens MyImageActivity with the chosen id under the extra key "imageid".
	private void sendToMyImage(String imageid) {
		Log.i("HomeActivity",  "#sendToMyImage imageid:  " + imageid);		
		Intent intent = new Intent(this, MyImageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("imageid", imageid);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	// Runs on every onResume, so ProfileActivity opens each time the home page resumes while the
	// nickname is null or blank; a non-blank nickname is saved in the application object. Error
	// codes other than 401 and 403 do nothing.
	private void pickNickName() {
		GetprofileRequest getprofileRequest = new GetprofileRequest();
		getprofileRequest.setSdk_url(this.sdk_url);
		getprofileRequest.setAccess_token(this.access_token);
		getprofileRequest.setUser_token(this.user_token);
		GetprofileCallback getprofilecallback = new GetprofileCallback() {
			@Override
			public void onResult(final GetprofileResponse getprofileResponse) {
				if (getprofileResponse.getErrcode() == 0) {
					String nickname = getprofileResponse.getNickname();
					if (nickname != null && nickname.trim().length() != 0) {
						MyApplication my_application = (MyApplication) getApplication();
						my_application.setNickname(nickname);
					} else {
						sendToProfilePage();
					}
				} else {
					if(getprofileResponse.getErrcode() == 401){
						error401();
						return;
					}else if(getprofileResponse.getErrcode() == 403){
						error403();
						return;
					}
				}
			}
		};
		InsectsSDK.Getprofile(getprofileRequest, getprofilecallback);
	}
	
	private void sendToProfilePage() {		
		Intent intent = new Intent(this, ProfileActivity.class);
		startActivity(intent);
	}
	// For the back key, super is not called, so exit() alone decides what happens.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	// The first press shows a toast and arms the 2000 ms window. A second press inside that window
	// sends the user to the home screen and ends the process with System.exit(0).
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}

}
