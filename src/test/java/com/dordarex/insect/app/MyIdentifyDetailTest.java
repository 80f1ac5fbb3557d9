/*
 * Two answers from a second user are added to one of my requests. My request list must show an
 * answer count of two. The detail page must list both answers with their species and type, and a
 * species opened from the detail must carry its id.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.*;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** J17: the answers to one of my requests. */
public class MyIdentifyDetailTest extends RequestJobsBase {

	@Test
	public void detailListsEachAnswerWithItsSpecies() throws Exception {
		MyHomeActivity home = myHome();
		String me = app().getUser_token();
		String expert = register(newMobile());
		int image = upload(me, ("j17 " + System.nanoTime()).getBytes(), 116.4, 39.9).getImageid();
		int rid = ask(me, image, "please").getRequestid();
		answer(expert, rid, "1211", "a bollworm");
		answer(expert, rid, "3111", "or a locust");
		MyIdentifyListActivity list = go(home, MyIdentifyListActivity.class, "sendMyIdentifyList");
		host.call(list, "getList");
		// The row is matched on argument 10, the request id. Argument 13 is the answer count.
		List<String> row = awaitRow(list, "setInsect", 0, 10, rid);
		assertEquals("2", row.get(13));

		// The detail is opened with the request id, argument 10, and the image path, argument 5.
		MyIdentifyDetailActivity detail = go(list, MyIdentifyDetailActivity.class, "sendMyIdentifyDetail", row.get(10), row.get(5));
		assertEquals(row.get(5), host.call(detail, "getImagepath"));
		host.call(detail, "getList");
		// addList(species json, type, answerer, message, time)
		List<List<String>> answers = awaitCalls(detail, "addList", 0, 2);
		assertEquals(2, answers.size());
		for (String[] a : new String[][] { { "1211", "棉铃虫", "a bollworm" }, { "3111", "东亚飞蝗", "or a locust" } }) {
			// Each expected answer is located by its message text, argument 3.
			List<String> answer = where(answers, 3, a[2]).get(0);
			JSONObject species = new JSONObject(answer.get(0)).getJSONObject("species");
			assertEquals(a[0], species.getString("id"));
			assertEquals(a[1], species.getString("name"));
			// Argument 1, the type, is "0" for both answers.
			assertEquals("0", answer.get(1));
		}

		// Opening species 1211 from the detail passes that id as the intent's id extra.
		assertEquals("1211", go(detail, InsectInfoDetailActivity.class, "sendInfoDetail", "1211").getIntent().getStringExtra("id"));
	}
}
