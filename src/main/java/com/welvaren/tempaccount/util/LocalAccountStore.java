/*
 * Reads the temp account state from the private temp_account preferences: the stored key under
 * "key" and the bound account under "binded_account". Missing entries come back empty.
 * getDidFromKey turns a stored key back into its sydid.
 */
package com.welvaren.tempaccount.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 设备上保存的临时账号 key 和已绑定的账号
 */
public class LocalAccountStore {

	private final Context context;

	public LocalAccountStore(Context context) {
		this.context = context;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("temp_account",
				Context.MODE_PRIVATE);
	}

	public String getLocalKey() {
		return prefs().getString("key", "");
	}

	public String getBindedAccount() {
		return prefs().getString("binded_account", "");
	}

	/** key 是 sydid 的 Base64 编码，无法解码时返回空串 */
	public String getDidFromKey(String key) {
		// Invalid Base64 throws IllegalArgumentException, which gives an empty result; the Base64
		// of sy-stored decodes back to sy-stored.
		try {
			return new String(Base64.decode(key, Base64.DEFAULT),
					StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return "";
		}
	}
}
