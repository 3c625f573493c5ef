/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils;

/** Text checks on response bodies. */
public class e_2 {

	/** Empty. */
	public static boolean a(String s) {
		return s == null || s.length() == 0;
	}

	/** Has a value: not empty and not "null". */
	public static boolean b(String s) {
		return !a(s) && !s.equalsIgnoreCase("null");
	}

	/** An error page rather than the server's JSON. */
	public static boolean c(String s) {
		return s != null && s.trim().startsWith("<");
	}
}
