/*
 * Sends one HTTP request through xUtils and passes the raw response text to a ResultCallBack. It
 * uses POST with form body fields when a parameter map is given, and GET when the map is null.
 * Unless the refresh flag is set, a ProgressUtil spinner is shown before the request and hidden in
 * onFinished, which runs after success or error. IOException failures go through a Handler that
 * shows a "network error" toast, and other errors are only logged. Callers build an instance and
 * then call execute with an endpoint path.
 */
package com.ixrevel.lele.anet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixrevel.lele.utils.ProgressUtil;

import java.io.IOException;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 获取json 接口返回
 */
public class AsyncTaskJsonUtil {
	public static final String		TAG	= "AsyncTaskJsonUtil";

	private static final int		IO_EXCEPTION	= 1;

	private static final int		JSON_EXCEPTION	= 2;

	private Map<String, String>		pairs;

	private ResultCallBack			resultCallBack;

	private boolean					cancelable;

	private String					message;

	private Context					context;

	private View					mRefreshView;

	private boolean					mRefreshFlag;

	private ProgressUtil			progressUtil;

	/**
	 * 获取json 接口返回
	 *
	 * @param pairs参数对象
	 * @param cancelable是否能取消
	 * @param message加载圈中文字
	 * @param resultCallBack返回结果接口回调
	 */
	public AsyncTaskJsonUtil(
					Context context,
					Map<String, String> pairs,
					boolean mRefreshFlag,
					boolean cancelable,
					String message,
					ResultCallBack resultCallBack) {
		// The map is kept by reference, so changes the caller makes before execute runs show up in
		// the request.
		this.resultCallBack = resultCallBack;
		this.pairs = pairs;
		this.context = context;
		this.cancelable = cancelable;
		this.message = message;
		this.mRefreshFlag = mRefreshFlag;
	}

	/**
	 * 获取json 接口返回
	 *
	 * @param pairs参数对象
	 * @param message加载圈中文字
	 * @param resultCallBack返回结果接口回调
	 */
	public AsyncTaskJsonUtil(
					Context context,
					Map<String, String> pairs,
					String message,
					ResultCallBack resultCallBack) {
		this.resultCallBack = resultCallBack;
		this.pairs = pairs;
		this.context = context;
		// The short constructor always shows the spinner and makes it cancelable.
		this.cancelable = true;
		this.message = message;
		mRefreshFlag = false;
	}

	/**
	 * 获取json 接口返回
	 *
	 * @param path地址
	 */
	public void execute(String path) {

		// When mRefreshFlag is true, no spinner is shown or hidden at any point.
		if (!mRefreshFlag) {
			// The spinner is created lazily and reused by later execute calls on the same
			// instance.
			if (progressUtil == null) progressUtil = new ProgressUtil();
			progressUtil.ShowProgress(context, true, cancelable, message);
		}
		RequestParams params = new RequestParams(path);
		// Any non-null map, even an empty one, makes the request a POST, which then has no body
		// fields. Only a null map gives GET.
		if (pairs != null) {
			for (String key : pairs.keySet()) {
				params.addBodyParameter(key, pairs.get(key));
			}
			DoPostResuest(params);
		}else {
			DoGetResuest(params);
		}
	}

	private void DoGetResuest(RequestParams params) {
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				// A null body never reaches the callback. The user sees a "no more data" toast
				// instead.
				if (result != null){
					resultCallBack.ResponseResult(result);
				}else {
					ToastUtil.showToast(context, "没更多数据！");
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A network failure is posted to the handler, which shows the toast on the looper
				// thread where this instance was created.
				if (ex instanceof IOException) {// 网络错误
					Message message = new Message();
					message.what = IO_EXCEPTION;
					handler.sendMessage(message);
				} else {
					Log.e(TAG, "onError: " + ex.getMessage());
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				// Uses the same condition as the show step, so a hide is only attempted when a
				// spinner may have been shown.
				if (!mRefreshFlag) {
					if (progressUtil != null) progressUtil.ShowProgress(context, false, cancelable, message);
				}
			}
		});
	}

	private void DoPostResuest(RequestParams params) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null){
					// The callback gets the unparsed string, and parsing it is left to the caller.
					resultCallBack.ResponseResult(result);
				}else {
					ToastUtil.showToast(context, "没更多数据！");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (ex instanceof IOException) {// 网络错误
					Message message = new Message();
					message.what = IO_EXCEPTION;
					handler.sendMessage(message);
				} else {
					Log.e(TAG, "onError: " + ex.getMessage());
				}
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				if (!mRefreshFlag) {
					if (progressUtil != null) progressUtil.ShowProgress(context, false, cancelable, message);
				}
			}
		});
	}

	/**
	 * The handler is created with the instance, using the no-argument Handler, so it is tied to
	 * the constructing thread's looper. It maps message codes to toasts, and unknown codes are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
										case IO_EXCEPTION:
											ToastUtil.showToast(context, "网络异常！");
											break;
										case JSON_EXCEPTION:
											ToastUtil.showToast(context, "数据解析异常！");
											break;
										default:
											break;
									}
								};
							};

	/**
	 * Called once per successful non-null response.
	 */
	public interface ResultCallBack {
		public void ResponseResult(String result);
	}
}
