/*
 * Collects feedback text and submits it, together with the current chat user's name, through
 * AsyncTaskJsonUtil. The response callback closes the screen on status 1 and otherwise shows the
 * server's err_msg.
 */
package com.ixrevel.lele.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.ixrevel.lele.R;
import com.ixrevel.lele.anet.AsyncTaskJsonUtil;
import com.ixrevel.lele.anet.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名：FeedbackActivity
 * @功能：意见反馈 
 */
public class FeedbackActivity extends BaseActivity {

	private Context context;
	private EditText mEdt_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_feedback);
		context = this;
	
		mEdt_text = findViewById(R.id.edittext);
	}

	/**发送*/
	public void feedbackAction(View v) {
		String content = mEdt_text.getText().toString().trim();
		// Trimming happens first, so input made only of spaces is rejected here too.
		if (content.equals("")) {
			ToastUtil.showToast(context, "请输入内容");
		} else {
			Map<String, String> paris = new HashMap<String, String>();
			paris.put("username", EMClient.getInstance().getCurrentUser());
			paris.put("comp", content);
			new AsyncTaskJsonUtil(context, paris, "正在提交......", 
					new AsyncTaskJsonUtil.ResultCallBack() {
				
				@Override
				public void ResponseResult(String json) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// optInt yields 0 when status is missing, so such replies take the error
						// branch. There, optString gives an empty string if err_msg is also
						// absent.
						if (jsonObject.optInt("status") == 1) {
							ToastUtil.showToast(context, "提交成功");
							finish();
						} else {
							ToastUtil.showToast(context, jsonObject.optString("err_msg"));
						}
					} catch (JSONException e) {
						// An unparsable reply is only logged, so the user sees no toast and the
						// screen stays open.
						e.printStackTrace();
					}
				}
			}).execute("https://api.lele.example/comp/addcomp");
		}
	}
}
