/*
 * Outcome of the temp login: either a failure code and message, or the TempUser.
 */
package com.welvaren.tempaccount.core.callback;

import com.welvaren.tempaccount.TempUser;

public interface TempLoginCallback {

	void onFailure(int code, String msg);

	void onSuccess(TempUser user);
}
