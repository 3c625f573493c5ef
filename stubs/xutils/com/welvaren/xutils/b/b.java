/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils.b;

/** The HTTP exception. */
public class b extends Exception {

	public b(String message, Throwable cause) {
		super(message, cause);
	}
}
