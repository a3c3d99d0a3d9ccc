/*
 * The login screen. It checks the phone and password fields, posts them to the app's login
 * address, stores the user id that comes back, and then signs the same phone and password into the
 * chat SDK. MainActivity opens only when both steps succeed. Every failure shows a toast and
 * leaves the screen open, while the register and forgot-password links only start their screens.
 */
package com.ixrevel.lele.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.ixrevel.lele.ConUrl;
import com.ixrevel.lele.Constant;
import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.SharedPreferencesUtil;
import com.ixrevel.lele.anet.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：LoginActivity
 * @功能：登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText userNameEditText, passwordEditText;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Kept for the anonymous callbacks below, where this would mean the callback object.
		context = this;

		userNameEditText = findViewById(R.id.username);
		passwordEditText = findViewById(R.id.password);

		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.txt_register).setOnClickListener(this);
		findViewById(R.id.txt_forget_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			loginAction();
			break;
		case R.id.txt_register:
			startActivity(new Intent(context, RegisterActivity.class));
			break;
		case R.id.txt_forget_pwd:
			startActivity(new Intent(context, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	private void loginAction() {
		// Spaces around the input are cut off, so a field that holds only spaces counts as empty.
		String username = userNameEditText.getText().toString().trim();
		String pwd = passwordEditText.getText().toString().trim();

		// The phone is checked first, so with both fields empty only its message shows and only
		// the phone field gets the focus.
		if (TextUtils.isEmpty(username)) {
			ToastUtil.showToast(context, "请输入手机号码");
			userNameEditText.requestFocus();
		} else if (TextUtils.isEmpty(pwd)) {
			ToastUtil.showToast(context, "请输入密码");
			passwordEditText.requestFocus();
		} else {
			login(username, pwd);
		}
	}

	/**登录*/
	public void login(final String username, final String pwd) {

		// The request fields are phone and password, and the phone is also used as the chat user
		// name.
		Map<String, String> paris = new HashMap<String, String>();
		paris.put("phone", username);
		paris.put("password", pwd);
		// The text is the message given to AsyncTaskJsonUtil for this request, and the callback
		// receives the raw response body.
		new AsyncTaskJsonUtil(context, paris, false,
				false, "正在登录......", new AsyncTaskJsonUtil.ResultCallBack() {

			@Override
			public void ResponseResult(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					// optInt gives 0 for a missing or non-numeric status, so only an explicit 1
					// counts as success; otherwise err_msg is shown, or an empty toast when that
					// key is absent.
					if (jsonObject.optInt("status") == 1) {
						// getJSONObject throws when result is missing, which lands in the catch
						// below and skips the chat login.
						new SharedPreferencesUtil(context).putString(Constant.CONFILENAME,
								Constant.CONTUSERID, jsonObject.getJSONObject("result").optString("user_id"));
						// The user id is saved before the chat login, so it stays stored even if
						// that login then fails.
						loginChat(username, pwd);
					} else {
						ToastUtil.showToast(context, jsonObject.optString("err_msg"));
					}
				} catch (JSONException e) {
					// Any body that is not a JSON object also ends up here.
					ToastUtil.showToast(context, "数据解析异常");
				}
			}
		}).execute(ConUrl.登录);
	}

	/**登录聊天账号，成功后进入主界面*/
	private void loginChat(String username, String pwd) {
		// Signs in to chat with the same trimmed phone and password that the server accepted.
		EMClient.getInstance().login(username, pwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// runOnUiThread moves the work onto the main thread, whatever thread the SDK calls
				// back on; finish removes the login screen from the back stack.
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(context, MainActivity.class));
						finish();
					}
				});
			}

			// Progress reports are ignored.
			@Override
			public void onProgress(int progress, String status) {}

			@Override
			public void onError(int code, final String message) {
				// The SDK's message is shown as it is, and the error code is not used.
				runOnUiThread(new Runnable() {
					public void run() {
						ToastUtil.showToast(context, message);
					}
				});
			}
		});
	}
}
