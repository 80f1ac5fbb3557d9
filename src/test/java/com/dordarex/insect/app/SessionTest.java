package com.dordarex.insect.app;

import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.page.IndexActivity;
import com.dordarex.insect.app.page.LoginActivity;
import com.dordarex.insect.app.page.MyMenuActivity;
import com.dordarex.insect.app.page.MyNoticeActivity;
import com.dordarex.insect.app.page.SysNoticeActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** J20: 401 and an expired access token start over at IndexActivity; 403 asks for a new login. */
public class SessionTest extends AppTestBase {

	@Test
	public void sessionErrorsStartOverOrAskForLogin() throws Exception {
		login(newMobile());

		// 401: the service no longer knows the access token the app holds
		app().setAccess_token("stale" + app().getAccess_token());
		int from = host.screens.size();
		MyNoticeActivity notices = open(MyNoticeActivity.class);
		host.call(notices, "getNoticelist");
		assertNotNull(opened(IndexActivity.class, from));
		assertTrue(notices.isFinishing());
		assertNotNull("the user stays logged in", opened(SysNoticeActivity.class, from));

		// the access token's expires_in has run out
		app().setExpires_in(0);
		from = host.screens.size();
		MyMenuActivity menu = open(MyMenuActivity.class);
		assertNotNull(opened(IndexActivity.class, from));
		assertTrue(menu.isFinishing());
		assertNotNull(opened(SysNoticeActivity.class, from));
		assertTrue(app().checkAccessToken());
		app().setExpires_in(0); // the login page checks it too
		from = host.screens.size();
		LoginActivity login = open(LoginActivity.class);
		assertNotNull(opened(IndexActivity.class, from));
		assertTrue(login.isFinishing());

		// 403: the service no longer knows the user token
		app().setUser_token("gone");
		from = host.screens.size();
		notices = open(MyNoticeActivity.class);
		host.call(notices, "getNoticelist");
		assertNotNull(opened(LoginActivity.class, from));
		assertTrue(notices.isFinishing());
		assertEquals("", app().getUser_token());
		assertEquals("", prefs().getString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN_EXPIRY_DATE, null));
		from = host.screens.size();
		host.launch();
		assertNotNull("the next launch asks for a login", opened(LoginActivity.class, from));
	}
}
