/*
 * Logs in with a new mobile number, opens the profile page and asks it for its data, expecting the
 * first setJsonData call to carry an empty nickname. It then saves a nickname and gender through
 * the page's save call, the way profile.html does. It waits for a success alert and a second
 * setJsonData call, whose JSON must show the saved values without the user_token that went along
 * with the save.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.ProfileActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** J4: the profile page shows the stored profile and saves what the user typed. */
public class ProfileTest extends AppTestBase {

	@Test
	public void profileIsShownAndSaved() throws Exception {
		login(newMobile());
		ProfileActivity profile = opened(ProfileActivity.class, 0);
		host.call(profile, "getJsonData");
		assertEquals("", new JSONObject(args(await(profile, "setJsonData(")).get(0)).getString("nickname"));

		// what profile.html's save() sends
		JSONObject typed = new JSONObject().put("user_token", host.call(profile, "getUserToken"))
				.put("nickname", "Dana's 草丛").put("gender", "2");
		host.call(profile, "save", typed.toString());
		assertNotNull(await(profile, "showAlertSuccess("));
		assertTrue(host.until(() -> calls(profile, "setJsonData", 0).size() == 2));
		List<List<String>> data = calls(profile, "setJsonData", 0);
		JSONObject shown = new JSONObject(data.get(1).get(0));
		assertEquals("Dana's 草丛", shown.getString("nickname"));
		assertEquals("2", shown.getString("gender"));
		assertFalse(shown.has("user_token"));
	}
}
