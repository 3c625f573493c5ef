/*
 * One notification, fired when a flow's time limit runs out.
 */
package com.welvaren.tempaccount.core.callback;

public interface TimeoutCallback {

	void onTimeout();
}
