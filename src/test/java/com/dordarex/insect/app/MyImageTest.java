package com.dordarex.insect.app;

import com.dordarex.insect.app.page.HomeActivity;
import com.dordarex.insect.app.page.MyHomeActivity;
import com.dordarex.insect.app.page.MyImageActivity;
import com.dordarex.insect.app.sdk.data.InsectImageGetdetailResponse;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** J12: one of my images opened from my home, with its owner, time, species and the answers to its request; share. */
public class MyImageTest extends ImageJobsBase {

	@Test
	public void myImageShowsItsDataAndMessagesAndShares() throws Exception {
		HomeActivity home = login(newMobile());
		nickname("Leo");
		String me = app().getUser_token();
		// A nanoTime byte makes the upload differ on each run.
		String id = upload(me, new byte[] { 5, 6, (byte) System.nanoTime() }, 100, 30).getImageid() + "";
		accept(me, Integer.parseInt(id), "2111");
		// The owner answers his own request with a different species, 1111.
		answer(me, ask(me, Integer.parseInt(id), "?").getRequestid(), "1111", "rather a cabbage white");
		MyHomeActivity my = go(home, MyHomeActivity.class, "sendMyHome");
		host.call(my, "getImageList");
		awaitCalls(my, "setInsect", 0, 1);

		MyImageActivity page = go(my, MyImageActivity.class, "sendMyImage", id);
		// Opening from my home passes the userMessage extra as "1".
		assertEquals("1", page.getIntent().getStringExtra("userMessage"));
		host.call(page, "getData");
		InsectImageGetdetailResponse stored = detail(id);
		String img = awaitCalls(page, "setImg", 0, 1).get(0).get(0);
		// The image is either the stored url or a cached file: url, so both are accepted.
		assertTrue(img, img.equals(stored.getUrl()) || img.startsWith("file:"));
		assertEquals(List.of("Leo"), calls(page, "setMyName", 0).get(0));
		assertEquals(List.of(stored.getUploadtime()), calls(page, "setMyTime", 0).get(0));
		List<String> insect = awaitCalls(page, "setInsectJsonData", 0, 1).get(0);
		// setInsectJsonData gets "0" first, then the species json of the accepted 2111.
		assertEquals("0", insect.get(0));
		assertEquals("七星瓢虫", new JSONObject(insect.get(1)).getJSONObject("species").getString("name"));
		// The first entry of msglist holds the answer text.
		JSONObject message = new JSONObject(awaitCalls(page, "setUserMessage", 0, 1).get(0).get(0)).getJSONArray("msglist").getJSONObject(0);
		assertEquals("rather a cabbage white", message.getString("message"));

		host.call(page, "share", "七星瓢虫", img);
		assertEquals("七星瓢虫" + stored.getShareurl(), shared());
	}
}
