/*
 * Drives login by SMS code. A first code request succeeds, and a second one right away is refused
 * and leaves the issued code unchanged. An empty code and a wrong code each produce a warning
 * without opening home. The right code stores the token and its expiry and opens home, and home
 * then goes on to the profile page.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.page.HomeActivity;
import com.dordarex.insect.app.page.LoginActivity;
import com.dordarex.insect.app.page.ProfileActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Locale;

import static org.junit.Assert.*;

/** J3: a code by SMS, too soon again (409), empty and wrong codes, then the right one. */
public class LoginTest extends AppTestBase {

	@Test
	public void codeThenLoginStoresTheTokenAndOpensHome() throws Exception {
		String mobile = newMobile();
		host.launch();
		LoginActivity login = opened(LoginActivity.class, 0);
		host.call(login, "pickVerifyingCode", mobile);
		assertNotNull(await(login, "showAlertSuccess("));
		String code = service().codeFor(mobile);
		assertNotNull(code);

		// A repeated request is refused with a warning, and the code held by the service stays the
		// same.
		host.call(login, "pickVerifyingCode", mobile);
		assertNotNull(await(login, "showAlertWarning('验证码请求过于频繁')"));
		assertEquals(code, service().codeFor(mobile));

		host.call(login, "register", mobile, "");
		assertNotNull(await(login, "showAlertWarning('请输入验证码')"));
		// This picks a code that surely differs from the real one: 111111 if the real code is
		// 000000, otherwise 000000.
		host.call(login, "register", mobile, code.equals("000000") ? "111111" : "000000");
		assertNotNull(await(login, "showAlertWarning('验证码错误')"));
		assertNull(host.screen(HomeActivity.class));

		// The time is taken before registering so that it can bound the stored expiry.
		long now = System.currentTimeMillis();
		host.call(login, "register", mobile, code);
		assertNotNull(opened(HomeActivity.class, 0));
		assertTrue(login.isFinishing());
		String token = prefs().getString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN, "");
		assertFalse(token.isEmpty());
		assertEquals(token, app().getUser_token());
		String expiry = prefs().getString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN_EXPIRY_DATE, "");
		long until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expiry).getTime();
		// The expiry must lie PERIOD_VALIDITY_TOKEN days ahead, within two hours either way. For n
		// days the gap is n × 86,400,000 ms, with a tolerance of 7,200,000 ms.
		assertEquals(MyContext.PERIOD_VALIDITY_TOKEN * 86400000L, until - now, 2 * 3600000L);
		// the service knows the token: home reads the new user's empty profile and sends him there
		assertNotNull(opened(ProfileActivity.class, 0));
	}
}
