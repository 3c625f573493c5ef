/*
 * Posted by cancel(). When a flow is running it resets the client and calls onCancel; otherwise it
 * returns, so cancelling an idle service is silent.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.util.TempLogger;

class CancelNotifier implements Runnable {
	
	final TempUserServiceImpl service ;
	
	CancelNotifier(TempUserServiceImpl service){
		this.service = service;
	}
	
	@Override
	public void run() {
		if (!service.accountApi.isRunning()) {
			return;
		}

		TempLogger.info("event => cancel is call");
		service.accountApi.reset();
		
		if (service.userCallback != null) {
			TempLogger.info("event => callBack onCancel");
			service.userCallback.onCancel();
		}
	}

}
