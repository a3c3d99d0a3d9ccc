/*
 * A process-wide singleton that holds the application context, a DemoModel of saved settings and a
 * lazily built UserProfileManager. It passes the current user and logout straight to the EMClient
 * chat SDK. init must run before getUserProfileManager, because the manager is built from the
 * context that init stores.
 */
package com.ixrevel.lele;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

/**
 * 全局帮助类：设置模型、当前用户、退出登录、用户资料
 */
public class DemoHelper {

	private static DemoHelper instance = null;

	private Context appContext;
	private DemoModel demoModel;
	private UserProfileManager userProManager;

	/**
	 * Synchronized, so two threads calling it first at the same moment cannot build two instances.
	 */
	public synchronized static DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
		demoModel = new DemoModel(appContext);
		// Dropping any earlier manager makes the next getUserProfileManager build a new one on
		// this context.
		userProManager = null;
	}

	public DemoModel getModel() {
		return demoModel;
	}

	/** 当前登录的聊天用户 */
	public String getCurrentUsernName() {
		return EMClient.getInstance().getCurrentUser();
	}

	/** 退出聊天账号，然后回调 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMClient.getInstance().logout(unbindDeviceToken, callback);
	}

	public synchronized UserProfileManager getUserProfileManager() {
		if (userProManager == null) {
			userProManager = new UserProfileManager(appContext);
		}
		return userProManager;
	}
}
