package com.dordarex.insect.app.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * The HTTP side of the SDK: JSON posts and multipart uploads, each returning the reply's body.
 */
public class HttpConnect {

	private static final int TIMEOUT = 15000;

	/**
	 * Posts the JSON text and returns the reply's body, also for an error status.
	 */
	public static String connect(String url, String json) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		return read(conn);
	}

	/**
	 * Posts a multipart form: each text field, then each file. Where contentType is an image type, a
	 * file that decodes as an image is sent compressed as JPEG; any other file is sent as it is.
	 * contentType labels every file part.
	 */
	public static String formUploadCompressed(String url, Map<String, String> textMap, Map<String, String> fileMap, String contentType) throws IOException {
		String boundary = "----" + UUID.randomUUID().toString();
		HttpURLConnection conn = open(url);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			for (Map.Entry<String, String> e : textMap.entrySet()) {
				if (e.getValue() == null)
					continue;
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
			}
			for (Map.Entry<String, String> e : fileMap.entrySet()) {
				File file = new File(e.getValue());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(fileBytes(file, contentType));
				out.write("\r\n".getBytes(StandardCharsets.UTF_8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return read(conn);
	}

	private static byte[] fileBytes(File file, String contentType) throws IOException {
		Bitmap bitmap = contentType.startsWith("image/") ? BitmapFactory.decodeFile(file.getPath()) : null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (bitmap != null) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
		} else {
			try (InputStream in = new FileInputStream(file)) {
				copy(in, bytes);
			}
		}
		return bytes.toByteArray();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			try (InputStream stream = in) {
				copy(stream, body);
			}
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
	}
}
