/*
 * Operations the service drives in one flow: key lookup and decoding, the three network requests
 * with callbacks, and the timeout. start, reset and isRunning mark whether a flow is live, and the
 * success, failure and cancel notifiers check isRunning.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.core.callback.GetKeyCallback;
import com.welvaren.tempaccount.core.callback.TempLoginCallback;
import com.welvaren.tempaccount.core.callback.TimeoutCallback;
import com.welvaren.tempaccount.core.callback.TransformKeyCallback;

public interface TempAccountApi {

	String getLocalKey();

	String getDidFromKey(String key);

	void fetchKeyFromNet(GetKeyCallback callback);

	void loginBySydid(String sydId, TempLoginCallback loginListener);

	String getBindedAccount();

	void scheduleTimeout(long timeout, TimeoutCallback callback);

	boolean isSdkReady();

	void start();

	void reset();

	boolean isRunning();

	String getGameKey();

	void transformKey(String sysdkGameKey, TransformKeyCallback transListener);
	
	void clearLocalAccounts();

}
