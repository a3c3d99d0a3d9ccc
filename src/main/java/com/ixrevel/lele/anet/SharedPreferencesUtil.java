/*
 * Reads and writes single strings in a private SharedPreferences file that each call names, so one
 * instance serves any number of files.
 */
package com.ixrevel.lele.anet;

import android.content.Context;

/**
 * SharedPreferences 存取
 */
public class SharedPreferencesUtil {

	private Context context;

	public SharedPreferencesUtil(Context context) {
		this.context = context;
	}

	/**
	 * defValue is returned when the key was never written.
	 */
	public String getString(String fileName, String key, String defValue) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public void putString(String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
