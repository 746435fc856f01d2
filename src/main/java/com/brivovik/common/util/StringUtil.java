/*
 * Checks URLs, percent-encodes URL paths, and converts stored digit-only date strings into
 * Calendars or locale-formatted text.
 */
package com.brivovik.common.util;

import java.net.URI;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 문자열, 날짜 처리
 */
public class StringUtil {
	private static final String TAG = StringUtil.class.getName();

	/** 저장 날짜 형식 */
	private static final String STORED_DATE = "yyyyMMddHHmmss";

	/**
	 * Matches either dot-separated labels ending in two or more letters, or four dot-separated
	 * groups of one to three digits. "localhost" does not match.
	 */
	private static final Pattern HOST = Pattern.compile(
			"([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}|\\d{1,3}(\\.\\d{1,3}){3}");

	/**
	 * scheme 과 '.' 으로 나뉜 호스트를 가진 URL 인지
	 */
	public static boolean isURL(String str) {
		// Spaces and newlines are rejected before URI parsing.
		if (str == null || str.length() == 0 || str.indexOf(' ') >= 0 || str.indexOf('\n') >= 0) return false;
		try {
			URI uri = new URI(str);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			if (scheme == null || host == null) return false;
			scheme = scheme.toLowerCase(Locale.ENGLISH);
			// The scheme check ignores case, so "HTTP" passes.
			if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("ftp") && !scheme.equals("rtsp")) return false;
			return HOST.matcher(host).matches();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * URL 의 경로 부분에서 영숫자와 URL 구분 문자 외의 문자(한글, 공백 등)를 UTF-8 로 인코딩한다.
	 */
	public static String URLPath_Encoding(String url) {
		if (url == null) return null;
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < url.length(); i++) {
				char c = url.charAt(i);
				// Printable ASCII is kept, including '%', '/' and '?', so existing escapes and URL
				// separators pass through unchanged; only control characters, space, non-ASCII and
				// the listed characters are encoded.
				if (c < 0x80 && c > ' ' && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^' && c != '`' && c != '{' && c != '|' && c != '}') {
					sb.append(c);
				} else {
					// URLEncoder gives '+' for a space, which would mean a literal plus in a path,
					// so it becomes "%20": "/a b" gives "/a%20b".
					sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
				}
			}
		} catch (Exception e) {
			return url;
		}
		return sb.toString();
	}

	/**
	 * yyyyMMdd[HHmm[ss]] 를 Calendar 로. 잘못된 값은 null
	 */
	public static Calendar getDateToCalendar(String strDate) {
		Date date = parseStoredDate(strDate);
		if (date == null) return null;
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}

	/**
	 * yyyyMMdd[HHmm[ss]] 를 지역 형식으로 (DateFormat 의 dateStyle, timeStyle)
	 */
	public static String getDateByLocaleFormat(String strDate, int dateStyle, int timeStyle) {
		Date date = parseStoredDate(strDate);
		// A string that cannot be parsed is returned unchanged, and null becomes "".
		if (date == null) return strDate == null ? "" : strDate;
		return DateFormat.getDateTimeInstance(dateStyle, timeStyle).format(date);
	}

	/**
	 * 저장된 날짜(yyyyMMddHHmmss)를 화면 표시 형식으로
	 */
	public static String getCurrentDateByLocaleFormat(String strDate) {
		return getDateByLocaleFormat(strDate, DateFormat.MEDIUM, DateFormat.SHORT);
	}

	/**
	 * 현재 날짜를 화면 표시 형식으로
	 */
	public static String getCurrentDate() {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
	}

	/**
	 * 현재 날짜를 주어진 형식으로. 형식이 없으면 yyyyMMddHHmmss
	 */
	public static String getCurrentDate(String format, Locale locale) {
		return new SimpleDateFormat(format == null ? STORED_DATE : format,
				locale == null ? Locale.getDefault() : locale).format(new Date());
	}

	private static Date parseStoredDate(String strDate) {
		if (strDate == null) return null;
		String pattern;
		// The length alone picks the pattern, so only 8, 12 or 14 characters are accepted.
		switch (strDate.length()) {
		case 8: pattern = "yyyyMMdd"; break;
		case 12: pattern = "yyyyMMddHHmm"; break;
		case 14: pattern = STORED_DATE; break;
		default: return null;
		}
		// Signs or letters are rejected here, before SimpleDateFormat could read them.
		if (!strDate.matches("\\d+")) return null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
			// Non-lenient parsing makes a month of 13 or a day of 32 fail instead of rolling into
			// the next year or month.
			format.setLenient(false);
			return format.parse(strDate);
		} catch (Exception e) {
			return null;
		}
	}
}
