/*
 * Outcome of fetching the temp key: either a failure code and message, or the key.
 */
package com.welvaren.tempaccount.core.callback;

public interface GetKeyCallback {

	void onFailure(int code, String msg);

	void onSuccess(String key);
}
