/*
 * Changes the signed-in user's password, then signs the user out and opens LoginActivity. onCreate
 * reads the user id from shared preferences. updatePwd validates the three fields and submits id,
 * old and new password through AsyncTaskJsonUtil, and only status 1 leads to outLogin.
 */
package com.ixrevel.lele.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.ixrevel.lele.Constant;
import com.ixrevel.lele.DemoHelper;
import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.SharedPreferencesUtil;
import com.ixrevel.lele.anet.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：UpdatePwdActivity
 * @功能：修改密码
 */
public class UpdatePwdActivity extends BaseActivity {

	private Context context;
	private EditText mEdt_pwd_old, mEdt_pwd_new1, mEdt_pwd_new2;
	private SharedPreferencesUtil preferencesUtil;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		context = this;

		preferencesUtil = new SharedPreferencesUtil(context);
		// The id falls back to an empty string when none is stored, and it is read only once, in
		// onCreate.
		userId = preferencesUtil.getString(Constant.CONFILENAME,
				Constant.CONTUSERID, "");
		
		findView();
	}
	
	private void findView() {
		mEdt_pwd_old = findViewById(R.id.edt_pwd_old);
		mEdt_pwd_new1 = findViewById(R.id.edt_pwd_new1);
		mEdt_pwd_new2 = findViewById(R.id.edt_pwd_new2);
	}
	
	/**修改密码*/
	public void updatePwd(View v) {
		
		String pwdOld = mEdt_pwd_old.getText().toString().trim();
		String pwdNew1 = mEdt_pwd_new1.getText().toString().trim();
		final String pwdNew2 = mEdt_pwd_new2.getText().toString().trim();
		
		if (pwdOld.equals("")) {
			ToastUtil.showToast(context, "请输入原密码");
		} else if (pwdNew1.equals("")) {
			ToastUtil.showToast(context, "请输入新密码");
		} else if (pwdNew2.equals("")) {
			ToastUtil.showToast(context, "请确认新密码");
		} else if (!pwdNew2.equals(pwdNew1)) {
			ToastUtil.showToast(context, "两次输入密码不一样");
		} else {
			
			Map<String, String> pairs = new HashMap<String, String>();
			pairs.put("userid", userId);
			pairs.put("oldpassword", pwdOld);
			pairs.put("password", pwdNew1);
			// twopassword carries pwdNew1 because the two new entries are already known to be
			// equal.
			pairs.put("twopassword", pwdNew1);
			new AsyncTaskJsonUtil(context, pairs, false, false, 
					"正在修改密码......", new AsyncTaskJsonUtil.ResultCallBack() {
				
				@Override
				public void ResponseResult(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.optInt("status") == 1) {
							ToastUtil.showToast(context, "修改成功");
							outLogin();
						} else {
							ToastUtil.showToast(context, jsonObject.optString("err_msg"));
						}
					} catch (JSONException e) {
						// An unparsable reply is only logged, leaving the user on this screen with
						// no message.
						e.printStackTrace();
					}
				}
			}).execute("https://api.lele.example/Login/set_password");
		}
	}
	
	/**退出登录*/
    private void outLogin() {
    	DemoHelper.getInstance().logout(false,new EMCallBack() {

			@Override
			public void onSuccess() {
				// runOnUiThread puts finish and the start of LoginActivity on the main thread.
				// finish does not end the runnable, so the login screen still starts.
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
						startActivity(new Intent(context, LoginActivity.class));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {}

			@Override
			public void onError(int code, String message) {
				// 退出失败时重试
				runOnUiThread(new Runnable() {
					public void run() {
						// There is no attempt counter, so logout keeps being requested until
						// onSuccess fires.
						outLogin();
					}
				});
			}
		});
    }
}
