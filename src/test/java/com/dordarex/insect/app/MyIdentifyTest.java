/*
 * Re-identifies one of my images from my home. An image whose third AI candidate was accepted is
 * opened on the identify-again page. That page must show the first candidate's table row, the
 * three AI results in upload order, and seed images in slots 0 to 2. Accepting the second
 * candidate must return home with match 2 and the new memo.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.*;
import com.dordarex.insect.app.sdk.data.*;

import org.json.JSONArray;
import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/** J13: identifying one of my images again from my home. */
public class MyIdentifyTest extends RequestJobsBase {

	@Test
	public void identifyAgainShowsTheAiResultAndAcceptReturnsHome() throws Exception {
		MyHomeActivity home = myHome();
		String me = app().getUser_token();
		InsectImageUploadResponse up = upload(me, ("j13 " + System.nanoTime()).getBytes(), 116.4, 39.9);
		int id = up.getImageid();
		// The third AI candidate is accepted first.
		accept(me, id, up.getId().get(2));
		host.call(home, "getImageList");
		// setInsect(name, itype, match, imageid, imagekey, path, time, aiid, aitype, memo, share)
		List<String> row = awaitRow(home, "setInsect", 0, 3, id);
		// Argument 7, aiid, stays the first candidate whatever species was accepted.
		assertEquals(up.getId().get(0), row.get(7));

		// The page gets the image id, key, path, aiid and aitype from the row.
		MyIdentifyActivity my = go(home, MyIdentifyActivity.class, "sendMyIdentify", row.get(3), row.get(4), row.get(5), row.get(7), row.get(8));
		assertEquals(row.get(5), host.call(my, "getImagePath"));
		List<String> table = awaitCalls(my, "setTableData", 0, 1).get(0);
		assertEquals(up.getId().get(0), table.get(0));
		assertEquals(up.getName().get(0), table.get(2));
		// The table image comes from that candidate's seed images.
		assertTrue(table.get(3).contains("/seed/" + up.getId().get(0) + "_"));

		host.call(my, "identify");
		JSONArray result = new org.json.JSONObject(awaitCalls(my, "setJsonData", 0, 1).get(0).get(0)).getJSONArray("result");
		// identify returns the same three candidates in the upload's order.
		assertEquals(3, result.length());
		for (int i = 0; i < 3; i++)
			assertEquals(up.getId().get(i), result.getJSONObject(i).getString("id"));
		host.call(my, "getAllInsectImage");
		Set<String> slots = new HashSet<>();
		for (List<String> img : awaitCalls(my, "setImg", 0, 3)) {
			slots.add(img.get(0));
			assertTrue(img.get(1).contains("/seed/"));
		}
		// setImg is called once for each slot: 0, 1 and 2.
		assertEquals(Set.of("0", "1", "2"), slots);

		// Accepting the second candidate with type "0" and a memo returns home and finishes this
		// page.
		MyHomeActivity back = go(my, MyHomeActivity.class, "accept", up.getId().get(1), "0", "second guess");
		assertTrue(my.isFinishing());
		host.call(back, "getImageList");
		row = awaitRow(back, "setInsect", 0, 3, id);
		assertEquals(up.getName().get(1), row.get(0));
		// The match is now 2, the second candidate, and the memo is stored.
		assertEquals("2", row.get(2));
		assertEquals("second guess", row.get(9));
	}
}
