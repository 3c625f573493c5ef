/*
 * Drives TempUserManager end to end under Robolectric against a PublishingServer on loopback. Each
 * test checks both what the game callback received and which server paths were hit, in order.
 * Every test gets a fresh server with game-1 registered, an empty stored key and account, and a
 * new init, while ctx and ANDROID_ID are set only once. request spaces calls at least 1.1 s apart,
 * and idleUntil, await and settle pump the main looper, where answers and timeouts are delivered.
 * answer replaces one path's handler and can hold its reply on a latch, which keeps a flow in
 * flight for the timeout, cancel and release tests.
 */
package com.welvaren.tempaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import com.welvaren.tempaccount.core.ServerConfig;
import com.welvaren.tempaccount.stub.PublishingServer;
import com.welvaren.tempaccount.util.GlobalConfig;
import com.welvaren.tempaccount.util.TempLogger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TempUserManagerTest {

	/**
	 * These are the three server paths in the order a fresh device requests them; tests compare
	 * server.paths against them.
	 */
	static final String TRANSFORM = "/service/info/get_shouyou_game";
	static final String TEMP_KEY = "/service/verify/temp_key";
	static final String TEMP_LOGIN = "/oauth2/temp_login";
	/**
	 * This is the transform answer the server gives for game-1, reused when answer replaces that
	 * handler.
	 */
	static final String CLIENT = "{\"error_code\":2000,\"msg\":{\"client_id\":\"c1\",\"client_key\":\"ck1\"}}";

	/** TempUserManager keeps its first service, and with it the first context, for the whole JVM. */
	static Context ctx;
	/**
	 * Start time of the last request. It is static, so the 1.1 s spacing also holds from one test
	 * to the next.
	 */
	static long lastRequest;
	PublishingServer server;

	/** What the game's callback received. */
	static class Calls implements OnGetTempUserCallBack {
		/**
		 * Events are kept in order, so a test can see a second callback arriving after the first.
		 */
		final List<String> events = new ArrayList<>();

		public void onSucceed(TempUser user) {
			events.add("succeed " + user);
		}

		public void onFailed(int errorCode, String msg) {
			events.add("failed " + errorCode + " " + msg);
		}

		public void onCancel() {
			events.add("cancel");
		}
	}

	@Before
	public void setUp() throws Exception {
		// The first test's application and device id are reused by all later tests.
		if (ctx == null) {
			ctx = RuntimeEnvironment.getApplication();
			Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		}
		server = new PublishingServer();
		server.addGame("game-1", "c1", "ck1");
		ServerConfig.baseUrl = server.baseUrl();
		// Starts each test with no stored key and no bound account unless the test stores its own.
		store("", "");
		// Re-inits because some tests change or clear the game key.
		TempUserManager.init("game-1");
	}

	static void store(String key, String bindedAccount) {
		// Writes to the same preferences file and keys LocalAccountStore reads; commit is
		// synchronous, so the values are there before the flow starts.
		ctx.getSharedPreferences("temp_account", Context.MODE_PRIVATE).edit().putString("key", key)
				.putString("binded_account", bindedAccount).commit();
	}

	/** The server answers path with body, after gate opens when one is given. */
	void answer(String path, String body, CountDownLatch gate) {
		// The old handler must go first, because createContext throws on a path that is already
		// registered.
		server.http.removeContext(path);
		server.http.createContext(path, ex -> {
			// Records the path here, because PublishingServer.query, which normally records it, is
			// not called.
			server.paths.add(path);
			try {
				if (gate != null) {
					gate.await();
				}
			} catch (InterruptedException e) {
				// An interrupted wait sends no reply at all.
				return;
			}
			PublishingServer.reply(ex, body);
		});
	}

	/** getTempUser as the game calls it, once the library's 1 s guard against fast calls has passed. */
	static Calls request(long timeout) throws InterruptedException {
		// Sleeps until 1100 ms after the previous request: a request at t=0 followed by one at
		// t=400 sleeps 700 ms, and one at t=1200 does not sleep.
		Thread.sleep(Math.max(0, lastRequest + 1100 - System.currentTimeMillis()));
		lastRequest = System.currentTimeMillis();
		Calls calls = new Calls();
		TempUserManager.getTempUser(ctx, timeout, calls);
		return calls;
	}

	/** Runs the main looper, with answers arriving from the server, until done or until ms pass. */
	static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	/** Runs the main looper until the callback has something, or until ms pass. */
	static List<String> await(Calls calls, long ms) throws InterruptedException {
		idleUntil(() -> !calls.events.isEmpty(), ms);
		return calls.events;
	}

	static List<String> result(long timeout) throws InterruptedException {
		// The 10 s wait for the callback is separate from the flow's own timeout passed in.
		return await(request(timeout), 10000);
	}

	/** Lets late answers arrive and runs them. */
	static List<String> settle(Calls calls) throws InterruptedException {
		// The condition is never met, so it always pumps for the full 500 ms, letting late answers
		// surface as extra events.
		idleUntil(() -> false, 500);
		return calls.events;
	}

	/** A running request whose transform answer waits for gate. */
	Calls requestHeldAtTransform(long timeout, CountDownLatch gate) throws InterruptedException {
		answer(TRANSFORM, CLIENT, gate);
		Calls calls = request(timeout);
		// Returns only once the server has seen the transform request, so the flow is known to be
		// held at the gate.
		idleUntil(() -> server.paths.contains(TRANSFORM), 10000);
		return calls;
	}

	static String user(String suid, String username, String binded) {
		// The event string a success with this user produces, through TempUser's toString.
		return "succeed " + new TempUser(suid, username, binded);
	}

	@Test
	public void freshDeviceGetsTempUserFromServer() throws Exception {
		List<String> events = result(20000);
		assertEquals(1, events.size());
		// Exactly one success, with a numeric suid, a username of temp_ plus digits, and an empty
		// bound name.
		assertTrue(events.get(0), events.get(0).matches("succeed TempUser \\[suid=\\d+, username=temp_\\d+, bindedName=]"));
		assertEquals(List.of(TRANSFORM, TEMP_KEY, TEMP_LOGIN), server.paths);
	}

	@Test
	public void storedKeyLogsInWithoutFetchingKey() throws Exception {
		// Registers the stored sydid on the server so temp_login accepts it.
		server.sydids.put("device-1", "sy-stored");
		// The stored key is the Base64 of the sydid, which getDidFromKey decodes; NO_WRAP keeps it
		// on one line.
		store(Base64.encodeToString("sy-stored".getBytes(), Base64.NO_WRAP), "");
		assertTrue(result(20000).get(0).startsWith("succeed TempUser [suid="));
		// With a stored key, the temp_key request is skipped.
		assertEquals(List.of(TRANSFORM, TEMP_LOGIN), server.paths);
	}

	@Test
	public void storedBindedAccountEndsFlowAfterTransform() throws Exception {
		store("", "real-account");
		assertEquals(List.of(user("", "", "real-account")), result(20000));
		// A stored bound account ends the flow right after the transform, with a user holding only
		// the bound name.
		assertEquals(List.of(TRANSFORM), server.paths);
	}

	@Test
	public void serverBindedAccountSucceedsAndNeverFails() throws Exception {
		server.sydids.put("device-1", "sy-bound");
		// temp_login answers this device's sydid with a bound account instead of a user.
		server.boundAccounts.put("sy-bound", "real-account");
		Calls calls = request(20000);
		await(calls, 10000);
		// Settling longer checks that no failure follows the success.
		assertEquals(List.of(user("", "", "real-account")), settle(calls));
	}

	@Test
	public void getTempUserBeforeInitFails() throws Exception {
		// Undoes init, so the flow fails before making any request.
		GlobalConfig.gameKey = null;
		assertEquals(List.of("failed -1 should call init first"), result(20000));
		assertEquals(List.of(), server.paths);
	}

	@Test
	public void unreachableServerFails() throws Exception {
		// With the server stopped the connection fails, and the flow reports -5.
		server.http.stop(0);
		assertEquals(List.of("failed -5 网络错误"), result(20000));
	}

	@Test
	public void transformKeyFailures() throws Exception {
		// An unknown game key makes the transform answer error_code 1004, which reaches the game
		// as -41.
		TempUserManager.init("unknown-game");
		assertEquals(List.of("failed -41 没有找到游戏对应关系"), result(20000));

		TempUserManager.init("game-1");
		// The page is sent with status 200, so the 502 in the expected message can only come from
		// the page text.
		answer(TRANSFORM, "<html><body>502 Bad Gateway</body></html>", null);
		assertEquals(List.of("failed -6 server error 502"), result(20000));
	}

	@Test
	public void keyFetchFailures() throws Exception {
		// The signature rejection's error_msg is passed on as the message, with code -21.
		answer(TEMP_KEY, "{\"error_code\":103,\"error_msg\":\"sign error\"}", null);
		assertEquals(List.of("failed -21 sign error"), result(20000));

		// An empty sykey gives -22.
		answer(TEMP_KEY, "{\"sykey\":\"\"}", null);
		assertEquals(List.of("failed -22 the key from net is empty"), result(20000));

		// A sykey that is not valid Base64 gives -20.
		answer(TEMP_KEY, "{\"sykey\":\"%%%\"}", null);
		assertEquals(List.of("failed -20 use net key decode failed"), result(20000));
	}

	@Test
	public void tempLoginFailures() throws Exception {
		// This sydid is not registered on the server, so temp_login answers 106, reported as -31.
		store(Base64.encodeToString("sy-unknown".getBytes(), Base64.NO_WRAP), "");
		assertEquals(List.of("failed -31 sydid设备没有对应帐号"), result(20000));

		// An answer with neither an error code nor a user gives -99 with an empty message.
		answer(TEMP_LOGIN, "{\"status\":\"ok\"}", null);
		assertEquals(List.of("failed -99 "), result(20000));
	}

	@Test
	public void timeoutFailsFlowAndDropsLateAnswer() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		Calls calls = requestHeldAtTransform(3000, gate);
		// idleFor advances the looper clock; 1 ms short of the 3000 ms timeout, nothing has fired
		// yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertEquals(List.of(), calls.events);
		// At exactly 3000 ms, the timeout reports -2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(List.of("failed -2 timeout"), calls.events);
		gate.countDown();
		// The held answer arriving after the timeout must not add a second callback.
		assertEquals(List.of("failed -2 timeout"), settle(calls));
		// After the timeout, nothing past the transform is requested.
		assertEquals(List.of(TRANSFORM), server.paths);
	}

	@Test
	public void cancelEndsRunningFlowOnly() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		Calls calls = requestHeldAtTransform(20000, gate);
		// Cancelling while the transform is held reports onCancel.
		TempUserManager.cancel();
		assertEquals(List.of("cancel"), await(calls, 10000));
		gate.countDown();
		// A second cancel with no flow running adds nothing.
		TempUserManager.cancel();
		assertEquals(List.of("cancel"), settle(calls));
		assertEquals(List.of(TRANSFORM), server.paths);
	}

	@Test
	public void releaseDropsPendingResult() throws Exception {
		CountDownLatch gate = new CountDownLatch(1);
		Calls calls = requestHeldAtTransform(20000, gate);
		TempUserManager.release();
		gate.countDown();
		// After release, the game hears nothing: no result and no cancel.
		assertEquals(List.of(), settle(calls));
		assertEquals(List.of(TRANSFORM), server.paths);
	}

	@Test
	public void secondCallWithinOneSecondTakesOverTheResult() throws Exception {
		store("", "real-account");
		Calls first = request(20000);
		Calls second = new Calls();
		// This call comes inside the 1 s window and skips request's spacing.
		TempUserManager.getTempUser(ctx, second);
		assertEquals(List.of(user("", "", "real-account")), settle(second));
		// Only the second callback receives the result, and only one transform is made.
		assertEquals(List.of(), first.events);
		assertEquals(List.of(TRANSFORM), server.paths);
	}

	@Test
	public void versionIs220() {
		assertEquals("2.2.0", TempUserManager.getVersion());
	}

	@Test
	public void openLogSwitchesLibraryLog() throws Exception {
		store("", "real-account");
		TempUserManager.openLog(true);
		result(20000);
		// With logging on, the flow writes at least one line under TempLogger.TAG.
		assertTrue(ShadowLog.getLogsForTag(TempLogger.TAG).size() > 0);

		// Clears the captured logs so that only the second run is checked.
		ShadowLog.reset();
		TempUserManager.openLog(false);
		result(20000);
		assertEquals(List.of(), ShadowLog.getLogsForTag(TempLogger.TAG));
	}
}
