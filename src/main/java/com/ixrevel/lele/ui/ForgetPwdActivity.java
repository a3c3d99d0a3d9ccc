/*
 * Resets a password in two steps, both driven by onClick. The send-code button asks the server to
 * send a verification code to the entered phone number. The next button validates all four fields
 * before findPwd submits phone, code and new password. Both requests go through AsyncTaskJsonUtil,
 * whose callback parses the JSON reply and shows either result or err_msg depending on status.
 */
package com.ixrevel.lele.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：ForgetPwdActivity
 * @功能：忘记密码 
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private EditText mEdt_phone, mEdt_code, mEdt_pwd1, mEdt_pwd2;
	private Button mBtn_send_code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_porget_pwd);
		context = this;
	
		mEdt_phone = findViewById(R.id.edt_user_phone);
		mEdt_code = findViewById(R.id.edt_code);
		mEdt_pwd1 = findViewById(R.id.edt_user_pwd1);
		mEdt_pwd2 = findViewById(R.id.edt_user_pwd2);
		mBtn_send_code = findViewById(R.id.btn_send_code);
		mBtn_send_code.setOnClickListener(this);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code:
			sendCodeAction();
			break;
		case R.id.btn_next:
			findPwdAction();
			break;
		default:
			break;
		}
	}
	
	/*************************获取验证码******************************/
	private void sendCodeAction() {
		String username = mEdt_phone.getText().toString().trim();
		
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(context, "请输入手机号码");
			mEdt_phone.requestFocus();
		} else {
			AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, 
					false, true, "发送验证码......", new AsyncTaskJsonUtil.ResultCallBack() {
				
				@Override
				public void ResponseResult(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (jsonObject.optInt("status") == 1) {
							ToastUtil.showToast(context, jsonObject.optString("result"));
						} else {
							ToastUtil.showToast(context, jsonObject.optString("err_msg"));
						}
					} catch (JSONException e) {
						// A reply that is not a JSON object shows a parse-error toast instead of
						// being logged.
						ToastUtil.showToast(context, "数据解析异常");
					}
				}
			});
			// The phone is appended to the query as typed, along with type=1; RegisterActivity
			// calls the same endpoint without the type parameter.
			jsonUtil.execute("https://api.lele.example/Login/checks?phone="+username+"&type=1");
		}
	}
	
	/***********************找回密码********************************/
	private void findPwdAction() {
		String username = mEdt_phone.getText().toString().trim();
		String pwd = mEdt_pwd1.getText().toString().trim();
		String confirm_pwd = mEdt_pwd2.getText().toString().trim();
		String code = mEdt_code.getText().toString().trim();
		
		// The checks run in this order and stop at the first failure, so one tap shows only one
		// toast. Unlike sendCodeAction, no field takes focus here.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(context, "请输入手机号码");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(context, "请输入验证码");
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(context, "请输入密码");
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			ToastUtil.showToast(context, "请确认密码");
		} else if (!pwd.equals(confirm_pwd)) {
			// Both entries are compared after trimming, so "abc " and "abc" count as equal.
			ToastUtil.showToast(context, "两次输入密码不一样");
		} else {
			findPwd(username, pwd, code);
		}
	}
	
	/**找回密码*/
	public void findPwd(String username, String pwd, String code) {
		
		Map<String, String> paris = new HashMap<String, String>();
		// The verification code is sent under the key token.
		paris.put("token", code);
		paris.put("phone", username);
		paris.put("password", pwd);
		// twopassword repeats pwd because findPwdAction already confirmed the two entries match.
		paris.put("twopassword", pwd);
		new AsyncTaskJsonUtil(context, paris, false, 
				false, "正在修改......", new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void ResponseResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.optInt("status") == 1) {
						ToastUtil.showToast(context, jsonObject.optString("result"));
						// The screen closes only on status 1; on failure the fields stay filled
						// for another try.
						finish();
					} else {
						ToastUtil.showToast(context, jsonObject.optString("err_msg"));
					}
				} catch (JSONException e) {
					ToastUtil.showToast(context, "数据解析异常");
				}
			}
		}).execute("https://api.lele.example/Login/editpassword");
	}
}
