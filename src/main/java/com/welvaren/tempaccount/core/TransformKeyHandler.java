/*
 * Handles the reply of transformKey, the first request of a flow. A JSON reply with error_code
 * 2000 carries a msg object whose client_id and client_key go to onSuccess. Other error codes give
 * -41 with getKeyErrorMessage, so 1004 gives "没有找到游戏对应关系". Transport failures give -5, a body
 * matched by e_2.c gives -6, one matched by e_2.a gives -41 with no message, and a parse error
 * gives -99.
 */
package com.welvaren.tempaccount.core;

import com.welvaren.tempaccount.core.callback.NetRequestCallback;
import com.welvaren.tempaccount.core.callback.TransformKeyCallback;
import com.welvaren.tempaccount.util.TempLogger;
import com.welvaren.xutils.b.b;
import com.welvaren.xutils.c.i;
import com.welvaren.xutils.d_2;
import com.welvaren.xutils.e_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sysdkGamekey转成sysdk的 clientid和clientKey应用标识
 * 
 */
class TransformKeyHandler extends NetRequestCallback {

	final TempAccountClient client;

	final TransformKeyCallback callback;

	TransformKeyHandler(TempAccountClient client,
			TransformKeyCallback transListener) {
		this.client = client;
		this.callback = transListener;
	}

	@Override
	public void onSuccess(i responseInfo) {
		super.onSuccess(responseInfo);

		// Aborted requests reach no callback on either path.
		if (isAborted()) {
			return;
		}

		String returnData = (String) responseInfo.a;

		TempLogger.debug("transform key succeed = " + returnData);
		if (e_2.c(returnData)) {
			String errorMessage = "";
			if (callback != null) {
				int httpStatus = d_2.a(returnData);
				if (httpStatus > 0) {
					errorMessage = d_2.a(client.context, httpStatus);
				}

				callback.onFailure(-6, errorMessage);
			}
		} else if (e_2.a(returnData)) {
			if (callback != null) {
				callback.onFailure(-41, "");
			}
		} else {
			// Every body not matched by e_2.c or e_2.a is parsed here. A parse failure reports -99
			// inside the catch rather than falling through.
			try {
				JSONObject obj = new JSONObject(returnData);
				if (obj.has("error_code")) {
					int code = obj.getInt("error_code");
					if (code == 2000) {
						// A 2000 reply lacking msg, client_id or client_key throws and ends as
						// -99.
						JSONObject msgObj = obj.getJSONObject("msg");
						String clientId = msgObj.getString("client_id");
						String clientKey = msgObj.getString("client_key");
						if (callback != null) {
							callback.onSuccess(clientId, clientKey);
						}
					} else {
						if (callback != null) {
							callback.onFailure(-41, client.getKeyErrorMessage(code));
						}
					}
				} else {
					if (callback != null) {
						callback.onFailure(-41, "result is not expect");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (callback != null) {
					callback.onFailure(-99, "");
				}
			}
		}
	}

	@Override
	public void onFailure(b error, String msg) {
		super.onFailure(error, msg);

		// Logged under the "temp" tag before the abort check.
		logFailure("temp", error, msg);

		if (isAborted()) {
			return;
		}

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

		TempLogger.debug("transform key = " + getRequestInfo());
	}

}
