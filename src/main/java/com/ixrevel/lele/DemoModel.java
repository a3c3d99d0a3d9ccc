/*
 * Reads and writes the app's own settings in the private lele_settings preferences file; so far
 * the only setting is the new-message notification switch.
 */
package com.ixrevel.lele;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置项，保存在 SharedPreferences 中
 */
public class DemoModel {

	private static final String PREFS_NAME = "lele_settings";
	private static final String KEY_MSG_NOTIFICATION = "setting_msg_notification";

	private final SharedPreferences preferences;

	public DemoModel(Context context) {
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 新消息通知，默认打开 */
	public boolean getSettingMsgNotification() {
		// A key that was never written yields true.
		return preferences.getBoolean(KEY_MSG_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean paramBoolean) {
		// apply changes the in-memory value at once and writes it to disk in the background, so a
		// read right after this sees the new value.
		preferences.edit().putBoolean(KEY_MSG_NOTIFICATION, paramBoolean).apply();
	}
}
