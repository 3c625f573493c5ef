/*
 * Receives the network key result. A failure is passed on to postFailure, and a key is decoded
 * into a did that decides the next step.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.core.callback.GetKeyCallback;
import com.welvaren.tempaccount.util.TempLogger;

/**
 * 请求key的事件和本地key解析
 */
class GetKeyListener implements GetKeyCallback {


	final TempUserServiceImpl service;
	
	GetKeyListener(TempUserServiceImpl service) {
		this.service = service;
	}
	
	
	 @Override
	public void onFailure(int code, String msg) {
		TempLogger.info("get key failed : " + msg);
		service.postFailure(code, msg);
	}

	 @Override
	public void onSuccess(String key) {
		// A null did succeeds with a null user. An empty did, or "null" in any case, fails with
		// -20, because the network key was already the fallback. Any other did starts
		// loginBySydid.
		String did = service.accountApi.getDidFromKey(key);
		if (did == null) {
			service.notifySucceed(null);
		} else if (did.length() == 0
				|| did.equalsIgnoreCase("null")) {
			// sdk key解密失败,sydid为空
			service.postFailure(-20, "use net key decode failed");
		} else {
			// 获取sdk key 成功并解密出是sydid成功
			service.accountApi.loginBySydid(did, service.loginListener);
		}
	}
}
