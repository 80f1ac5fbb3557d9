package com.dordarex.insect.app;

import android.app.Activity;

import com.dordarex.insect.app.page.*;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.*;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;

/** Page sizes, next-page flags and cursors of the request and file lists. */
public class PagingTest extends RequestJobsBase {

	/** Exactly n rows come from the index given on; answers one argument of each (fileid of setData's json). */
	private Set<String> rows(Activity a, String name, int from, int index, int n) throws Exception {
		awaitCalls(a, name, from, n);
		host.settle(300);
		Set<String> out = new HashSet<>();
		for (List<String> row : calls(a, name, from))
			out.add(index < 0 ? new JSONObject(row.get(0)).getString("fileid") : row.get(index));
		assertEquals(n, calls(a, name, from).size());
		return out;
	}

	private static Set<String> ids(List<?> list) {
		Set<String> out = new HashSet<>();
		for (Object o : list)
			out.add(String.valueOf(o));
		return out;
	}

	/**
	 * Six requests of mine: my list gives 5 + setNextT, then 1 + setNextF. Everybody's list shows my
	 * newest 5 first and, after a delete, starts again from the first page.
	 */
	@Test
	public void requestPagesAndCursors() throws Exception {
		MyHomeActivity home = myHome();
		String me = app().getUser_token();
		List<Integer> rids = new ArrayList<>();
		for (int i = 0; i < 6; i++)
			rids.add(ask(me, upload(me, ("page " + i + " " + System.nanoTime()).getBytes(), 116.4, 39.9).getImageid(), "p" + i).getRequestid());

		MyIdentifyListActivity mine = go(home, MyIdentifyListActivity.class, "sendMyIdentifyList");
		host.call(mine, "getList");
		assertEquals(ids(rids.subList(1, 6)), rows(mine, "setInsect", 0, 10, 5));
		assertEquals(1, calls(mine, "setNextT", 0).size());
		assertTrue(calls(mine, "setNextF", 0).isEmpty());
		int mark = js(mine).size();
		host.call(mine, "getList");
		assertEquals(ids(rids.subList(0, 1)), rows(mine, "setInsect", mark, 10, 1));
		assertEquals(1, calls(mine, "setNextF", mark).size());

		IdentifyListActivity all = go(home, IdentifyListActivity.class, "sendIdentifyList");
		host.call(all, "getList");
		assertEquals(ids(rids.subList(1, 6)), rows(all, "setData", 0, 0, 5));
		assertEquals(1, calls(all, "setNextT", 0).size());
		List<String> newest = where(calls(all, "setData", 0), 0, rids.get(5)).get(0);
		host.call(all, "delete", newest.get(0), newest.get(1));
		assertNotNull(await(all, "myinit()"));
		mark = js(all).size();
		host.call(all, "getList");
		assertEquals(ids(rids.subList(0, 5)), rows(all, "setData", mark, 0, 5));
	}

	/** Eleven files: 10 + setNextT, then 1 + setNextF; after a delete the list starts again at the first page. */
	@Test
	public void filePagesAndCursor() throws Exception {
		MyHomeActivity home = myHome();
		List<String> files = new ArrayList<>();
		for (int i = 0; i < 11; i++) {
			File f = new File(home.getCacheDir(), "file" + i + ".txt");
			Files.write(f.toPath(), ("file " + i).getBytes("UTF-8"));
			UserUploadFileRequest r = as(app().getUser_token(), new UserUploadFileRequest());
			r.setFile(f.getPath());
			r.setDescription("f" + i);
			UserUploadFileResponse up = sdk(cb -> InsectsSDK.UserUploadFileAP(home, r, cb::accept));
			files.add(new JSONObject(up.getJson_response()).getString("fileid"));
		}
		MyUploadFileActivity page = go(go(home, MyMenuActivity.class, "sendMyMenu"), MyUploadFileActivity.class, "sendMyUploadFile");

		host.call(page, "getFilelist");
		assertEquals(ids(files.subList(1, 11)), rows(page, "setData", 0, -1, 10));
		assertEquals(1, calls(page, "setNextT", 0).size());
		int mark = js(page).size();
		host.call(page, "getFilelist");
		assertEquals(ids(files.subList(0, 1)), rows(page, "setData", mark, -1, 1));
		assertEquals(1, calls(page, "setNextF", mark).size());

		JSONObject last = new JSONObject(calls(page, "setData", mark).get(0).get(0));
		host.call(page, "deleteFile", last.getString("fileid"), last.getString("filekey"));
		assertNotNull(await(page, "setMyswalF()"));
		mark = js(page).size();
		host.call(page, "getFilelist");
		assertEquals(ids(files.subList(1, 11)), rows(page, "setData", mark, -1, 10));
	}
}
