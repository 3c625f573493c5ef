/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** HTTP error statuses found in error pages and failure messages. */
public class d_2 {

	private static final Pattern STATUS = Pattern.compile("\\b[45]\\d\\d\\b");

	/** The HTTP status (400-599) named in the text, else 0. */
	public static int a(String text) {
		Matcher m = STATUS.matcher(text == null ? "" : text);
		return m.find() ? Integer.parseInt(m.group()) : 0;
	}

	/** A message for that status. */
	public static String a(Context context, int status) {
		return (status >= 500 ? "server error " : "request error ") + status;
	}
}
