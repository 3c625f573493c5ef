/*
 * The three keys are static fields that any code can set. The device id lives on one lazily built
 * instance, which reads ANDROID_ID from the first context it is given and ignores later contexts.
 * isInitialized only checks that a game key is set, and the test expects the flow to fail with -1
 * when it is not.
 */
package com.welvaren.tempaccount.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.welvaren.xutils.c.g;

/**
 * 全局配置：游戏的 gameKey、转换后的 clientId/clientKey 和设备id
 */
public class GlobalConfig {

	public static String gameKey;

	public static String clientId;

	public static String clientKey;

	private static GlobalConfig instance;

	/** 设备id */
	public String did;

	private GlobalConfig(Context context) {
		did = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	public static synchronized GlobalConfig getInstance(Context context) {
		if (instance == null) {
			instance = new GlobalConfig(context);
		}
		return instance;
	}

	public static boolean isInitialized() {
		return !TextUtils.isEmpty(gameKey);
	}

	/** 服务器校验签名需要的公共参数 */
	public void addCommonParams(g params) {
		params.a("client_id", clientId);
		params.a("did", did);
	}
}
