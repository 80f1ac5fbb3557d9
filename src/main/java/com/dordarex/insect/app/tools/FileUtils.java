package com.dordarex.insect.app.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a path on the device that can be read as a file.
 */
public class FileUtils {

	/**
	 * A file:// Uri gives its path. A content:// Uri gives its _data column when that names a
	 * readable file; otherwise its content is copied to a file in the cache dir, whose path is
	 * returned. Null when neither works.
	 */
	public static String getFilePathByUri(Context context, Uri uri) {
		if (uri == null)
			return null;
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
			return uri.getPath();
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme))
			return null;
		String data = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
		if (data != null && data.length() > 0 && new File(data).canRead())
			return data;
		String copy = copyToCache(context, uri);
		return copy != null ? copy : data;
	}

	private static String queryColumn(Context context, Uri uri, String column) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(column);
				if (index >= 0)
					return cursor.getString(index);
			}
		} catch (RuntimeException e) {
			// the provider has no such column or refuses the query
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	private static String copyToCache(Context context, Uri uri) {
		String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
		if (name == null || name.length() == 0)
			name = uri.getLastPathSegment();
		if (name == null || name.length() == 0)
			name = "file";
		name = name.replace('/', '_');
		// a folder of its own per copy, so the file keeps the name it was picked under
		File dir = new File(new File(context.getCacheDir(), "picked"), String.valueOf(System.nanoTime()));
		dir.mkdirs();
		File file = new File(dir, name);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null)
				return null;
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			return file.getAbsolutePath();
		} catch (IOException | RuntimeException e) {
			file.delete();
			return null;
		} finally {
			close(in);
			close(out);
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
