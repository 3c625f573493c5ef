/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils.c;

/** Response. */
public class i {

	/** The body. */
	public final Object a;

	public i(Object body) {
		a = body;
	}
}
