/*
 * An on/off switch over android.util.Log that writes under one tag only while enabled.
 */
package com.welvaren.tempaccount.util;

import android.util.Log;

/**
 * 库的日志，openLog(true) 之前关闭
 */
public class TempLogger {

	public static final String TAG = "TempAccount";

	/**
	 * Volatile so that a switch made on one thread is seen by logging on other threads.
	 */
	private static volatile boolean logEnabled;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void info(String msg) {
		if (logEnabled) {
			Log.i(TAG, msg);
		}
	}

	public static void debug(String msg) {
		if (logEnabled) {
			Log.d(TAG, msg);
		}
	}
}
