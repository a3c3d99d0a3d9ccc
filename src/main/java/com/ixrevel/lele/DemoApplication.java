/*
 * Starts the xUtils library and then the app's DemoHelper singleton, once, when the process's
 * Application is created.
 */
package com.ixrevel.lele;

import android.app.Application;

import org.xutils.x;

/**
 * 应用入口：初始化网络库和 DemoHelper
 */
public class DemoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		DemoHelper.getInstance().init(this);
	}
}
