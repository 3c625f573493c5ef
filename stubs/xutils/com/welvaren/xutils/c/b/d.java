/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils.c.b;

/** Request method. */
public enum d {
	GET
}
