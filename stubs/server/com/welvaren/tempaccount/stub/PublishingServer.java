/* Stand-in for the publishing server (a sign-in service, not rebuilt): a JDK HttpServer on loopback
 * that answers the three paths the library calls from the request's values. */
package com.welvaren.tempaccount.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class PublishingServer {

	public final HttpServer http;
	/** game key -> client_id */
	public final Map<String, String> games = new ConcurrentHashMap<>();
	/** client_id -> client_key */
	public final Map<String, String> clientKeys = new ConcurrentHashMap<>();
	/** did -> the sydid given to that device */
	public final Map<String, String> sydids = new ConcurrentHashMap<>();
	/** sydid -> the real account it is bound to */
	public final Map<String, String> boundAccounts = new ConcurrentHashMap<>();
	/** the paths requested, in order */
	public final List<String> paths = new CopyOnWriteArrayList<>();

	public PublishingServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/service/info/get_shouyou_game", ex -> reply(ex, transform(query(ex))));
		http.createContext("/service/verify/temp_key", ex -> reply(ex, tempKey(query(ex))));
		http.createContext("/oauth2/temp_login", ex -> reply(ex, tempLogin(query(ex))));
		http.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void addGame(String gameKey, String clientId, String clientKey) {
		games.put(gameKey, clientId);
		clientKeys.put(clientId, clientKey);
	}

	String transform(Map<String, String> q) {
		String gameKey = q.getOrDefault("gamekey", "");
		if (gameKey.isEmpty() || gameKey.equals("null")) {
			return "{\"error_code\":1003}";
		}
		String clientId = games.get(gameKey);
		if (clientId == null) {
			return "{\"error_code\":1004}";
		}
		return "{\"error_code\":2000,\"msg\":{\"client_id\":\"" + clientId + "\",\"client_key\":\""
				+ clientKeys.get(clientId) + "\"}}";
	}

	String tempKey(Map<String, String> q) {
		String did = q.get("did");
		if (!signed(q)) {
			return "{\"error_code\":103,\"error_msg\":\"sign error\"}";
		}
		String sydid = sydids.computeIfAbsent(did, d -> "sy" + md5(d).substring(0, 12));
		return "{\"sykey\":\"" + Base64.getEncoder().encodeToString(sydid.getBytes(StandardCharsets.UTF_8)) + "\"}";
	}

	String tempLogin(Map<String, String> q) {
		String sydid = q.get("sydid");
		if (!signed(q)) {
			return "{\"error_code\":103}";
		}
		if (!sydids.containsValue(sydid)) {
			return "{\"error_code\":106}";
		}
		if (boundAccounts.containsKey(sydid)) {
			return "{\"error_code\":104,\"bind_account\":\"" + boundAccounts.get(sydid) + "\"}";
		}
		String suid = String.valueOf(Long.parseLong(md5(sydid).substring(0, 8), 16));
		return "{\"suid\":\"" + suid + "\",\"username\":\"temp_" + suid + "\"}";
	}

	/** The sign is md5(did + client_key) of the calling game. */
	private boolean signed(Map<String, String> q) {
		String clientKey = clientKeys.get(q.getOrDefault("client_id", ""));
		return clientKey != null && md5(q.get("did") + clientKey).equals(q.get("sign"));
	}

	private Map<String, String> query(HttpExchange ex) {
		paths.add(ex.getRequestURI().getPath());
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}

	public static void reply(HttpExchange ex, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
