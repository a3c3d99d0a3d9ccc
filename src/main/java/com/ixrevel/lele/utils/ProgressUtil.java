/*
 * Shows or hides a single progress dialog per ProgressUtil instance, built the first time it is
 * shown.
 */
package com.ixrevel.lele.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载圈
 */
public class ProgressUtil {

	private ProgressDialog progressDialog;

	/**
	 * @param show 显示或关闭
	 * @param cancelable 是否能取消
	 * @param message 加载圈中文字
	 */
	public void ShowProgress(Context context, boolean show, boolean cancelable, String message) {
		if (show) {
			// Later shows reuse this dialog, which keeps the context it was first built with.
			if (progressDialog == null) progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(cancelable);
			progressDialog.setMessage(message);
			progressDialog.show();
		} else if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
}
