/*
 * Stand-in for the maker's image cache library (com.dordarex.imagecache), which no registry here
 * serves: a file cache of downloaded images in the app's cache dir. The activities call it on the
 * main thread, so it never waits on the network there: a missing copy is fetched on a background
 * thread while the caller gets the remote URL to show meanwhile.
 */
package com.dordarex.imagecache;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ImageCache {

	/** URLs being downloaded, shared by all instances so one image is fetched once. */
	private static final Set<String> LOADING = Collections.synchronizedSet(new HashSet<String>());

	private final File dir;

	public ImageCache(Context context) {
		this.dir = new File(context.getCacheDir(), "imagecache");
	}

	/**
	 * The file:// URL of the local copy when there is one; otherwise starts saving the image in the
	 * background and returns the remote URL. Anything not http(s) comes back unchanged.
	 */
	public String loadImageSave(String url) {
		String local = cached(url);
		if (local != null)
			return local;
		if (isRemote(url))
			download(url);
		return url == null ? "" : url;
	}

	/** The file:// URL of the local copy when there is one, else the URL itself; saves nothing. */
	public String loadImage(String url) {
		String local = cached(url);
		if (local != null)
			return local;
		return url == null ? "" : url;
	}

	/** Deletes every cached image. */
	public void clearCacheAll() {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files)
			file.delete();
	}

	private String cached(String url) {
		if (!isRemote(url))
			return null;
		File file = fileFor(url);
		return file.isFile() ? Uri.fromFile(file).toString() : null;
	}

	private static boolean isRemote(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	private File fileFor(String url) {
		return new File(dir, md5(url));
	}

	private void download(final String url) {
		if (!LOADING.add(url))
			return;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					save(url);
				} finally {
					LOADING.remove(url);
				}
			}
		}, "ImageCache");
		thread.setDaemon(true);
		thread.start();
	}

	/** Writes to a temporary file first, so a half-written image is never taken as the copy. */
	private void save(String url) {
		File file = fileFor(url);
		File tmp = new File(dir, file.getName() + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			dir.mkdirs();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() / 100 != 2)
				return;
			in = connection.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			out = null;
			if (!tmp.renameTo(file))
				tmp.delete();
		} catch (IOException | RuntimeException e) {
			tmp.delete();
		} finally {
			close(in);
			close(out);
			if (connection != null)
				connection.disconnect();
		}
	}

	private static void close(java.io.Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (IOException e) {
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			return Integer.toHexString(text.hashCode());
		}
	}
}
