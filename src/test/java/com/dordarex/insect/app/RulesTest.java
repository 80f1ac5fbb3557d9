/*
 * Checks the rules that the jobs rely on, with JUnit. compareVersion is expected to be true
 * exactly when the second version is newer. AddDate texts count whole days from now, and isExpired
 * treats past, empty or unparsable texts as expired. The access-token check needs a non-empty
 * token and a positive lifetime. When the auth address is unreachable, the launch stays on the
 * index page with a warning.
 */
package com.dordarex.insect.app;

import android.app.Activity;

import com.dordarex.insect.app.context.MyApplication;
import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.page.LoginActivity;

import org.junit.Test;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.dordarex.insect.app.tools.DateUtil.AddDate;
import static com.dordarex.insect.app.tools.DateUtil.isExpired;
import static com.dordarex.insect.app.tools.VersionUtil.compareVersion;
import static org.junit.Assert.*;

/** The rules the jobs rest on: version order, token expiry, the access-token check, auth errors. */
public class RulesTest extends AppTestBase {

	@Test
	public void newerVersionsCompareNumericallyPartByPart() {
		assertTrue(compareVersion("1.0.0", "1.0.1"));
		// Parts compare as numbers, not text: 10 comes after 9, although "10" sorts before "9" as
		// a string.
		assertTrue(compareVersion("1.0.9", "1.0.10"));
		assertTrue(compareVersion("1.9.9", "2.0"));
		// A missing trailing part counts as older, so 1.0 is older than 1.0.1, and 1.0.0 is not
		// newer than 1.0.
		assertTrue(compareVersion("1.0", "1.0.1"));
		assertFalse(compareVersion("1.0.0", "1.0.0"));
		assertFalse(compareVersion("1.0.0", "1.0"));
		assertFalse(compareVersion("1.0.10", "1.0.9"));
		assertFalse(compareVersion("2.0", "1.10"));
		assertFalse(compareVersion("1.0.0", null));
	}

	@Test
	public void datesExpireOncePassed() throws Exception {
		long now = System.currentTimeMillis();
		long later = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(AddDate(MyContext.PERIOD_VALIDITY_TOKEN)).getTime();
		// The tolerance is two hours (7,200,000 ms) around period × 86,400,000 ms. For a period of
		// 1, the parsed time must fall between 79,200,000 and 93,600,000 ms after now.
		assertEquals(MyContext.PERIOD_VALIDITY_TOKEN * 86400000L, later - now, 2 * 3600000L);
		assertFalse(isExpired(AddDate(MyContext.PERIOD_VALIDITY_TOKEN)));
		assertFalse(isExpired(AddDate(1)));
		assertTrue(isExpired(AddDate(-1)));
		assertTrue(isExpired(""));
		assertTrue(isExpired("30 days"));
	}

	@Test
	public void accessTokenHoldsWhileItsTimeLasts() {
		MyApplication app = app();
		app.setExpires_in(7200);
		assertFalse(app.checkAccessToken());
		app.setAccess_token("");
		assertFalse(app.checkAccessToken());
		app.setAccess_token("token");
		assertTrue(app.checkAccessToken());
		app.setExpires_in(30 * 24 * 3600);
		assertTrue(app.checkAccessToken());
		app.setExpires_in(0);
		assertFalse(app.checkAccessToken());
	}

	@Test
	public void authErrorIsShownOnIndex() throws Exception {
		int port;
		// Binding port 0 gets a free port from the system. Closing the socket at once leaves
		// nothing listening there, so the auth call cannot connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		String auth = MyContext.SDK_AUTH_URL;
		// SDK_AUTH_URL is a static field, so the finally block puts it back for the tests that
		// follow.
		MyContext.SDK_AUTH_URL = "http://127.0.0.1:" + port + "/";
		try {
			Activity index = host.launch();
			assertNotNull(await(index, "showAlertWarning("));
			// After more rounds the launch must still be stopped at the warning, without going on
			// to the login page.
			rounds(30);
			assertNull(host.screen(LoginActivity.class));
			assertFalse(app().checkAccessToken());
		} finally {
			MyContext.SDK_AUTH_URL = auth;
		}
	}
}
