/*
 * The settings screen, whose three rows each open one screen: change password, feedback and about
 * us. The activity is the click listener for all three rows and tells them apart by view id in
 * onClick.
 */
package com.ixrevel.lele.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixrevel.lele.R;

/**
 * @类名：SettingActivity
 * @功能：设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		findViewById(R.id.lay_rela_update_pwd).setOnClickListener(this);
		findViewById(R.id.lay_rela_feedback).setOnClickListener(this);
		findViewById(R.id.lay_rela_about).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any id without its own case falls to default and does nothing.
		switch (v.getId()) {
		case R.id.lay_rela_update_pwd:
			startActivity(new Intent(this, UpdatePwdActivity.class));
			break;
		case R.id.lay_rela_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.lay_rela_about:
			startActivity(new Intent(this, AboutUsActivity.class));
			break;
		default:
			break;
		}
	}
}
