/*
 * Stand-in for the maker's update library (com.dordarex.update), which no registry here serves.
 * Shows the update dialog with the release memo; accepting downloads the package on a background
 * thread under the given file name and hands it to the system package installer.
 */
package com.dordarex.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApp {

	public static final String APK_TYPE = "application/vnd.android.package-archive";

	private final Context context;
	private final String fileName;
	private final UpdateAppCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpdateApp(Context context, String fileName, UpdateAppCallback callback) {
		this.context = context;
		this.fileName = fileName;
		this.callback = callback;
	}

	/** Optional update: the user may accept, or decline (button or back key) and go on. */
	public void ShowDialog(final String memo, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(memo)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(memo, url, false);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						next();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						next();
					}
				})
				.show();
	}

	/** Mandatory update: the dialog cannot be dismissed and has only the update button. */
	public void ShowDialogMust(final String memo, final String url) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(memo)
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(memo, url, true);
					}
				})
				.show();
	}

	private void next() {
		if (callback != null)
			callback.next();
	}

	/** A failed download shows the same dialog again, so the user can retry (or decline). */
	private void download(final String memo, final String url, final boolean must) {
		Toast.makeText(context, "正在下载新版本", Toast.LENGTH_SHORT).show();
		final File file = targetFile();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = save(url, file);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							install(file);
						} else {
							Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							if (must)
								ShowDialogMust(memo, url);
							else
								ShowDialog(memo, url);
						}
					}
				});
			}
		}, "UpdateApp");
		thread.setDaemon(true);
		thread.start();
	}

	private File targetFile() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null)
			dir = context.getCacheDir();
		dir.mkdirs();
		return new File(dir, fileName);
	}

	private static boolean save(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(60000);
			if (connection.getResponseCode() / 100 != 2)
				return false;
			in = connection.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			out = null;
			file.delete();
			return tmp.renameTo(file);
		} catch (IOException | RuntimeException e) {
			return false;
		} finally {
			close(in);
			close(out);
			tmp.delete();
			if (connection != null)
				connection.disconnect();
		}
	}

	private void install(File file) {
		// A file:// Uri handed to another app is refused from Android 7 on unless the VM policy
		// allows it; this stand-in has no FileProvider of its own.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), APK_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			Toast.makeText(context, "无法安装新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (IOException e) {
		}
	}
}
