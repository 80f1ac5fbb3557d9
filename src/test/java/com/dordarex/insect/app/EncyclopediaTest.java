package com.dordarex.insect.app;

import com.dordarex.insect.app.page.InsectInfoDetailActivity;
import com.dordarex.insect.app.page.InsectInfoSearchActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** J8: the encyclopedia's four lists, a species' line and picture, and its detail page. */
public class EncyclopediaTest extends ImageJobsBase {

	@Test
	public void searchListsRanksShowsSpeciesAndOpensItsDetail() throws Exception {
		InsectInfoSearchActivity search = go(login(newMobile()), InsectInfoSearchActivity.class, "sendInsectInfoSearch");
		String[][] lists = { { "Orderlist", "1", "2", "3" }, { "Familylist", "11", "12", "21", "31" }, { "Genuslist", "111", "121", "211", "311" },
				{ "Specieslist", "1111", "1211", "2111", "3111" } };
		for (String[] list : lists) {
			host.call(search, "get" + list[0]);
			JSONArray data = new JSONObject(awaitCalls(search, "set" + list[0], 0, 1).get(0).get(0)).getJSONArray("data");
			assertEquals(list.length - 1, data.length());
			for (int i = 1; i < list.length; i++)
				assertEquals(list[i], data.getJSONObject(i - 1).getString("id"));
		}
		host.call(search, "getImage", "1211");
		assertEquals(List.of("1211", "鳞翅目 - 夜蛾科 - 铃夜蛾属"), awaitCalls(search, "setSciname", 0, 1).get(0));
		assertEquals("1211", awaitCalls(search, "setImg", 0, 1).get(0).get(0));
		assertTrue(calls(search, "setImg", 0).get(0).get(1).endsWith("/seed/1211_0.png"));

		InsectInfoDetailActivity detail = go(search, InsectInfoDetailActivity.class, "sendNext", "1211");
		assertEquals("1211", detail.getIntent().getStringExtra("id"));
	}
}
