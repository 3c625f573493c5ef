/*
 * Hands the key transform result to the service. Failures go to postFailure. Success calls
 * startLoginFlow directly on the thread that delivered the reply, and startLoginFlow sends the
 * next request.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.core.callback.TransformKeyCallback;
import com.welvaren.tempaccount.util.TempLogger;

class TransformKeyListener implements TransformKeyCallback {

	final TempUserServiceImpl service;

	TransformKeyListener(TempUserServiceImpl service) {
		this.service = service;
	}

	/** 转化失败 */
	@Override
	public void onFailure(int code, String msg) {
		TempLogger.info("key transform failed : " + msg);
		service.postFailure(code, msg);
	}

	/**
	 * 转化成功,获取到key，执行接下来的请求
	 */
	@Override
	public void onSuccess(String clientId, String clientKey) {
		service.startLoginFlow(clientId, clientKey);
	}

}
