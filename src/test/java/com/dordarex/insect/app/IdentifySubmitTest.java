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
		String asker = register(newMobile());
		int image = upload(asker, "j15 " + System.nanoTime()).getImageid();
		InsectIdentifyRequestResponse rq = ask(asker, image, "help");
		host.call(home, "sendIdentifyList");
		IdentifyListActivity list = open(IdentifyListActivity.class);
		host.call(list, "getList");
		List<String> row = awaitRow(list, "setData", 0, 0, rq.getRequestid());
		host.call(list, "sendIdentifySubmit", row.get(0), row.get(2));

		IdentifySubmitActivity submit = open(IdentifySubmitActivity.class);
		assertTrue(list.isFinishing());
		assertEquals(row.get(2), host.call(submit, "getImagepath"));
		String[] lists = { "Order", "Family", "Genus", "Species" };
		int[] sizes = { 3, 4, 4, 4 };
		for (int i = 0; i < 4; i++) {
			host.call(submit, "get" + lists[i] + "list");
			String json = awaitCalls(submit, "set" + lists[i] + "list", 0, 1).get(0).get(0);
			assertEquals(sizes[i], new JSONObject(json).getJSONArray("data").length());
		}
		host.call(submit, "getImagelist", "2111");
		JSONObject species = new JSONObject(awaitCalls(submit, "setBotimg", 0, 1).get(0).get(0)).getJSONObject("species");
		assertEquals("七星瓢虫", species.getString("name"));

		host.call(submit, "submitIdentify", "2111", "0", "a ladybird");
		IdentifyListActivity again = open(IdentifyListActivity.class);
		assertTrue(submit.isFinishing());
		host.call(again, "getList");
		assertEquals("1", awaitRow(again, "setData", 0, 0, rq.getRequestid()).get(4));
		host.call(again, "sendMyIdentifyDetail", row.get(0), row.get(2));
		MyIdentifyDetailActivity detail = open(MyIdentifyDetailActivity.class);
		host.call(detail, "getList");
		// addList(species json, type, answerer, message, time)
		List<String> answer = awaitCalls(detail, "addList", 0, 1).get(0);
		assertEquals("2111", new JSONObject(answer.get(0)).getJSONObject("species").getString("id"));
		assertEquals("a ladybird", answer.get(3));

		// The asker's phone: the same app with the asker's session; my home marks the image.
		app().setUser_token(asker);
		host.call(again, "sendMyHome");
		MyHomeActivity askerHome = open(MyHomeActivity.class);
		host.call(askerHome, "getImageList");
		assertNotNull(await(askerHome, "setWarn('" + image + "')"));
	}
}
