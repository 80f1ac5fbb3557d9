package com.dordarex.insect.app.tools;

/**
 * Compares dotted version names such as "1.0.2" part by part, as numbers.
 */
public class VersionUtil {

	/**
	 * True when newVersion is newer than curVersion. A missing part counts as 0, so "1.0" equals
	 * "1.0.0"; a part that is not a number counts as 0 too.
	 */
	public static boolean compareVersion(String curVersion, String newVersion) {
		if (curVersion == null || newVersion == null)
			return false;
		String[] cur = curVersion.trim().split("\\.");
		String[] nxt = newVersion.trim().split("\\.");
		for (int i = 0; i < Math.max(cur.length, nxt.length); i++) {
			int c = part(cur, i);
			int n = part(nxt, i);
			if (n != c)
				return n > c;
		}
		return false;
	}

	private static int part(String[] parts, int i) {
		try {
			return i < parts.length ? Integer.parseInt(parts[i]) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
