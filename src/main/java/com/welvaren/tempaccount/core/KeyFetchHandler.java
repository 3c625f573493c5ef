/*
 * Parses the reply of fetchKeyFromNet and turns it into one GetKeyCallback outcome, dropping
 * aborted requests on both paths. Success yields the non-empty sykey value. The error codes are -5
 * for a transport failure, -6 when e_2.c matches the body, -21 for a server error_code, -22 for an
 * empty key and -99 otherwise.
 */
package com.welvaren.tempaccount.core;

import android.text.TextUtils;

import com.welvaren.tempaccount.core.callback.GetKeyCallback;
import com.welvaren.tempaccount.core.callback.NetRequestCallback;
import com.welvaren.tempaccount.util.TempLogger;
import com.welvaren.xutils.b.b;
import com.welvaren.xutils.c.i;
import com.welvaren.xutils.d_2;
import com.welvaren.xutils.e_2;

import org.json.JSONException;
import org.json.JSONObject;

class KeyFetchHandler extends NetRequestCallback {

	final TempAccountClient client;

	final GetKeyCallback callback;

	KeyFetchHandler(TempAccountClient client, GetKeyCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onSuccess(i responseInfo) {
		super.onSuccess(responseInfo);

		// This check follows the base class call, so the base class still sees every response.
		if (isAborted()) {
			return;
		}

		String returnData = (String) responseInfo.a;

		TempLogger.debug("getKeyFromNet succeed = " + returnData);
		if (e_2.c(returnData)) {
			String errorMessage = "";
			if (callback != null) {
				int httpStatus = d_2.a(returnData);
				if (httpStatus > 0) {
					errorMessage = d_2.a(client.context, httpStatus);
				}

				callback.onFailure(-6, "get data failed, please check your network\n"
						+ errorMessage);
			}
			return;
		} else if (e_2.b(returnData)) {
			try {
				JSONObject obj = new JSONObject(returnData);
				// error_msg is optional; without it, -21 carries an empty message.
				if (obj.has("error_code")) {
					String error = "";
					if (obj.has("error_msg")) {
						error = obj.getString("error_msg");
					}

					if (callback != null) {
						callback.onFailure(-21, error);
					}
				} else {
					// getString throws JSONException when sykey is missing. That exception, like
					// any parse failure, falls through to the -99 report, which carries the raw
					// body.
					String resultKey = obj.getString("sykey");
					if (callback != null) {
						if (TextUtils.isEmpty(resultKey)) {
							callback.onFailure(-22, "the key from net is empty");
						} else {
							callback.onSuccess(resultKey);
						}
					}
				}

				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (callback != null) {
			callback.onFailure(-99, returnData);
		}
	}

	@Override
	public void onFailure(b error, String msg) {
		super.onFailure(error, msg);

		// Logged before the abort check, so failures of aborted requests still appear in the log.
		logFailure("tempAccount", error, msg);

		if (isAborted()) {
			return;
		}

		if (callback != null) {
			callback.onFailure(-5, msg);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		TempLogger.debug("getKeyFromNet = " + getRequestInfo());
	}

}
