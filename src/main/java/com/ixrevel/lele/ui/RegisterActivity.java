/*
 * Registers a new account by phone number. The send-code button requests a verification code. The
 * register button validates the inputs, moving focus to the first empty field, before register
 * submits phone, code and password. Replies from AsyncTaskJsonUtil are parsed as JSON: status 1
 * shows result and closes the screen through back, and anything else shows err_msg. The header
 * back button also calls back.
 */
package com.ixrevel.lele.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：RegisterActivity
 * @功能：注册
 */
public class RegisterActivity  extends BaseActivity implements View.OnClickListener {
	private EditText userNameEditText, passwordEditText; 
	private EditText confirmPwdEditText, verificationEditText;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_register);
		context = this;
		
		userNameEditText = findViewById(R.id.username);
		passwordEditText = findViewById(R.id.password);
		confirmPwdEditText = findViewById(R.id.password1);
		verificationEditText = findViewById(R.id.verification_code);
		
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_send_code).setOnClickListener(this);
		findViewById(R.id.btnHeadBack).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send_code:
			sendCodeAction();
			break;
		case R.id.btnHeadBack:
			back();
			break;
		case R.id.btn_register:
			registAction();
			break;
		default:
			break;
		}
	}
	
/***********************获取验证码**************************/
	private void sendCodeAction() {
		String username = userNameEditText.getText().toString().trim();
		
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(context, "请输入手机号码");
			userNameEditText.requestFocus();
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
						// A reply that is not valid JSON yields a parse-error toast.
						ToastUtil.showToast(context, "数据解析异常");
					}
				}
			});
			// Only the phone number goes into the query; unlike the password-reset screen, no type
			// parameter is sent to this shared endpoint.
			jsonUtil.execute("https://api.lele.example/Login/checks?phone="+username);
		}
	}
	
/************************注册************************/
	private void registAction() {
		String username = userNameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();
		String confirm_pwd = confirmPwdEditText.getText().toString().trim();
		String code = verificationEditText.getText().toString().trim();
		
		// Each failing check both shows a toast and focuses its field. For example, a filled phone
		// with an empty code puts the cursor in the code box.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(context, "请输入手机号码");
			userNameEditText.requestFocus();
		} else if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(context, "请输入验证码");
			verificationEditText.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(context, "请输入密码");
			passwordEditText.requestFocus();
		} else if (TextUtils.isEmpty(confirm_pwd)) {
			ToastUtil.showToast(context, "请确认密码");
			confirmPwdEditText.requestFocus();
		} else if (!pwd.equals(confirm_pwd)) {
			// Passwords are compared after trimming, and a mismatch focuses no field.
			ToastUtil.showToast(context, "两次输入密码不一样");
		} else {
			register(username, pwd, code);
		}
	}
	
	/**注册*/
	public void register(String username, String pwd, String code) {
		
		Map<String, String> paris = new HashMap<String, String>();
		// The code travels under the key token, and twopassword repeats pwd because registAction
		// already matched the pair.
		paris.put("token", code);
		paris.put("phone", username);
		paris.put("password", pwd);
		paris.put("twopassword", pwd);
		new AsyncTaskJsonUtil(context, paris, false, 
				false, "正在注册......", new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void ResponseResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// optInt returns 0 for a missing status, so such a reply counts as a failure.
					// It then shows err_msg, or an empty toast if err_msg is absent too.
					if (jsonObject.optInt("status") == 1) {
						ToastUtil.showToast(context, jsonObject.optString("result"));
						back();
					} else {
						ToastUtil.showToast(context, jsonObject.optString("err_msg"));
					}
				} catch (JSONException e) {
					ToastUtil.showToast(context, "数据解析异常");
				}
			}
		}).execute("https://api.lele.example/Login/newuser");
	}
	
	/**
	 * Shared by the header button and successful registration; it only finishes this activity.
	 */
	public void back() {
		finish();
	}
	
	
}
