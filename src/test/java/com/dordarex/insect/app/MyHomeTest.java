/*
 * Covers my home for a new user with a nickname. The first test fills six images through the
 * service: one with an accepted species, and one with a self-answered request. It then checks the
 * profile, the score, paging by five, the warning, the delete and the share text. The second test
 * checks the match index that setInsect receives for each accepted candidate position.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.HomeActivity;
import com.dordarex.insect.app.page.MyHomeActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/** J11: my home's profile, score, images paged by five with their species and warnings, delete and share; the match index. */
public class MyHomeTest extends ImageJobsBase {

	@Test
	public void myHomeListsPagesWarnsDeletesAndShares() throws Exception {
		HomeActivity home = login(newMobile());
		nickname("Mia");
		MyHomeActivity my = go(home, MyHomeActivity.class, "sendMyHome");
		host.call(my, "getImageList");
		awaitCalls(my, "showDivNoList", 0, 1);
		// An empty list still ends paging with one setNextF.
		assertEquals(1, calls(my, "setNextF", 0).size());

		int[] ids = new int[6];
		String me = app().getUser_token();
		for (int i = 0; i < ids.length; i++)
			ids[i] = upload(me, new byte[] { (byte) i, 9 }, 100, 30).getImageid();
		// ids[5] gets an accepted species, and ids[4] gets a request that the user answers
		// himself.
		accept(me, ids[5], "3111");
		answer(me, ask(me, ids[4], "?").getRequestid(), "1111", "a cabbage white");
		host.call(my, "getProfile");
		assertEquals(List.of("Mia", "2"), awaitCalls(my, "setProfile", 0, 1).get(0));
		assertEquals("7", awaitCalls(my, "setUserScore", 0, 1).get(0).get(0)); // six uploads, one answer

		host.call(my, "getImageList");
		// The second setList call carries the total of all six images.
		assertEquals(6, new JSONObject(awaitCalls(my, "setList", 0, 2).get(1).get(0)).getInt("total"));
		Map<String, List<String>> rows = new HashMap<>();
		// Rows are keyed by image id, argument 3. One page holds five rows, so ids[5] down to
		// ids[1] appear first.
		for (List<String> row : awaitCalls(my, "setInsect", 0, 5))
			rows.put(row.get(3), row);
		assertEquals(List.of(ids[5] + "", ids[4] + "", ids[3] + "", ids[2] + "", ids[1] + ""), sorted(rows.keySet()));
		assertEquals("东亚飞蝗", rows.get(ids[5] + "").get(0));
		// The image with the request has no accepted species, so its name is empty.
		assertEquals("", rows.get(ids[4] + "").get(0));
		// Only the image whose request got an answer is warned.
		assertEquals(List.of(List.of(ids[4] + "")), awaitCalls(my, "setWarn", 0, 1));
		assertEquals(1, calls(my, "setNextT", 0).size());

		host.call(my, "getImageList");
		// The second page adds the sixth row, ids[0], and a second setNextF ends paging.
		List<String> last = awaitCalls(my, "setInsect", 0, 6).get(5);
		assertEquals(ids[0] + "", last.get(3));
		assertEquals(2, awaitCalls(my, "setNextF", 0, 2).size());

		host.call(my, "deleteImage", last.get(3), last.get(4));
		awaitCalls(my, "myinit", 0, 1);
		// The delete uses the row's image id and key, and the service then returns 404 for that
		// image.
		assertEquals(404, detail(last.get(3)).getErrcode());

		List<String> row = rows.get(ids[5] + "");
		// The share call passes argument 0, the name, then arguments 10 and 5. The share text is
		// the name followed by the stored share url.
		host.call(my, "share", row.get(0), row.get(10), row.get(5));
		assertEquals("东亚飞蝗" + detail(ids[5] + "").getShareurl(), shared());
	}

	/**
	 * Orders id strings by numeric value, largest first; for example ["3","12"] becomes
	 * ["12","3"].
	 */
	private static List<String> sorted(java.util.Collection<String> ids) {
		List<String> list = new ArrayList<>(ids);
		list.sort((a, b) -> Integer.parseInt(b) - Integer.parseInt(a));
		return list;
	}

	/**
	 * Uploads one photo four times. For k = 1..3 it accepts the k-th AI candidate, and for k = 4 a
	 * seed species that is not among the candidates. setInsect's match argument, argument 2, must
	 * then equal k for each image.
	 */
	@Test
	public void matchIndexIsTheCandidateEqualToTheAcceptedSpecies() throws Exception {
		HomeActivity home = login(newMobile());
		byte[] photo = { 42, (byte) System.nanoTime() };
		List<String> species = new ArrayList<>(List.of("1111", "1211", "2111", "3111"));
		Map<String, String> expected = new HashMap<>();
		String me = app().getUser_token();
		for (int k = 1; k <= 4; k++) {
			var answer = upload(me, photo, 100, 30);
			String id = k < 4 ? answer.getId().get(k - 1) : null;
			if (k == 4) {
				// removeAll leaves only seed species the AI did not propose, and accepting the
				// first of them yields match 4.
				species.removeAll(answer.getId());
				id = species.get(0);
			}
			accept(me, answer.getImageid(), id);
			expected.put(answer.getImageid() + "", String.valueOf(k));
		}
		MyHomeActivity my = go(home, MyHomeActivity.class, "sendMyHome");
		host.call(my, "getImageList");
		Map<String, String> index = new HashMap<>();
		for (List<String> row : awaitCalls(my, "setInsect", 0, 4))
			index.put(row.get(3), row.get(2));
		assertEquals(expected, index);
	}
}
