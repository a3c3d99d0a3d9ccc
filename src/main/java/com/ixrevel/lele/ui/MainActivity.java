/*
 * The screen shown after a successful login; it only inflates activity_main and has no logic of
 * its own.
 */
package com.ixrevel.lele.ui;

import android.os.Bundle;

import com.ixrevel.lele.R;

/**
 * @类名：MainActivity
 * @功能：主界面，显示用户中心
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
