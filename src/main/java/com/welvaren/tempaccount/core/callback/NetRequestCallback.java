/*
 * Lets HTTP callbacks be cut off as a group. Each instance joins the static pending set when it is
 * built and leaves it on success or failure. abortAll flags every member still in the set and then
 * empties it, so callbacks created afterwards start unflagged. The flag is only read through
 * isAborted, so dropping a late answer is up to the subclass that handles it.
 */
package com.welvaren.tempaccount.core.callback;

import com.welvaren.tempaccount.util.TempLogger;
import com.welvaren.xutils.b.b;
import com.welvaren.xutils.c.a.d;
import com.welvaren.xutils.c.i;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 网络请求回调的基类。abortAll 标记所有还未应答的请求，之后到达的应答由 isAborted 丢弃。
 */
public abstract class NetRequestCallback extends d {

	/** 已创建、尚未应答的请求回调 */
	private static final Set<NetRequestCallback> pending = Collections
			.synchronizedSet(new HashSet<NetRequestCallback>());

	private volatile boolean aborted;

	protected NetRequestCallback() {
		pending.add(this);
	}

	public static void abortAll() {
		// Iterating a synchronizedSet needs the set's own lock, or a callback removing itself on
		// another thread could break the loop.
		synchronized (pending) {
			for (NetRequestCallback callback : pending) {
				callback.aborted = true;
			}
			pending.clear();
		}
	}

	public boolean isAborted() {
		return aborted;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(i responseInfo) {
		// Overrides must call super, or the callback stays in pending until the next abortAll.
		pending.remove(this);
	}

	@Override
	public void onFailure(b error, String msg) {
		pending.remove(this);
	}

	protected void logResponse(String tag, i responseInfo) {
		TempLogger.debug(tag + " response = " + responseInfo.a);
	}

	protected void logFailure(String tag, b error, String msg) {
		TempLogger.debug(tag + " failure = " + msg);
	}

	/** 请求地址及参数，用于调试日志 */
	protected String getRequestInfo() {
		return a();
	}
}
