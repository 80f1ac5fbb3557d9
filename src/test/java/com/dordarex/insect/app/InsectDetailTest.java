/*
 * Opens a species' detail page from the search page and checks what it renders. The species json
 * set on the page must carry the seeded names. The page must also issue one addImg call per entry
 * of the species' stdimages, in the same order.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.InsectInfoDetailActivity;
import com.dordarex.insect.app.page.InsectInfoSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** J9: a species' detail page (info2) gets its data and one image per standard image. */
public class InsectDetailTest extends ImageJobsBase {

	@Test
	public void detailPageShowsSpeciesAndItsStandardImages() throws Exception {
		InsectInfoSearchActivity search = go(login(newMobile()), InsectInfoSearchActivity.class, "sendInsectInfoSearch");
		// 2111 is the species id handed to the detail page.
		InsectInfoDetailActivity detail = go(search, InsectInfoDetailActivity.class, "sendNext", "2111");
		host.call(detail, "getJsonData");
		JSONObject species = new JSONObject(awaitCalls(detail, "setJsonData", 0, 1).get(0).get(0)).getJSONObject("species");
		assertEquals("七星瓢虫", species.getString("name"));
		assertEquals("瓢虫属", species.getString("genusname"));
		// stdimages lists the expected image url for each standard image, in order.
		JSONArray std = species.getJSONArray("stdimages");
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < std.length(); i++)
			expected.add(std.getString(i));
		List<String> shown = new ArrayList<>();
		// Waits for as many addImg calls as there are standard images, then compares them with the
		// expected list in order.
		for (List<String> a : awaitCalls(detail, "addImg", 0, expected.size()))
			shown.add(a.get(0));
		assertEquals(expected, shown);
		// In this seed data the third standard image falls back to noimage.png.
		assertTrue(shown.get(2).endsWith("/seed/noimage.png"));
	}
}
