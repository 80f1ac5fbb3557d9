/*
 * Checks the menu's version text and its cache clearing. A seeded image is cached and then
 * cleared, so loadImage gives back the remote url again. Logout is then checked: the stored token
 * is set to empty, and the app goes back through the index page to login.
 */
package com.dordarex.insect.app;

import com.dordarex.imagecache.ImageCache;
import com.dordarex.insect.app.context.MyContext;
import com.dordarex.insect.app.page.IndexActivity;
import com.dordarex.insect.app.page.LoginActivity;
import com.dordarex.insect.app.page.MyMenuActivity;

import org.junit.Test;

import static org.junit.Assert.*;

/** J18: the menu's version, cache clearing and logout. */
public class MenuTest extends AppTestBase {

	@Test
	public void menuShowsVersionClearsCacheAndLogsOut() throws Exception {
		login(newMobile());
		MyMenuActivity menu = open(MyMenuActivity.class);
		assertEquals("1.0.0", host.call(menu, "getVersion"));

		// an image the pages have shown is in the cache
		ImageCache cache = new ImageCache(app());
		String image = service().url() + "seed/1111_0.png";
		cache.loadImageSave(image);
		// The save happens in the background, so the test waits until loadImage returns a file:
		// url.
		assertTrue(host.until(() -> cache.loadImage(image).startsWith("file:")));
		host.call(menu, "sendClear");
		assertNotNull(await(menu, "showAlertSuccess("));
		// Once cleared, loadImage returns the plain remote url, meaning no cached copy is left.
		assertEquals(image, cache.loadImage(image));

		int from = host.screens.size();
		host.call(menu, "sendExit");
		assertNotNull(opened(IndexActivity.class, from));
		assertTrue(menu.isFinishing());
		// The default is null, so this only passes if logout stores an empty token rather than
		// removing the key.
		assertEquals("", prefs().getString(MyContext.SHARED_PREFERENCES_PARAMETER_USER_TOKEN, null));
		assertEquals("", app().getUser_token());
		// With no token, the index page opens login in turn.
		assertNotNull(opened(LoginActivity.class, from));
	}
}
