/*
 * Outcome of exchanging the game key: either a failure, or the clientId and clientKey.
 */
package com.welvaren.tempaccount.core.callback;

public interface TransformKeyCallback {

	void onFailure(int code, String msg);

	void onSuccess(String clientId, String clientKey);
}
