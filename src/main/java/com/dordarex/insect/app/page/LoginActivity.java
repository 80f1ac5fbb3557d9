/*
 * Runs the sign-in page, a WebView whose script asks through the appjs bridge for an SMS
 * verification code and then registers with the phone number and that code. Both requests go
 * through the SDK with the sdk_url and access token that checkAccessTokenForLogin copies from the
 * application. Their replies come back to the page as showAlertWarning or showAlertSuccess calls.
 * A successful registration stores the returned user token in the application and in shared
 * preferences with an expiry date, then opens the home screen and closes this one.
 */
package com.dordarex.insect.app.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordarex.insect.app.R;
import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.RegisterCallback;
import com.dordarex.insect.app.sdk.data.RegisterRequest;
import com.dordarex.insect.app.sdk.data.RegisterResponse;
import com.dordarex.insect.app.sdk.data.VerifyCodeCallback;
import com.dordarex.insect.app.sdk.data.VerifyCodeRequest;
import com.dordarex.insect.app.sdk.data.VerifyCodeResponse;
import com.dordarex.insect.app.tools.DateUtil;

@SuppressLint({"JavascriptInterface","SetJavaScriptEnabled"})
public class LoginActivity extends MyBasicActivity {

	private WebView webview;
	
	private AppJSObject appjsObject;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_web_activity);
		// Uses the login variant of the check, which skips the user-token test; the plain check
		// would start this same screen again whenever no user token exists.
		checkAccessTokenForLogin();
		initMenuButton(this);
		this.initView();
		this.initData();
	}

	private void initView() {
		this.webview=(WebView)this.findViewById(R.id.webview);
		this.webview.setWebViewClient(new WebViewClient());
		this.webview.setWebChromeClient(new WebChromeClient());
		WebSettings webSettings = this.webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		this.appjsObject=new AppJSObject();
		this.webview.addJavascriptInterface(this.appjsObject, "appjs");
		this.webview.loadUrl("file:///android_asset/page/login.html");
	}

	private void initData() {
	
	}
	
	// Error 409 gets a fixed message, any other non-zero code shows the server's errmsg, and zero
	// confirms that the message was sent.
	private void sendVerifyingCode(String mobile){
		VerifyCodeRequest req=new VerifyCodeRequest(this.sdk_url,this.access_token,mobile);
		VerifyCodeCallback callback=new VerifyCodeCallback(){
			public void onResult(VerifyCodeResponse response) {
				if(response.getErrcode()!=0){
					if(response.getErrcode()==409)
						webview.loadUrl("javascript:showAlertWarning('验证码请求过于频繁')");
					else
						webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}else{
					webview.loadUrl("javascript:showAlertSuccess('验证短信已发出')");
				}
			}
		};
		InsectsSDK.VerifyCode(req, callback);
	}
	
	private void sendRegister(String mobile,String verify_code){
		RegisterRequest req=new RegisterRequest(this.sdk_url,this.access_token,mobile,verify_code);
		Log.i("LoginActivity","sendRegister "+req.getRequestJson());
		RegisterCallback callback=new RegisterCallback(){
			public void onResult(RegisterResponse response) {
				Log.i("LoginActivity","getResponse errorcode::"+response.getErrcode());
				if(response.getErrcode()==0){
					Log.i("LoginActivity","getResponse User_token received");
					// The token is stored in the application object, which other screens read
					// through checkAccessToken. It is also stored in preferences with an expiry
					// computed by DateUtil.AddDate from PERIOD_VALIDITY_TOKEN.
					MyApplication app=(MyApplication)getApplication();
					app.setUser_token(response.getUser_token());
					SharedPreferences sp=getSharedPreferences(MyContext.SHARED_PREFERENCES_XML_NAME_USER,Context.MODE_PRIVATE);
					SharedPreferences.Editor editor=sp.edit();
					editor.putString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN, response.getUser_token());
					editor.putString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN_EXPIRY_DATE, DateUtil.AddDate(MyContext.PERIOD_VALIDITY_TOKEN));
					// commit writes synchronously, so both values are saved before this activity
					// finishes.
					editor.commit();
					Intent intent = new Intent(mbContext, HomeActivity.class);
					mbContext.startActivity(intent);
					// Finishing removes the login page from the back stack, so Back from home does
					// not return here.
					finish();
				}else{
					webview.loadUrl("javascript:showAlertWarning('"+jsString(response.getErrmsg())+"')");
				}
			}
		};
		InsectsSDK.Register(req, callback);
	}

	// Same escaping rules as the search page: quote, backslash, line breaks, < > & %, control
	// characters and U+2028/U+2029 are escaped so the text stays inside one single-quoted
	// javascript: argument.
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

	// Exposed to the page as appjs; sendBack just finishes this activity.
	private class AppJSObject {
		@JavascriptInterface
		public void sendBack(){
			goback();
		}
		@JavascriptInterface
		public void pickVerifyingCode(String mobile){
			sendVerifyingCode(mobile);
		}
		@JavascriptInterface
		public void register(String mobile,String verify_code){
			sendRegister(mobile,verify_code);
		}
	}
	
	
	
}
