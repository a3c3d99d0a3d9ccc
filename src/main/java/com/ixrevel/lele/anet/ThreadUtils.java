/*
 * Sends an xUtils request and passes the result to an OnResultListener through a Handler. It uses
 * POST with body fields when a map is given, and GET otherwise. Each callback outcome becomes a
 * message code: 1 means a body arrived, 2 a null body, 3 an error, 4 a cancel. Only code 1 calls
 * SUCCESS with the response text. The other codes call FAIL with a fixed Chinese message.
 */
package com.ixrevel.lele.anet;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取json 接口返回
 */
public class ThreadUtils {

	/**
	 * These fields are overwritten on every startThread call, so one instance keeps only the
	 * latest request's settings.
	 */
	private OnResultListener	resultListener	= null;

	private Map<String, String>	pairs;                       // post提交数据集合

	private String				pathurl;

	/**
	 * @param path
	 *            接口地址
	 * @param pairs
	 *            提交内容
	 * @param onResultListener
	 *            返回接口
	 */
	public synchronized void startThread(String path, Map<String, String> pairs,
					OnResultListener onResultListener) {
		this.pathurl = path;
		this.pairs = pairs;
		this.resultListener = onResultListener;
		startThread();
	}

	private void startThread() {
		// Stays GET unless a non-null map is given, and even an empty map switches the request to
		// POST.
		HttpMethod method = HttpMethod.GET;
		RequestParams params = new RequestParams(pathurl);
		if (pairs != null) {
			for (String key : pairs.keySet()) {
				params.addBodyParameter(key, pairs.get(key));
			}
			method = HttpMethod.POST;
		}
		x.http().request(method, params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					/**-----------handler更新界面-----------**/
					Message message = new Message();
					message.obj = result;
					message.what = 1;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.obj = "数据为null";
					message.what = 2;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The exception itself is dropped, and the listener only receives the fixed text.
				Message message = new Message();
				message.obj = "请求失败";
				message.what = 3;
				handler.sendMessage(message);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				Message message = new Message();
				message.obj = "请求取消";
				message.what = 4;
				handler.sendMessage(message);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	// 接受消息处理消息
	Handler	handler	= new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (resultListener != null) {
								if (msg.what == 1) {
									// For example, the body "{}" arrives as code 1 and is passed
									// to SUCCESS unchanged.
									resultListener.SUCCESS((String) msg.obj);
									
								} else {
									resultListener.FAIL((String) msg.obj);
								}
							}
						};
					};

	public interface OnResultListener {
		public void SUCCESS(String result);

		public void FAIL(String result);
	}
}
