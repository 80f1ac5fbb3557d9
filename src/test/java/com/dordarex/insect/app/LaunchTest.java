/*
 * Launches the app with no stored user and checks several things afterwards. The index WebView
 * must load the bundled page and the login page must open. The access token must check out, the
 * SDK url must point at the test service, and a uuid must be saved in preferences.
 */
package com.dordarex.insect.app;

import android.app.Activity;

import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.page.LoginActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.*;

/** J1: the launcher stores a uuid, authenticates and, with no user token, opens the login page. */
public class LaunchTest extends AppTestBase {

	@Test
	public void launchWithoutUserOpensLogin() throws Exception {
		Activity index = host.launch();
		// The first url loaded by the recorded WebView is the bundled index page.
		assertEquals("file:///android_asset/page/index.html", ((AppHost.RecordingWebView) Shadow.extract(index.findViewById(R.id.webview))).urls.get(0));
		assertNotNull(opened(LoginActivity.class, 0));
		assertTrue(app().checkAccessToken());
		// After launch, the app's SDK url is the test service's own url.
		assertEquals(service().url(), app().getSdk_url());
		assertFalse(prefs().getString(MyContext.SHARED_PREFERENCES_PARAMETER_UUID, "").isEmpty());
	}
}
