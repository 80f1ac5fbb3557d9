/*
 * Drives the app's update check against the test service. Each test sets the version, type and
 * memo the service offers, launches the app and inspects the dialog through Robolectric's
 * ShadowAlertDialog. Declining an optional update lets the launch reach the login page. Accepting
 * a mandatory update downloads the served bytes and fires an ACTION_VIEW install intent. With the
 * default version, the menu's update check shows only a success alert. The @Before and @After
 * methods save and put back the four service settings that the tests change.
 */
package com.dordarex.insect.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordarex.insect.app.page.LoginActivity;
import com.dordarex.insect.app.page.MyMenuActivity;
import com.dordarex.update.UpdateApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J2: a newer version on the service offers the update; the menu says when there is none. */
public class UpdateTest extends AppTestBase {
	/**
	 * The service's update settings as they were before the test; restoreSettings puts them back.
	 */
	private String appver, apptype, appmemo;
	private byte[] appfile;

	@Before
	public void keepSettings() {
		appver = service().appver;
		apptype = service().apptype;
		appmemo = service().appmemo;
		appfile = service().appfile;
	}

	@After
	public void restoreSettings() {
		service().appver = appver;
		service().apptype = apptype;
		service().appmemo = appmemo;
		service().appfile = appfile;
	}

	/**
	 * Sets what the service offers, launches the app and returns the update dialog once it shows
	 * the memo. It also checks that the launch is held: after 30 more rounds, no login page may
	 * exist.
	 */
	private AlertDialog launchToDialog(String version, String type, String memo) throws Exception {
		service().appver = version;
		service().apptype = type;
		service().appmemo = memo;
		host.launch();
		assertTrue(host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(memo, shadowOf(dialog).getMessage().toString());
		rounds(30);
		assertNull("the launch waits for the user's answer", host.screen(LoginActivity.class));
		return dialog;
	}

	@Test
	public void optionalUpdateDeclinedGoesOnWithTheLaunch() throws Exception {
		AlertDialog dialog = launchToDialog("1.0.1", "0", "识别更快");
		// An optional update's dialog can be cancelled, and its negative button lets the launch go
		// on.
		assertTrue(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNotNull(opened(LoginActivity.class, 0));
	}

	@Test
	public void mandatoryUpdateDownloadsAndStartsTheInstaller() throws Exception {
		byte[] apk = ("package " + newMobile()).getBytes(StandardCharsets.UTF_8);
		// These bytes are served as the package; the file that the install intent points to must
		// hold exactly these bytes.
		service().appfile = apk;
		AlertDialog dialog = launchToDialog("1.1", "1", "必须更新");
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download runs on a background thread, so the test waits until an ACTION_VIEW intent
		// has been recorded.
		assertTrue(host.until(() -> host.intents.stream().anyMatch(i -> Intent.ACTION_VIEW.equals(i.getAction()))));
		Intent install = host.intents.stream().filter(i -> Intent.ACTION_VIEW.equals(i.getAction())).findFirst().get();
		assertEquals(UpdateApp.APK_TYPE, install.getType());
		File file = new File(install.getData().getPath());
		assertEquals("insect.apk", file.getName());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// Accepting a mandatory update does not go on with the launch.
		assertNull(host.screen(LoginActivity.class));
	}

	@Test
	public void menuSaysCurrentWhenNoNewerVersion() throws Exception {
		login(newMobile());
		MyMenuActivity menu = open(MyMenuActivity.class);
		host.call(menu, "sendUpdate");
		assertNotNull(await(menu, "showAlertSuccess('已是最新版本"));
		// No dialog shows, because the service's default appver offers nothing newer.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
