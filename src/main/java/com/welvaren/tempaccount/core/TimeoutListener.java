/*
 * Turns a timeout into a failure on the service, reported with code -2 and the message timeout.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.core.callback.TimeoutCallback;

/**
 * 获取用户账号流程超时，在主线程直接回调失败
 */
class TimeoutListener implements TimeoutCallback {

	final TempUserServiceImpl service;

	TimeoutListener(TempUserServiceImpl service) {
		this.service = service;
	}

	@Override
	public void onTimeout() {
		service.notifyFailed(-2, "timeout");
	}

}
