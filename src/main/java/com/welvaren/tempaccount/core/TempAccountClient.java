/*
 * Implements TempAccountApi over local storage, GlobalConfig and HTTP GET requests. Each request
 * is built from ServerConfig.baseUrl plus a path and is answered by its own NetRequestCallback
 * subclass. An AtomicBoolean marks a live flow: start sets it after a reset, and reset clears it,
 * cancels the pending timeout and calls NetRequestCallback.abortAll(). The timeout runs as a
 * TimeoutTask on the main looper.
 */
package com.welvaren.tempaccount.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.welvaren.tempaccount.core.callback.GetKeyCallback;
import com.welvaren.tempaccount.core.callback.NetRequestCallback;
import com.welvaren.tempaccount.core.callback.TempLoginCallback;
import com.welvaren.tempaccount.core.callback.TimeoutCallback;
import com.welvaren.tempaccount.core.callback.TransformKeyCallback;
import com.welvaren.tempaccount.util.GlobalConfig;
import com.welvaren.tempaccount.util.LocalAccountStore;
import com.welvaren.tempaccount.util.SignUtil;
import com.welvaren.xutils.a_2;
import com.welvaren.xutils.c.b.d;
import com.welvaren.xutils.c.g;

import java.util.concurrent.atomic.AtomicBoolean;

public class TempAccountClient implements TempAccountApi {
	
	/**
	 * Package-private so the response handlers can read it when building error messages.
	 */
	Context context;

	private LocalAccountStore storage;

	private GlobalConfig config;

	private final AtomicBoolean running;

	private TimeoutTask timeoutTask;

	private Handler handler;

	public TempAccountClient(Context context) {
		this.context = context;
		storage = new LocalAccountStore(context);
		config = GlobalConfig.getInstance(context);
		running = new AtomicBoolean(false);
	}

	/**
	 * 取出本地key
	 * 
	 * @return 获取到的本地key
	 */
	@Override
	public String getLocalKey() {
		return storage.getLocalKey();
	}

	/**
	 * 对key进行解密，获取did
	 * 
	 * @return 解密后得到的did
	 */
	@Override
	public String getDidFromKey(String key) {
		return storage.getDidFromKey(key);
	}

	/** 向云发行请求key */
	@Override
	public void fetchKeyFromNet(final GetKeyCallback callback) {
		// The request is signed with the did and GlobalConfig.clientKey, so it needs the client id
		// and key that startLoginFlow stores after transformKey succeeds.
		String url = ServerConfig.baseUrl + "service/verify/temp_key";
		g params = new g();
		params.a("client_id", GlobalConfig.clientId);
		params.a("did", config.did);
		params.a("sign", SignUtil.sign(config.did + GlobalConfig.clientKey));

		a_2 httpUtils = new a_2();
		httpUtils.a(0L);

		httpUtils.a(d.GET, url, params, new KeyFetchHandler(this, callback));
	}

	/** 云发行临时登录 */
	@Override
	public void loginBySydid(String sydId, TempLoginCallback loginListener) {
		// The sign covers the device did from config, not sydId. Its source is trimmed and the
		// result lowercased.
		String url = ServerConfig.baseUrl + "oauth2/temp_login";
		g params = new g();
		params.a("sydid", sydId);
		String signSource = config.did + GlobalConfig.clientKey;
		params.a("sign", SignUtil.sign(signSource.trim()).toLowerCase());
		// Seconds since the epoch as a string: 1234567890123 ms becomes "1234567890".
		params.a("_ts", System.currentTimeMillis() / 1000 + "");
		config.addCommonParams(params);

		a_2 httpUtils = new a_2();
		httpUtils.a(1L);
		httpUtils.a(30000);

		httpUtils.a(d.GET, url, params, new TempLoginHandler(this, loginListener));
	}

	/** 结束本次登录流程 */
	public void stopRunning() {
		running.set(false);
		cancelTimeout();
		NetRequestCallback.abortAll();
	}

	@Override
	public String getBindedAccount() {
		return storage.getBindedAccount();
	}

	@Override
	public void scheduleTimeout(long timeout, TimeoutCallback callback) {
		// Created lazily on the main looper, so timeouts fire on the main thread whatever thread
		// schedules them.
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}

		// Only one timeout stays pending. The old task is removed and also flagged, so it does
		// nothing even if it still runs.
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask.cancel();
			timeoutTask = null;
		}

		timeoutTask = new TimeoutTask(this, callback);
		handler.postDelayed(timeoutTask, timeout);
	}

	public void cancelTimeout() {
		if (timeoutTask != null) {
			if (handler != null) {
				handler.removeCallbacks(timeoutTask);
			}

			timeoutTask.cancel();
			timeoutTask = null;
		}
	}

	@Override
	public boolean isSdkReady() {
		return GlobalConfig.isInitialized();
	}

	/** flow start */
	@Override
	public void start() {
		// reset first clears any earlier flow, its timeout and its outstanding requests before the
		// new flow is marked running.
		reset();

		running.set(true);
	}

	/** end flow */
	@Override
	public void reset() {
		stopRunning();
	}

	@Override
	public boolean isRunning() {
		return running.get();
	}

	/**
	 * 获取临时账号登录错误信息
	 */
	String getTempErrorMessage(int errorCode) {
		String error = "";
		switch (errorCode) {
		// Server error codes from the temp login reply. Any other code gives "未知错误" plus the
		// number, so 107 gives "未知错误107".
		case 102:
			error = "缺少游戏ID或设备ID";
			break;

		case 103:
			error = "sign签名验证失败";
			break;

		case 104:
			error = "设备ID已经绑定";
			break;

		case 105:
			error = "数据库出错，保存帐号失败";
			break;

		case 106:
			error = "sydid设备没有对应帐号";
			break;

		default:
			error = "未知错误" + errorCode;
			break;
		}

		return error;
	}

	/**
	 * 获取key错误信息
	 */
	final String getKeyErrorMessage(int code) {
		String msg = "";
		switch (code) {
		// Error codes from the key transform reply; any other code gives "未知错误" plus the code.
		case 1003:
			msg = "gamekey为空";
			break;
		case 1004:
			msg = "没有找到游戏对应关系";
			break;
		case 1100:
			msg = "请求异常,需要重新请求";
			break;
		default:
			msg = "未知错误" + code;

			break;
		}
		return msg;
	}

	@Override
	public String getGameKey() {
		return GlobalConfig.gameKey;
	}

	/**
	 * sysdkGamekey转成sysdk的 clientid和clientKey应用标识
	 */
	@Override
	public void transformKey(String sysdkGameKey,
			TransformKeyCallback transListener) {
		String url = ServerConfig.baseUrl + "service/info/get_shouyou_game";
		g params = new g();
		params.a("gamekey", sysdkGameKey);
		a_2 httpUtils = new a_2();
		httpUtils.a(0L);
		httpUtils.a(d.GET, url, params, new TransformKeyHandler(this, transListener));
	}

	/** 清除本地账号信息 */
	@Override
	public void clearLocalAccounts() {
		// Both entries in the "user_infos" preferences are overwritten with empty strings rather
		// than removed.
		saveToPrefs(context, "temp", "");
		saveToPrefs(context, "normal", "");
	}

	private void saveToPrefs(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"user_infos", Context.MODE_PRIVATE).edit();
		// commit writes synchronously on the calling thread.
		editor.putString(key, value).commit();
	}

}
