package com.dordarex.insect.app.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates as the service takes them: "yyyy-MM-dd HH:mm:ss", counted from now.
 */
public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** 当前时间加days天 */
	public static String AddDate(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime());
	}

	public static String Today() {
		return AddDate(0);
	}

	public static String Yesterday() {
		return AddDate(-1);
	}

	public static String Day30Before() {
		return AddDate(-30);
	}

	/**
	 * True once the date has passed; text that is not such a date counts as expired.
	 */
	public static boolean isExpired(String date) {
		try {
			return new SimpleDateFormat(FORMAT, Locale.US).parse(date).getTime() < System.currentTimeMillis();
		} catch (ParseException e) {
			return true;
		}
	}
}
