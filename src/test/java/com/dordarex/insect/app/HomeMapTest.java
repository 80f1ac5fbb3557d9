package com.dordarex.insect.app;

import com.dordarex.insect.app.page.HomeActivity;
import com.dordarex.insect.app.page.ProfileActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.*;

/** J7: the home map's images in the bounds, the location fix, the species card; the zoom's maxsize. */
public class HomeMapTest extends ImageJobsBase {
	private final Random random = new Random();
	private final double lng = 70 + random.nextDouble() * 60, lat = -60 + random.nextDouble() * 120;

	private String box(double d) {
		return String.format("%f,%f,%f,%f", lng - d, lat - d, lng + d, lat + d);
	}

	/** Calls refreshImage on a box half a side d around the place; answers the ids drawn. */
	private List<String> refresh(HomeActivity home, double d, String level) throws Exception {
		int from = host.js(home).size();
		String[] b = box(d).split(",");
		host.call(home, "refreshImage", b[0], b[1], b[2], b[3], level);
		assertTrue(host.until(() -> host.js(home).subList(from, host.js(home).size()).contains("refreshEnd()")));
		List<String> ids = new ArrayList<>();
		for (List<String> call : calls(home, "drawPoint", from))
			ids.add(call.get(0));
		return ids;
	}

	@Test
	public void mapShowsImagesInBoundsAndFollowsTheFix() throws Exception {
		HomeActivity home = login(newMobile());
		assertNotNull("a user without nickname is sent to the profile", opened(ProfileActivity.class, 0));
		String me = app().getUser_token();
		int near = upload(me, new byte[] { 1, 2, 3 }, lng + 0.001, lat - 0.001).getImageid();
		upload(me, new byte[] { 4 }, lng + 0.5, lat);
		accept(me, near, "1211");

		AppHost.fix(lng, lat, 8f); // before the page is ready: kept, not pushed
		assertTrue(host.until(() -> String.valueOf(lng).equals(app().getMyLocationLng())));
		assertEquals(lng + "|" + lat, host.call(home, "getMyLocation"));
		host.call(home, "setLocation", String.valueOf(lng), String.valueOf(lat), "0");
		assertEquals(List.of(String.valueOf(near)), refresh(home, 0.01, "15"));
		assertEquals(List.of(), refresh(home, 0.0001, "15")); // an empty box ends too
		// a second refresh while the first one's details are pending ends once, after every point
		int from = host.js(home).size();
		String[] b = box(0.01).split(",");
		host.call(home, "refreshImage", b[0], b[1], b[2], b[3], "15");
		host.call(home, "refreshImage", b[0], b[1], b[2], b[3], "15");
		awaitCalls(home, "drawPoint", from, 2);
		host.settle(300);
		List<String> after = host.js(home).subList(from, host.js(home).size());
		assertEquals("refreshEnd()", after.get(after.size() - 1));
		assertEquals(1, calls(home, "refreshEnd", from).size());
		assertTrue(calls(home, "setLocationNew", 0).isEmpty());
		assertTrue(host.js(home).contains("refreshStart()"));

		AppHost.fix(lng + 0.002, lat, 8f);
		assertEquals(List.of(String.valueOf(lng + 0.002), String.valueOf(lat)), awaitCalls(home, "setLocationNew", 0, 1).get(0));

		String sid = new JSONObject(calls(home, "drawPoint", 0).get(0).get(1)).getJSONObject("image").getJSONArray("insect").getJSONObject(0).getString("id");
		host.call(home, "getInsect", sid); // the species the drawn image was accepted as
		JSONObject species = new JSONObject(awaitCalls(home, "setInsectJsonData", 0, 1).get(0).get(0)).getJSONObject("species");
		assertEquals("棉铃虫", species.getString("name"));
	}

	@Test
	public void zoomLevelSetsHowManyImagesAreAsked() throws Exception {
		HomeActivity home = login(newMobile());
		for (int i = 0; i < 51; i++)
			upload(app().getUser_token(), new byte[] { (byte) i, 7 }, lng, lat);
		host.call(home, "setLocation", String.valueOf(lng), String.valueOf(lat), "0");
		String[] levels = { "11", "12", "13", "14", "15", "16", "17", "18", "zoom" };
		int[] sizes = { 50, 40, 40, 30, 30, 20, 20, 10, 30 };
		for (int i = 0; i < levels.length; i++)
			assertEquals("level " + levels[i], sizes[i], refresh(home, 0.01, levels[i]).size());
	}
}
