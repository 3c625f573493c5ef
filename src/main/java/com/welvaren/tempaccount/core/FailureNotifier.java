/*
 * Delivers a failure on the service handler. The raw code is mapped with ResultCodeMapper, and
 * only a running flow is reset and reported to onFailed with the mapped code and the original
 * message.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.util.ResultCodeMapper;
import com.welvaren.tempaccount.util.TempLogger;

/**
 * 获取游戏临时用户信息失败的通知回调
 */
class FailureNotifier implements Runnable {
	
	final TempUserServiceImpl service ;

	final int code;

	final String message;

	FailureNotifier(TempUserServiceImpl service, int code, String message) {
		this.service = service;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		int customCode = ResultCodeMapper.toResultCode(code);
		if (!service.accountApi.isRunning()) {
			return;
		}

		TempLogger.info("callBackFailed : code = " + code + ", msg = " + message
				+ ", resultCode = " + customCode);

		// Reset comes before the callback, so a later notifier for this flow finds it stopped.
		service.accountApi.reset();

		if (service.userCallback != null) {
			TempLogger.info("event => callBack onFailed");
			service.userCallback.onFailed(customCode, message);
		}
	}
}
