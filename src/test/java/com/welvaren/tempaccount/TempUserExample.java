/*
 * Runs the whole temp-user flow once under Robolectric against a local PublishingServer and prints
 * the outcome the game callback received. Before init, the server gets one game registered,
 * ServerConfig.baseUrl is pointed at it and ANDROID_ID is set. The main looper is then pumped
 * until one of the three callbacks has written a result.
 */
package com.welvaren.tempaccount;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.welvaren.tempaccount.core.ServerConfig;
import com.welvaren.tempaccount.stub.PublishingServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example: plays the game's part against the publishing server stand-in and prints what it got.
 * Run it with: mvn test -Dtest=TempUserExample
 */
@RunWith(RobolectricTestRunner.class)
public class TempUserExample {

	@Test
	public void getTempUser() throws Exception {
		PublishingServer server = new PublishingServer();
		server.addGame("demo-game", "demo-client", "demo-client-key");
		ServerConfig.baseUrl = server.baseUrl();
		Context ctx = RuntimeEnvironment.getApplication();
		// GlobalConfig takes the device id from this setting when its single instance is built, so
		// it is set before the flow starts.
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");

		TempUserManager.init("demo-game");
		// A one-slot array lets the anonymous callback hand back its result; it stays null until
		// some callback fires.
		final String[] got = new String[1];
		TempUserManager.getTempUser(ctx, new OnGetTempUserCallBack() {
			public void onSucceed(TempUser user) {
				got[0] = "onSucceed: " + user;
			}

			public void onFailed(int errorCode, String msg) {
				got[0] = "onFailed: " + errorCode + " " + msg;
			}

			public void onCancel() {
				got[0] = "onCancel";
			}
		});
		// HTTP answers are posted to the main looper, which Robolectric only runs when idled; the
		// sleep gives the request threads time to answer.
		while (got[0] == null) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		System.out.println(got[0]);
		// Stops the loopback server with no delay.
		server.http.stop(0);
	}
}
