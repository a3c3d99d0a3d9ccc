/*
 * Shows a list of choices in an AlertDialog with a cancel button and reports the tapped position
 * through ItemCall.
 */
package com.ixrevel.lele.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 底部选项菜单
 */
public class DialogUtils {

	public static void showActionSheet(Context context, String[] items, final ItemCall itemCall) {
		new AlertDialog.Builder(context)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the position in items, so items[which] is the chosen text;
						// pressing cancel never calls back.
						itemCall.onIndexCall(which);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public interface ItemCall {
		void onIndexCall(int index);
	}
}
