/*
 * Covers my uploaded files. Asking for the folder starts a GET_CONTENT pick, and the picker is
 * answered with a cache file, which the page reports as a path. An empty path only gives a
 * warning. The real upload is then listed with its description, name and unchanged bytes. Deleting
 * it makes the service return 404 for the file.
 */
package com.dordarex.insect.app;

import android.content.Intent;
import android.net.Uri;

import com.dordarex.insect.app.page.*;
import com.dordarex.insect.app.sdk.InsectsSDK;
import com.dordarex.insect.app.sdk.data.*;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.*;

/** J19: my files: pick, upload, list, delete. */
public class MyUploadFileTest extends RequestJobsBase {

	@Test
	public void pickedFileIsUploadedListedAndDeleted() throws Exception {
		MyHomeActivity home = myHome();
		MyUploadFileActivity page = go(go(home, MyMenuActivity.class, "sendMyMenu"), MyUploadFileActivity.class, "sendMyUploadFile");

		host.call(page, "openMyFolder");
		// Waits until the newest recorded intent is a GET_CONTENT pick.
		assertTrue(host.until(() -> !host.intents.isEmpty() && Intent.ACTION_GET_CONTENT.equals(host.intents.get(host.intents.size() - 1).getAction())));
		// The file is placed in the page's cache dir, in a folder whose name has an apostrophe and
		// a space.
		File file = new File(new File(page.getCacheDir(), "Dana's files"), "field-notes-" + System.nanoTime() + ".txt");
		file.getParentFile().mkdirs();
		byte[] notes = "three ladybirds on the beans".getBytes("UTF-8");
		Files.write(file.toPath(), notes);
		// The picker returns the file's Uri, and the page answers with setPath.
		host.answer(page, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(file)));
		String path = awaitCalls(page, "setPath", 0, 1).get(0).get(0);
		// The reported path equals the file's own path.
		assertEquals(file.getPath(), path);

		// An empty path gets a warning alert instead of an upload.
		host.call(page, "uploadFile", "", "no file");
		assertEquals("网络错误!", awaitCalls(page, "showAlertWarning", 0, 1).get(0).get(0));
		host.call(page, "uploadFile", path, "Dana's beans");
		assertEquals("文件上传成功!", awaitCalls(page, "showAlertSuccess", 0, 1).get(0).get(0));
		// The mark skips the calls made before the list request.
		int mark = js(page).size();
		host.call(page, "getFilelist");
		JSONObject data = new JSONObject(awaitCalls(page, "setData", mark, 1).get(0).get(0));
		assertEquals("Dana's beans", data.getString("description"));
		assertEquals(file.getName(), data.getString("filename"));
		// The stored copy is read back from its url and must match byte for byte.
		try (InputStream stored = new URL(data.getString("url")).openStream()) {
			assertArrayEquals(notes, stored.readAllBytes());
		}
		assertNotNull(await(page, "setNextF()"));

		host.call(page, "deleteFile", data.getString("fileid"), data.getString("filekey"));
		// The delete gives the second success alert on this page, after the upload's.
		assertEquals("文件已删除!", awaitCalls(page, "showAlertSuccess", 0, 2).get(1).get(0));
		UserGetFileDetailRequest r = as(app().getUser_token(), new UserGetFileDetailRequest());
		r.setFileid(data.getString("fileid"));
		// After the delete, the file detail comes back with errcode 404.
		assertEquals(404, this.<UserGetFileDetailResponse>sdk(cb -> InsectsSDK.UserGetFileDetail(r, cb::accept)).getErrcode());
	}
}
