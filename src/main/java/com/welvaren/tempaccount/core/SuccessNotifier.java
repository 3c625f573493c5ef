/*
 * Delivers a success on the service handler. Only while the flow runs, it resets the client and
 * passes the user, which may be null, to onSucceed.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.util.TempLogger;

/**
 * 获取游戏临时用户信息成功的通知回调
 */
class SuccessNotifier implements Runnable {

	final TempUserServiceImpl service;
	
	final TempUser user;

	SuccessNotifier(TempUserServiceImpl service, TempUser user) {
		this.service = service;
		this.user = user;
	}

	public void run() {
		if (!service.accountApi.isRunning()) {
			return;
		}

		TempLogger.info("callBackSucceed : " + user);
		service.accountApi.reset();
        if (service.userCallback != null) {
			TempLogger.info("event => callBack onSucceed");
            service.userCallback.onSucceed(user);
        }
	}

}
