/*
 * Answers a request that belongs to a second user. The current user finds the request in the
 * shared list and opens the submit page. That page is checked for its four taxonomy lists and for
 * the species images, and then the answer is submitted. The reopened list and the detail page must
 * show the answer. Finally the session token is switched to the asker's, and the asker's home must
 * warn on the asked image.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.*;
import com.dordarex.insect.app.sdk.data.*;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** J15: answering another user's request, who then sees the answer. */
public class IdentifySubmitTest extends RequestJobsBase {

	@Test
	public void answerIsStoredAndReachesTheAsker() throws Exception {
		MyHomeActivity home = myHome();
		// The request is owned by a newly registered user, so the current user is answering
		// somebody else.
		String asker = register(newMobile());
		int image = upload(asker, ("j15 " + System.nanoTime()).getBytes(), 116.4, 39.9).getImageid();
		InsectIdentifyRequestResponse rq = ask(asker, image, "help");
		IdentifyListActivity list = go(home, IdentifyListActivity.class, "sendIdentifyList");
		host.call(list, "getList");
		List<String> row = awaitRow(list, "setData", 0, 0, rq.getRequestid());

		IdentifySubmitActivity submit = go(list, IdentifySubmitActivity.class, "sendIdentifySubmit", row.get(0), row.get(2));
		// Unlike the detail page, going to submit finishes the list, so later steps work on a new
		// list activity.
		assertTrue(list.isFinishing());
		assertEquals(row.get(2), host.call(submit, "getImagepath"));
		// Each taxonomy list is fetched and its data array counted in turn: 3 orders, then 4
		// families, 4 genera and 4 species.
		String[] lists = { "Order", "Family", "Genus", "Species" };
		int[] sizes = { 3, 4, 4, 4 };
		for (int i = 0; i < 4; i++) {
			host.call(submit, "get" + lists[i] + "list");
			String json = awaitCalls(submit, "set" + lists[i] + "list", 0, 1).get(0).get(0);
			assertEquals(sizes[i], new JSONObject(json).getJSONArray("data").length());
		}
		// Asking for the images of species 2111 yields a species json whose name is checked.
		host.call(submit, "getImagelist", "2111");
		JSONObject species = new JSONObject(awaitCalls(submit, "setBotimg", 0, 1).get(0).get(0)).getJSONObject("species");
		assertEquals("七星瓢虫", species.getString("name"));

		// The submit takes species 2111, type "0" and a message. It returns to a new list page and
		// finishes the submit page.
		IdentifyListActivity again = go(submit, IdentifyListActivity.class, "submitIdentify", "2111", "0", "a ladybird");
		assertTrue(submit.isFinishing());
		host.call(again, "getList");
		// The same request now reports one answer.
		assertEquals("1", awaitRow(again, "setData", 0, 0, rq.getRequestid()).get(4));
		MyIdentifyDetailActivity detail = go(again, MyIdentifyDetailActivity.class, "sendMyIdentifyDetail", row.get(0), row.get(2));
		host.call(detail, "getList");
		// addList(species json, type, answerer, message, time)
		List<String> answer = awaitCalls(detail, "addList", 0, 1).get(0);
		assertEquals("2111", new JSONObject(answer.get(0)).getJSONObject("species").getString("id"));
		assertEquals("a ladybird", answer.get(3));

		// The asker's phone: the same app with the asker's session; my home marks the image.
		app().setUser_token(asker);
		// The page script writes setWarn with the image id in quotes, so the await matches that
		// exact text.
		MyHomeActivity askerHome = go(again, MyHomeActivity.class, "sendMyHome");
		host.call(askerHome, "getImageList");
		assertNotNull(await(askerHome, "setWarn('" + image + "')"));
	}
}
