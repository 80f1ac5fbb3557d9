/*
 * Stand-in for the maker's share library (com.dordarex.share), which no registry here serves:
 * opens the system share sheet with the text (desc followed by url) and, when path names an
 * existing file (a plain path or a file:// URL), that image.
 */
package com.dordarex.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import java.io.File;

public class ShareNew {

	private final Context context;
	private final String desc;
	private final String url;
	private final String path;

	public ShareNew(Context context, String desc, String url, String path) {
		this.context = context;
		this.desc = desc;
		this.url = url;
		this.path = path;
	}

	public void share() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.putExtra(Intent.EXTRA_TEXT, (desc == null ? "" : desc) + (url == null ? "" : url));
		File image = imageFile();
		if (image != null) {
			// A file:// Uri handed to another app is refused from Android 7 on unless the VM
			// policy allows it; this stand-in has no FileProvider of its own.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			send.setType("image/*");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
			send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			send.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(send, "分享到");
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	private File imageFile() {
		if (path == null || path.length() == 0)
			return null;
		String local = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
		if (local == null)
			return null;
		File file = new File(local);
		return file.isFile() ? file : null;
	}
}
