/*
 * Parses the reply of loginBySydid and reports through TempLoginCallback, dropping aborted
 * requests. A reply with suid yields a TempUser carrying the suid and the optional username.
 * error_code 104 with bind_account yields a TempUser holding only the bound account. Other
 * outcomes are failures coded -5, -6, -31 or -99.
 */
package com.welvaren.tempaccount.core;

import android.util.Log;

import com.welvaren.tempaccount.TempUser;
import com.welvaren.tempaccount.core.callback.NetRequestCallback;
import com.welvaren.tempaccount.core.callback.TempLoginCallback;
import com.welvaren.tempaccount.util.TempLogger;
import com.welvaren.xutils.b.b;
import com.welvaren.xutils.c.i;
import com.welvaren.xutils.d_2;
import com.welvaren.xutils.e_2;

import org.json.JSONException;
import org.json.JSONObject;

class TempLoginHandler extends NetRequestCallback {

	final TempAccountClient client;

	final TempLoginCallback callback;

	TempLoginHandler(TempAccountClient client, TempLoginCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onSuccess(i responseInfo) {
		super.onSuccess(responseInfo);
		// Logged before the abort check, so aborted replies are still recorded.
		logResponse("temp", responseInfo);

		if (isAborted()) {
			return;
		}

		String returnData = (String) responseInfo.a;

		TempLogger.debug("startTempLogin succeed = " + returnData);
		if (e_2.c(returnData)) {
			String errorMessage = "";

			if (callback != null) {
				int httpStatus = d_2.a(returnData);
				if (httpStatus > 0) {
					errorMessage = d_2.a(client.context, httpStatus);
				}
				callback.onFailure(-6, errorMessage);
			}
			return;
		} else if (e_2.b(returnData)) {
			try {
				JSONObject obj = new JSONObject(returnData);
				if (obj.has("error_code")) {
					int errorCode = obj.getInt("error_code");
					// For 104, onSuccess and then onFailure(-31) are both called. The success
					// notifier is posted first and resets the flow, so the failure notifier finds
					// it stopped and stays silent.
					if (errorCode == 104) {
						if (obj.has("bind_account")) {
							String bindAccount = obj.getString("bind_account");

							if (callback != null) {
								callback.onSuccess(new TempUser("", "",
										bindAccount));
							}
						}
					}
					if (callback != null) {
						callback.onFailure(-31, client.getTempErrorMessage(errorCode));
					}
					return;
				} else {
					if (obj.has("suid")) {
						// 获取返回的临时帐号
						String suid = obj.getString("suid");
						String name = "";
						if (obj.has("username")) {
							name = obj.getString("username");
						}
						// A suid for which e_2.b is false gives onSuccess(null).
						if (e_2.b(suid)) {
							if (callback != null) {
								callback.onSuccess(new TempUser(suid, name, ""));
							}
						} else {
							Log.i("", "temp suid is empty");
							if (callback != null) {
								callback.onSuccess(null);
							}
						}
						return;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached on a parse error, on a non-integer error_code (getInt throws), on a reply with
		// neither error_code nor suid, or on a body for which e_2.b is false.
		if (callback != null) {
			callback.onFailure(-99, "");
		}
	}

	@Override
	public void onFailure(b error, String msg) {
		super.onFailure(error, msg);
		logFailure("temp", error, msg);

		if (isAborted()) {
			return;
		}

		// This default message is replaced when d_2.a(msg) gives a positive value.
		String errorMessage = "网络错误";
		int httpStatus = d_2.a(msg);
		if (httpStatus > 0) {
			errorMessage = d_2.a(client.context, httpStatus);
		}

		if (callback != null) {
			callback.onFailure(-5, errorMessage);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		TempLogger.debug("startTempLogin = " + getRequestInfo());
	}

}
