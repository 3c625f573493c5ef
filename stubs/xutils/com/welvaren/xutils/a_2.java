/* Stand-in for the maker's repackaged HTTP library (not served by any registry): only the members this library calls. */
package com.welvaren.xutils;

import android.os.Handler;
import android.os.Looper;

import com.welvaren.xutils.b.b;
import com.welvaren.xutils.c.a.d;
import com.welvaren.xutils.c.g;
import com.welvaren.xutils.c.i;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** HTTP client: sends on a background thread, answers the callback on the main looper. */
public class a_2 {

	private int timeout = 15000;

	/** Cache expiry in ms; no cache is kept. */
	public void a(long expiry) {
	}

	/** Connect and read timeout in ms. */
	public void a(int timeout) {
		this.timeout = timeout;
	}

	public void a(com.welvaren.xutils.c.b.d method, String url, g params, final d callback) {
		final String requestUrl = url + "?" + params.a();
		final String requestMethod = method.name();
		final Handler main = new Handler(Looper.getMainLooper());
		callback.a(requestUrl);
		main.post(callback::onStart);
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
				conn.setRequestMethod(requestMethod);
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				int status = conn.getResponseCode();
				if (status / 100 == 2) {
					String body = read(conn.getInputStream());
					main.post(() -> callback.onSuccess(new i(body)));
				} else {
					String msg = status + " " + conn.getResponseMessage();
					main.post(() -> callback.onFailure(new b(msg, null), msg));
				}
			} catch (IOException e) {
				main.post(() -> callback.onFailure(new b(e.toString(), e), e.toString()));
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toString(StandardCharsets.UTF_8);
		}
	}
}
