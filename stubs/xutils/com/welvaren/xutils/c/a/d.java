/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils.c.a;

import com.welvaren.xutils.b.b;
import com.welvaren.xutils.c.i;

/** Request callback, called on the main looper. */
public abstract class d {

	private String requestUrl;

	/** Set by the client: the request's URL with its parameters. */
	public void a(String url) {
		requestUrl = url;
	}

	public String a() {
		return requestUrl;
	}

	public abstract void onStart();

	public abstract void onSuccess(i responseInfo);

	public abstract void onFailure(b error, String msg);
}
