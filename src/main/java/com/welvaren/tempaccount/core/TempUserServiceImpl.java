/*
 * Runs one temporary-account flow per request. requestTempUser throttles, clears stored accounts,
 * starts the client, arms the timeout and sends transformKey. On success, startLoginFlow stores
 * the client credentials and picks a bound account, a local key or a network key, ending in
 * loginBySydid when a did is usable. Listeners report through notifySucceed or postFailure, which
 * post notifiers to this handler. Each notifier acts only while the client runs and resets it
 * first, so once one result is reported, later ones for that flow are dropped.
 */
package com.welvaren.tempaccount.core;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.welvaren.tempaccount.OnGetTempUserCallBack;
import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.core.callback.GetKeyCallback;
import com.welvaren.tempaccount.core.callback.TempLoginCallback;
import com.welvaren.tempaccount.core.callback.TimeoutCallback;
import com.welvaren.tempaccount.core.callback.TransformKeyCallback;
import com.welvaren.tempaccount.util.GlobalConfig;
import com.welvaren.tempaccount.util.ResultCodeMapper;
import com.welvaren.tempaccount.util.TempLogger;

public class TempUserServiceImpl implements TempUserService {

	final TempAccountApi accountApi;

	/** 获取游戏临时账号的回调 */
	OnGetTempUserCallBack userCallback;

	/** 设备id */
	private String did;

	/** 获取key回调被调用后，回到主线程的处理*/
	private final Handler handler;

	private final TransformKeyCallback transformListener = 
			new TransformKeyListener(this);

	private final GetKeyCallback getKeyListener = 
			new GetKeyListener(this);

	/**
	 * Package-private because GetKeyListener passes it straight to loginBySydid.
	 */
	final TempLoginCallback loginListener = 
			new TempLoginListener(this);

	/** 获取用户账号流程超时接口回调 */
	private TimeoutCallback timeoutListener = 
			new TimeoutListener(this);

	private long lastRequestTime;

	public TempUserServiceImpl(Context context) {
		// The no-argument Handler binds to the looper of the thread that builds the service, so
		// notifiers and user callbacks run on that thread.
		handler = new Handler();
		accountApi = new TempAccountClient(context);
		lastRequestTime = 0;
	}

	/** 请求游戏临时用户id */
	public void requestTempUser(long timeout, OnGetTempUserCallBack callBack) {
		TempLogger.info("event => getTempUid, timeout = " + timeout);
		// Set before the throttle check, so a rejected call still replaces the callback that
		// receives the running flow's result.
		userCallback = callBack;
		// 防止请求太快
		long currentTime = System.currentTimeMillis();
		// lastRequestTime starts at 0, so the first call passes. Calls at 5000 and 5600 ms differ
		// by 600, so the second returns without starting anything.
		if (currentTime - lastRequestTime < 1000) {
			TempLogger.info("it is too busy " + (currentTime - lastRequestTime));
			return;
		}
		lastRequestTime = currentTime;
		accountApi.clearLocalAccounts();
		accountApi.start();
		// start() runs first so that the notifier for the -1 failure sees a running flow and
		// reaches the callback.
		if (!accountApi.isSdkReady()) {
			TempLogger.info("没有进行有效初始化，请调用TempUserManager.init()方法传入gameKey");
			postFailure(-1, "should call init first");
			return;
		}
		accountApi.scheduleTimeout(timeout, timeoutListener);

		String gameKey = accountApi.getGameKey();
		accountApi.transformKey(gameKey, transformListener);
	}

	/** 取消游戏临时用户id的拉取 */
	public void cancel() {
		notifyCancel();
	}

	/**
	 * key转换成功后执行，把clientId和clientKey更新到GlobalConfig，
	 * 后续请求都使用GlobalConfig的参数作为请求参数
	 */
	protected void startLoginFlow(String clientId, String clientKey) {
		TempLogger.debug("gameKey = " + GlobalConfig.gameKey + ", clientId = "
				+ clientId + ", clientKey = " + clientKey);
		// Stored globally because fetchKeyFromNet and loginBySydid sign and send their requests
		// with these values.
		GlobalConfig.clientId = clientId;
		GlobalConfig.clientKey = clientKey;

		// 首先判断本地账号存储是否有账号绑定,有就提示
		String bindTempAccount = accountApi.getBindedAccount();
		if (!TextUtils.isEmpty(bindTempAccount)) {
			TempLogger.info("find bindTemp from local");
			notifySucceed(new TempUser("", "", bindTempAccount));
			return;
		}

		String localKey = accountApi.getLocalKey();
		TempLogger.debug("localKey = " + localKey);
		
		/*
		 * 由于本地没有key，或者本地key解密失败（本地key或没有解密）
		 * 都走接口拿key
		 */
		if (TextUtils.isEmpty(localKey)) {
			// 重新从网络获取key
			accountApi.fetchKeyFromNet(getKeyListener);
		} else {
			// 获取本地did,从key中直接提取
			did = accountApi.getDidFromKey(localKey);
			TempLogger.debug("localDid = " + did);
			// A null did ends in success with a null user. An empty did, or "null" in any case,
			// means the local key holds no usable did, so a new key is fetched.
			if (did == null) {
				notifySucceed(null);
			} else if (did.length() == 0 || did.equalsIgnoreCase("null")) {
				// sydid丢失，需要重新获取
				accountApi.fetchKeyFromNet(getKeyListener);
			} else {
				// sydid可用
				accountApi.loginBySydid(did, loginListener);
			}
		}
	}

	final void notifySucceed(TempUser user) {
		handler.post(new SuccessNotifier(this, user));
	}

	void postFailure(int errorCode, String msg) {
		handler.post(new FailureNotifier(this, errorCode, msg));
	}
	
	/** 回调错误信息 */
	final void notifyFailed(int code, String msg) {
		int customCode = ResultCodeMapper.toResultCode(code);
		if (!accountApi.isRunning()) {
			return;
		}

		TempLogger.info("callBackFailed : code = " + code + ", msg = " + msg
				+ ", resultCode = " + customCode);

		accountApi.reset();
		
		if (userCallback != null) {
			TempLogger.info("event => callBack onFailed");
			userCallback.onFailed(customCode, msg);
		}
	}

	/** 回调用户取消获取 */
	private void notifyCancel() {
		handler.post(new CancelNotifier(this));
	}
	
	/** 避免资源无法回收，由于handler没有清空的消息 */
	public void release() {
		TempLogger.info("event => release is call");
		// Drops notifiers still queued, so none calls back after release.
		handler.removeCallbacksAndMessages(null);

		accountApi.reset();
	}
}
