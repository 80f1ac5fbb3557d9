package com.dordarex.insect.app;

import com.dordarex.insect.app.page.ProfileActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** J4: the profile page shows the stored profile and saves what the user typed. */
public class ProfileTest extends JobSteps {

	@Test
	public void profileIsShownAndSaved() throws Exception {
		login(newMobile());
		ProfileActivity profile = opened(ProfileActivity.class, 0);
		host.call(profile, "getJsonData");
		assertEquals("", arg(await(profile, "setJsonData(")).getString("nickname"));

		// what profile.html's save() sends
		JSONObject typed = new JSONObject().put("user_token", host.call(profile, "getUserToken"))
				.put("nickname", "草丛观察员").put("gender", "2");
		host.call(profile, "save", typed.toString());
		assertNotNull(await(profile, "showAlertSuccess("));
		assertTrue(host.until(() -> calls(profile, "setJsonData(").size() == 2));
		List<String> data = calls(profile, "setJsonData(");
		JSONObject shown = arg(data.get(1));
		assertEquals("草丛观察员", shown.getString("nickname"));
		assertEquals("2", shown.getString("gender"));
		assertFalse(shown.has("user_token"));
	}
}
