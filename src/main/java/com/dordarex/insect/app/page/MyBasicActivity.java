/*
 * Shared base for the app's screens: it holds the tokens and SDK address copied from the
 * application, navigation between the main screens, redirects for missing or rejected tokens, and
 * a broadcast receiver that closes the activity. Subclasses call checkAccessToken or
 * checkAccessTokenForLogin early in onCreate. Those methods also set mbContext, the context every
 * navigation method starts activities from. Any broadcast with the action "action.exit" finishes
 * each registered activity at once.
 */
package com.dordarex.insect.app.page;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.context.MyContext;

public class MyBasicActivity extends Activity {

	protected String access_token=null;
	protected String user_token=null;
	protected String uuid=null;
	protected String sdk_url=null;
	/**
	 * Set by initMenuButton; the navigation and error methods start activities from it, so a check
	 * method or initMenuButton must run first.
	 */
	protected Context mbContext;
	
	protected void initMenuButton(Context context){
		mbContext=context;
	}

	/**
	 * Does nothing when already on the search screen. Otherwise it opens that screen and finishes
	 * the current one, unless the current one is the home screen, which stays underneath on the
	 * back stack.
	 */
	protected void sendToInsectInfoSearch() {
		if(!mbContext.getClass().getName().equals(InsectInfoSearchActivity.class.getName())){
			Intent intent = new Intent(mbContext, InsectInfoSearchActivity.class);
			mbContext.startActivity(intent);
			if(!mbContext.getClass().getName().equals(HomeActivity.class.getName())){
				this.finish();
			}
		}
	}

	protected void sendToCameraSearch() {
		Intent intent = new Intent(mbContext, CameraSystemActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mbContext.startActivity(intent);
	}

	protected void sendToMyHome() {
		if(!mbContext.getClass().getName().equals(MyHomeActivity.class.getName())){
			Intent intent = new Intent(mbContext, MyHomeActivity.class);
			mbContext.startActivity(intent);
			if(!mbContext.getClass().getName().equals(HomeActivity.class.getName())){
				this.finish();
			}
		}
	}

	protected void sendToHome() {
		Intent intent = new Intent(mbContext, HomeActivity.class);
		mbContext.startActivity(intent);
		this.finish();
	}

	protected void sendToMyMenu() {
		Intent intent = new Intent(mbContext, MyMenuActivity.class);
		mbContext.startActivity(intent);
		this.finish();
	}

	/**
	 * Loads the four fields from the application before deciding anything. A failed access-token
	 * check opens the index screen and finishes this one. The user-token test below runs either
	 * way and opens login, without finishing, when the token is null or empty.
	 */
	protected void checkAccessToken(){
		initMenuButton(this);
		MyApplication app=(MyApplication)getApplication();
		this.uuid=app.getUuid();
		this.access_token=app.getAccess_token();
		this.user_token=app.getUser_token();
		this.sdk_url=app.getSdk_url();
		if(!app.checkAccessToken()){
			Intent intent = new Intent(mbContext, IndexActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mbContext.startActivity(intent);
			this.finish();
		}
		if(this.user_token==null || this.user_token.length()==0){
			Intent intent = new Intent(mbContext, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mbContext.startActivity(intent);
		};
	}

	protected void checkAccessTokenForLogin(){
		initMenuButton(this);
		MyApplication app=(MyApplication)getApplication();
		this.uuid=app.getUuid();
		this.access_token=app.getAccess_token();
		this.user_token=app.getUser_token();
		this.sdk_url=app.getSdk_url();
		if(!app.checkAccessToken()){
			Intent intent = new Intent(mbContext, IndexActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mbContext.startActivity(intent);
			this.finish();
		}
	}

	protected void error401(){
		Intent intent = new Intent(mbContext, IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mbContext.startActivity(intent);
		this.finish();
	}

	/**
	 * Treats 403 as an expired sign-in: the stored expiry date and the in-memory user token are
	 * blanked before the login screen opens, so later checks see an empty user token.
	 */
	protected void error403(){
		SharedPreferences sp=this.getSharedPreferences(MyContext.SHARED_PREFERENCES_XML_NAME_USER, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN_EXPIRY_DATE, "");
		editor.commit();
		((MyApplication)getApplication()).setUser_token("");
		Intent intent = new Intent(mbContext, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mbContext.startActivity(intent);
		this.finish();
	}
	
	protected void goback(){
		this.finish();
		
	}

	/**
	 * Text for a single-quoted string of a javascript: call: the backslash first, then quotes, line
	 * breaks, % (which the URL would decode) and U+2028/U+2029. Null stays null.
	 */
	protected static String escapeForJs(String value){
		if(value==null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n")
				.replace("\r", "\\r").replace("%", "\\x25").replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

    private ExitReceiver exitReceiver =new ExitReceiver();
	
	/**
	 * Registers before subclasses build their views; onDestroy unregisters the same receiver.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter=new IntentFilter();
		filter.addAction("action.exit");
		registerReceiver(exitReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}



	class ExitReceiver extends BroadcastReceiver{

		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};
	
}
