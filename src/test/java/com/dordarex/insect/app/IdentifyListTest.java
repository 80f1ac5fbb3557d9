/*
 * Runs the list of everyone's identification requests end to end. The current user uploads an
 * image and asks about it through the service. The list page then renders that request as a
 * setData row. A detail page is opened from the row, and deleting the row removes the request from
 * the service. Each later step reuses the row's arguments as the page's script received them, so
 * everything depends on the first row lookup.
 */
package com.dordarex.insect.app;

import com.dordarex.insect.app.page.*;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.*;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;

/** J14: everybody's identification requests. */
public class IdentifyListTest extends RequestJobsBase {

	@Test
	public void listOpensADetailAndDeletesMyRequest() throws Exception {
		MyHomeActivity home = myHome();
		String me = app().getUser_token();
		// The nanoTime suffix makes the uploaded bytes differ on every run.
		int image = upload(me, ("j14 " + System.nanoTime()).getBytes(), 116.4, 39.9).getImageid();
		InsectIdentifyRequestResponse rq = ask(me, image, "what is it?");
		IdentifyListActivity list = go(home, IdentifyListActivity.class, "sendIdentifyList");

		host.call(list, "getList");
		// setData(requestid, requestkey, imagepath, requesttime, answers)
		List<String> row = awaitRow(list, "setData", 0, 0, rq.getRequestid());
		assertEquals(rq.getRequestkey(), row.get(1));
		assertTrue(row.get(2).endsWith("/image/" + image + ".jpg"));
		// The fifth argument is the answer count, and a new request has none.
		assertEquals("0", row.get(4));
		// Either paging call is accepted, because the list holds every user's requests and its
		// length is not fixed here.
		assertTrue(js(list).contains("setNextT()") || js(list).contains("setNextF()"));

		MyIdentifyDetailActivity detail = go(list, MyIdentifyDetailActivity.class, "sendMyIdentifyDetail", row.get(0), row.get(2));
		assertEquals(row.get(0), detail.getIntent().getStringExtra("requestid"));
		assertEquals(row.get(2), host.call(detail, "getImagepath"));
		// Opening the detail leaves the list running, unlike going to the submit page in the
		// answer test.
		assertFalse(list.isFinishing());

		host.call(list, "delete", row.get(0), row.get(1));
		assertNotNull(await(list, "myinit()"));
		InsectIdentifyGetdetailRequest r = as(me, new InsectIdentifyGetdetailRequest());
		r.setRequestid(row.get(0));
		// After the delete, fetching the same request id through the SDK returns errcode 404.
		assertEquals(404, this.<InsectIdentifyGetdetailResponse>sdk(cb -> InsectsSDK.InsectIdentifyGetdetail(r, cb::accept)).getErrcode());
	}
}
