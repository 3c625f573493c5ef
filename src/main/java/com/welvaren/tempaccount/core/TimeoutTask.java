/*
 * Delayed task posted by scheduleTimeout. It calls onTimeout unless cancel() has flagged it or its
 * callback is null.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.core.callback.TimeoutCallback;

class TimeoutTask implements Runnable {

	final TempAccountClient client;

	private TimeoutCallback callback;

	private boolean cancelled;

	public TimeoutTask(TempAccountClient client, TimeoutCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	public void run() {
		if (!cancelled && callback != null) {
			callback.onTimeout();
		}
	}

	public void cancel() {
		cancelled = true;
	}

}
