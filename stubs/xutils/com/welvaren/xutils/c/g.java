/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils.c;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Request parameters. */
public class g {

	private final StringBuilder query = new StringBuilder();

	public void a(String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append('=')
				.append(URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
	}

	/** URL-encoded query. */
	public String a() {
		return query.toString();
	}
}
