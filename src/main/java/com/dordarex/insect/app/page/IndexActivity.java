/*
 * Startup screen that loads a local HTML page and restores saved user data before routing. It
 * restores or creates the device uuid, then copies the saved user token and location from shared
 * preferences into the MyApplication object. On API 23 and above it first requests runtime
 * permissions; in every case it continues with doAuth. doAuth stores the access token and sdk url
 * on the application object, which doCheck and checkNotice read, so those two only run after a
 * successful auth. doCheck may show an update dialog; every other branch reaches sendToHome, which
 * picks the login, notice or home screen.
 */
package com.dordarex.insect.app.page;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.insect.app.R;
import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.AppVersionCallback;
import com.dordarex.insect.app.sdk.data.AppVersionRequest;
import com.dordarex.insect.app.sdk.data.AppVersionResponse;
import com.dordarex.insect.app.sdk.data.AuthCallback;
import com.dordarex.insect.app.sdk.data.AuthRequest;
import com.dordarex.insect.app.sdk.data.AuthResponse;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListCallback;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListRequest;
import com.dordarex.insect.app.sdk.data.UserGetNoticeListResponse;
import com.dordarex.insect.app.tools.DateUtil;
import com.dordarex.insect.app.tools.DeviceUtils;
import com.dordarex.insect.app.tools.VersionUtil;
import com.dordarex.update.UpdateApp;
import com.dordarex.update.UpdateAppCallback;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class IndexActivity extends Activity
{
	// Hosts the local index page; doAuth also uses it to show auth errors through the page's
	// showAlertWarning function.
	private WebView webview;
	// Read once in initData and checked later by the delayed runnable in sendToHome; an empty
	// value sends the user to login.
	private String user_token_expiry_date;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.page_web_activity);
		
		// initView must run before initData, because the auth callback started from initData
		// writes to webview.
		initView();
		initData();
	}
	
	private void initView()
	{
		webview = (WebView)findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/page/index.html");
	}
	
	private void initData()
	{
		Log.i("IndexActivity", "initData");
		
		SharedPreferences sp = this.getSharedPreferences(MyContext.SHARED_PREFERENCES_XML_NAME_USER, MODE_PRIVATE);
		String uuid = sp.getString(MyContext.SHARED_PREFERENCES_PARAMETER_UUID, "");
		// The uuid is created only when none is stored, so later launches reuse the same value;
		// commit() writes it synchronously before the value is used.
		if(uuid == null || uuid.length() == 0)
		{
			uuid = DeviceUtils.getUniqueId(IndexActivity.this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(MyContext.SHARED_PREFERENCES_PARAMETER_UUID, uuid);
			editor.commit();
		}
		
		Log.i("IndexActivity", "uuid::" + uuid);
		
		String user_token = sp.getString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN, "");
		// This value is kept on the activity, not on the application, because only sendToHome
		// reads it.
		this.user_token_expiry_date = sp.getString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN_EXPIRY_DATE, "");
		
		// Later requests in this activity read the uuid and user token back from the application
		// object, not from preferences.
		MyApplication myApplication = (MyApplication)getApplication();
		myApplication.setUuid(uuid);
		myApplication.setUser_token(user_token);
		myApplication.setMyLocationLng(sp.getString(MyContext.SHARED_PREFERENCES_PARAMETER_LOCATION_LNG, ""));
		myApplication.setMyLocationLat(sp.getString(MyContext.SHARED_PREFERENCES_PARAMETER_LOCATION_LAT, ""));
		
		Log.i("IndexActivity", "user_token::" + user_token);
		
		initPermission();
	}
	
	
	/*
	 * 安卓6.0系统动态获取权限,
	 * 安卓6.0之前直接默认已经有全部权限
	 *  0获取   表示已经成功获取权限
	 *  非0获取 表示未获取权限
	 */
	private void initPermission() {
		Log.i("IndexActivity", "initPermission");
		Log.i("IndexActivity", "SDK_INT::" + Build.VERSION.SDK_INT);
		// From API 23, dangerous permissions are granted at runtime; below that they are granted
		// at install, so the code goes straight to auth.
		if (Build.VERSION.SDK_INT >= 23) {
			int internet = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
			int writeStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int mountFilesystems = ActivityCompat.checkSelfPermission(this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
			int camera = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

			int coarseLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
			int fineLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

			// A result of 0 means granted, so any nonzero value triggers one request for all six
			// permissions; the answer arrives in onRequestPermissionsResult with request code 1.
			if (internet != 0 || writeStorage != 0 || mountFilesystems != 0 || camera != 0 || coarseLocation != 0 || fineLocation != 0) {
				//申请权限
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.INTERNET,
						Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
						Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION}, 1);
			}
			else {
				doAuth();
			}
		}
		else {
			doAuth();
		}
	}
	
    /*
     *  接收请求结果
     */
    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("onRequestPermissionsResult", "requestCode:: " + requestCode);
        // Both branches call doAuth, so startup continues for any request code and whether or not
        // the user granted anything.
        switch (requestCode) {
        case 1://permissions request code
    		doAuth();
            break;
        default:
        	doAuth();
            break;
    	}

    }
	
	private void doCheck()
	{
		try
		{
			MyApplication myApplication = (MyApplication)getApplication();
			// The package name and version name identify this build to the version service; if the
			// lookup throws, the catch below still moves on to navigation.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			final String appid = packageInfo.packageName;
			final String appver = packageInfo.versionName;
			
			AppVersionRequest request = new AppVersionRequest();
			request.setSdk_url(myApplication.getSdk_url());
			request.setAccess_token(myApplication.getAccess_token());
			request.setAppid(appid);
			request.setAppver(appver);
			
			AppVersionCallback callback = new AppVersionCallback()
			{
				@Override
				public void onResult(AppVersionResponse response)
				{
					// Only errcode 0 with compareVersion returning true leads to the update
					// dialog; a failed check or a false comparison goes straight to sendToHome.
					if(response.getErrcode() == 0)
					{
						if(VersionUtil.compareVersion(appver, response.getAppver()))
						{
							doUpdate(response.getApptype(), response.getAppmemo(), response.getAppurl());
						}
						else
						{
							sendToHome();
						}
					}
					else
					{
						sendToHome();
					}
				}
			};
			
			InsectsSDK.AppVersion(request, callback);
		}
		catch(Exception e)
		{
			// Any exception here falls through to navigation, so a failed version check never
			// stops startup.
			sendToHome();
		}
	}
	
	private void doUpdate(String type, String memo, String url)
	{
		// With no download url there is nothing to offer, so the dialog is skipped; for example,
		// an empty url goes straight to sendToHome.
		if(url == null || url.length() == 0)
		{
			sendToHome();
			return;
		}
		UpdateAppCallback callback = new UpdateAppCallback()
		{
			@Override
			public void next()
			{
				sendToHome();
			}
		};
		
		// UpdateApp gets the apk file name and a callback whose next() resumes the normal route
		// through sendToHome.
		UpdateApp updateApp = new UpdateApp(this, "insect.apk", callback);
		// Only the type "1" uses ShowDialogMust; any other value, including null, uses ShowDialog,
		// and "1".equals avoids a null dereference.
		if("1".equals(type))
		{
			updateApp.ShowDialogMust(memo, url);
		}
		else
		{
			updateApp.ShowDialog(memo, url);
		}
	}
	
	private void doAuth()
	{
		try
		{
			final MyApplication myApplication = (MyApplication)getApplication();
			final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String appid = packageInfo.packageName;
			String appver = packageInfo.versionName;
			
			// Uses the uuid that initData stored on the application object, so initData must have
			// run first.
			AuthRequest authRequest = new AuthRequest(appid, appver, myApplication.getUuid());
			AuthCallback authCallback = new AuthCallback(){
				@Override
				public void onResult(AuthResponse authResponse) {
					if(authResponse.getErrcode() == 0)
					{
						// The token, sdk url and expiry are stored before doCheck is called,
						// because doCheck and checkNotice build their requests from these fields.
						myApplication.setAccess_token(authResponse.getAccess_token());
						myApplication.setSdk_url(authResponse.getSdk_url());
						myApplication.setExpires_in(authResponse.getExpires_in());
						
						doCheck();
					}
					else
					{
						// The message is passed through escapeForJs because it is placed inside a
						// single-quoted JavaScript string; after this no navigation happens.
						webview.loadUrl("javascript:showAlertWarning('" + MyBasicActivity.escapeForJs(authResponse.getErrmsg()) + "')");
					}
				}
			};
			
			InsectsSDK.Auth(authRequest, authCallback);
		}
		catch(Exception e)
		{
			// The exception is only printed, and nothing else follows, so the screen stays on the
			// index page.
			e.printStackTrace();
		}
	}
	
	private void checkNotice()
	{
		final MyApplication myApplication = (MyApplication)getApplication();
		
		UserGetNoticeListRequest request = new UserGetNoticeListRequest();
		request.setSdk_url(myApplication.getSdk_url());
		request.setAccess_token(myApplication.getAccess_token());
		request.setUser_token(myApplication.getUser_token());
		// Asks for notices starting from the time DateUtil.Yesterday returns.
		request.setBegintime(DateUtil.Yesterday());
		
		UserGetNoticeListCallback callback = new UserGetNoticeListCallback()
		{
			@Override
			public void onResult(UserGetNoticeListResponse response)
			{
				if(response.getErrcode() == 0)
				{
					// A count above zero opens the notice screen; a count of zero or any error
					// opens home.
					if(response.getCount() > 0)
					{
						toNotice();
					}
					else
					{
						toHome();
					}
				}
				else
				{
					toHome();
				}
			}
		};
		
		InsectsSDK.UserGetNoticeList(request, callback);
	}
	
	private void toNotice()
	{
		Intent intent = new Intent(IndexActivity.this, SysNoticeActivity.class);
		startActivity(intent);
		// finish() takes this startup screen off the back stack, so Back does not return to it.
		finish();
	}
	
	private void toHome()
	{
		Intent intent = new Intent(IndexActivity.this, HomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void sendToHome()
	{
		Handler handler = new Handler();
		// The 2000 ms delay keeps the startup page on screen for two seconds before routing.
		handler.postDelayed(new Runnable(){
			public void run()
			{
				// A null or empty expiry, for example on a first install, or one DateUtil reports
				// as expired, goes to login; otherwise notices are checked before home.
				if(user_token_expiry_date == null || user_token_expiry_date.length() == 0 || DateUtil.isExpired(user_token_expiry_date))
				{
					Intent intent = new Intent(IndexActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					checkNotice();
				}
			}
		}, 2000);
	}
}
