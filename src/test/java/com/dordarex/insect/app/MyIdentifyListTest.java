/*
 * Covers my own request list. The first test finds a new request by its request id and checks its
 * image id, match, key and answer count. It then checks that paging ends, deletes the request, and
 * expects an empty list. The second test files requests on four images whose accepted species sit
 * at candidate positions 1, 2 and 3 or outside the candidates. It expects matches 1 to 4.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.*;
import com.dordarex.insect.app.sdk.data.*;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.*;

/** J16: my own identification requests. */
public class MyIdentifyListTest extends RequestJobsBase {

	// setInsect(name, itype, match, imageid, imagekey, path, uptime, aiid, aitype, memo, requestid, requestkey, requesttime, answers)

	@Test
	public void listShowsMyRequestAndDeleteEmptiesIt() throws Exception {
		MyHomeActivity home = myHome();
		String me = app().getUser_token();
		int image = upload(me, ("j16 " + System.nanoTime()).getBytes(), 116.4, 39.9).getImageid();
		InsectIdentifyRequestResponse rq = ask(me, image, "which one?");
		MyIdentifyListActivity list = go(home, MyIdentifyListActivity.class, "sendMyIdentifyList");

		host.call(list, "getList");
		// Rows are matched on argument 10, the request id.
		List<String> row = awaitRow(list, "setInsect", 0, 10, rq.getRequestid());
		assertEquals(String.valueOf(image), row.get(3));
		// With no species accepted yet, the match is "0".
		assertEquals("0", row.get(2));
		assertEquals(rq.getRequestkey(), row.get(11));
		assertEquals("0", row.get(13));
		// A single request fits on one page, so paging ends.
		assertNotNull(await(list, "setNextF()"));

		// The mark keeps calls made after the delete apart from the earlier ones.
		int mark = js(list).size();
		host.call(list, "delete", row.get(10), row.get(11));
		assertNotNull(await(list, "myinit()"));
		host.call(list, "getList");
		assertEquals(1, awaitCalls(list, "showDivNoList", mark, 1).size());
		// After the delete, the new list call renders no rows at all.
		assertTrue(calls(list, "setInsect", mark).isEmpty());
	}

	/** The third argument of setInsect: which candidate (1..3) the accepted species is, 4 for none. */
	@Test
	public void matchIndexNamesTheAcceptedCandidate() throws Exception {
		MyHomeActivity home = myHome();
		String me = app().getUser_token();
		List<Integer> requests = new ArrayList<>();
		for (int pick = 0; pick < 4; pick++) {
			InsectImageUploadResponse up = upload(me, ("match " + pick + " " + System.nanoTime()).getBytes(), 116.4, 39.9);
			// Picks 0 to 2 accept that candidate. Pick 3 accepts the first seed species that no
			// candidate names. The expected match is pick + 1, so 1, 2, 3 and then 4.
			String species = pick < 3 ? up.getId().get(pick) : Stream.of("1111", "1211", "2111", "3111").filter(x -> !up.getId().contains(x)).findFirst().get();
			accept(me, up.getImageid(), species);
			requests.add(ask(me, up.getImageid(), "").getRequestid());
		}
		MyIdentifyListActivity list = go(home, MyIdentifyListActivity.class, "sendMyIdentifyList");
		host.call(list, "getList");
		for (int pick = 0; pick < 4; pick++)
			assertEquals(String.valueOf(pick + 1), awaitRow(list, "setInsect", 0, 10, requests.get(pick)).get(2));
	}
}
