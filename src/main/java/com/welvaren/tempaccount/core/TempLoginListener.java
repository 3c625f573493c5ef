/*
 * Bridges login results to the service. Failures go to postFailure with the raw code, and a user,
 * possibly null, goes to notifySucceed; both post to the service handler instead of calling back
 * inline.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.core.callback.TempLoginCallback;
import com.welvaren.tempaccount.util.TempLogger;

class TempLoginListener implements TempLoginCallback {

	final TempUserServiceImpl service;

	TempLoginListener(TempUserServiceImpl service) {
		this.service = service;
	}

	@Override
	public void onFailure(int code, String msg) {
		TempLogger.info("temp login failed : " + code);
		service.postFailure(code, msg);
	}

	/** 临时账号登录成功 */
	@Override
	public void onSuccess(TempUser user) {
		TempLogger.info("temp login success");
		service.notifySucceed(user);
	}

}
