/*
 * Contract for one request flow: start it with a timeout and callback, cancel it, or release it.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.OnGetTempUserCallBack;

/**
 * 应用与云发行通讯的接口服务
 */
public interface TempUserService {

	void requestTempUser(long timeout, OnGetTempUserCallBack callBack);

	void cancel();

	void release();
}
