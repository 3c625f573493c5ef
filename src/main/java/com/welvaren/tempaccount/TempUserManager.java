/*
 * Static entry point. init stores the game key globally; getTempUser lazily builds one shared
 * TempUserServiceImpl and forwards each request to it; cancel and release reach that same
 * instance. The service checks GlobalConfig.isInitialized() before it sends any request.
 */
package com.welvaren.tempaccount;

import android.content.Context;

import com.welvaren.tempaccount.core.TempUserService;
import com.welvaren.tempaccount.core.TempUserServiceImpl;
import com.welvaren.tempaccount.util.GlobalConfig;
import com.welvaren.tempaccount.util.TempLogger;

public class TempUserManager {

	/** 应用与云发行通讯的接口服务 */
	private static volatile TempUserService service;

	/**
	 * 私有构造函数 阻止外部继承开发
	 */
	private TempUserManager() {

	}

	/** sdk游戏初始化方法 */
	public static void init(String gameKey) {
		GlobalConfig.gameKey = gameKey;
	}

	/** 请求游戏临时用户id */
	public static void getTempUser(Context ctx, OnGetTempUserCallBack callBack) {
		// The default timeout is 20000 ms, that is 20 seconds.
		getTempUser(ctx, 20000L, callBack);
	}

	/**
	 * 请求游戏临时用户id，并设置获取过程的超时时间
	 * 
	 */
	public static void getTempUser(Context ctx, long timeout,
			OnGetTempUserCallBack callBack) {
		// Double-checked locking on the volatile field means the Context of the first call builds
		// the service, and contexts passed later are ignored.
		if (service == null) {
			synchronized (TempUserManager.class) {
				if (service == null) {
					service = new TempUserServiceImpl(ctx);
				}
			}
		}
		service.requestTempUser(timeout, callBack);
	}

	/** 取消获取游戏临时用户id */
	public static void cancel() {
		// Before the first getTempUser there is no service, so cancel and release do nothing.
		// release keeps the instance, so later requests reuse it.
		if (service != null)
			service.cancel();
	}

	/** 释放资源 */
	public static void release() {
		if (service != null)
			service.release();
	}

	/**
	 * 返回版本号
	 */
	public static String getVersion() {
		return "2.2.0";
	}

	/**
	 * 打开log日志
	 * @param openOrClose ture打开，false 不打开
	 */
	public static void openLog(boolean openOrClose){
		TempLogger.setLogEnabled(openOrClose);
	}

}
