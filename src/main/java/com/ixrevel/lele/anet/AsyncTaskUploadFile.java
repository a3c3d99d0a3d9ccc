/*
 * Uploads form fields plus one or more files in a single xUtils POST, showing a ProgressDialog
 * until the request ends. A successful response is parsed into a JSONObject and passed to
 * ResultCallBack.JSONResult. A parse failure and an HttpException are both sent through a Handler
 * to toasts, and other errors are only logged. Build an instance, then call execute with the
 * endpoint path.
 */
package com.ixrevel.lele.anet;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 上传文件
 */
public class AsyncTaskUploadFile
{
	public static final String TAG = "AsyncTaskUploadFile";

	private static final int IO_EXCEPTION = 1;

	private static final int JSON_EXCEPTION = 2;

	private Map<String, String> pairs;

	private List<String> filePaths;

	private ResultCallBack resultCallBack;

	private String fileKey;

	private boolean cancelable;

	private String message;

	private Context context;

	/**
	 * Despite its name, this holds a plain ProgressDialog that is created by execute.
	 */
	private ProgressDialog progressUtil;

	/**
	 * @param pairs
	 *            参数
	 * @param fileKey
	 *            文件字段名
	 * @param filePaths
	 *            文件路径
	 * @param resultCallBack
	 *            返回结果接口回调
	 * @param cancelable
	 *            是否可取消
	 * @param message
	 *            进度条信息
	 */
	public AsyncTaskUploadFile(Context context, Map<String, String> pairs,
							   String fileKey, List<String> filePaths, boolean cancelable,
							   String message, ResultCallBack resultCallBack)
	{
		this.resultCallBack = resultCallBack;
		this.pairs = pairs;
		this.context = context;
		this.cancelable = cancelable;
		this.message = message;
		this.fileKey = fileKey;
		this.filePaths = filePaths;
	}

	/**
	 * @param path
	 *            接口地址
	 */
	public void execute(final String path)
	{

		// The dialog is made once per instance and shown again by each later execute call.
		if (progressUtil == null){
			progressUtil = new ProgressDialog(context);
		}

		// cancelable only controls whether a touch outside the dialog closes it.
		progressUtil.setCanceledOnTouchOutside(cancelable);
		progressUtil.setMessage(message);
		progressUtil.show();
		
		RequestParams params = new RequestParams(path);
		if (pairs != null)
		{
			for (String key : pairs.keySet())
			{
				params.addBodyParameter(key, pairs.get(key));
			}
		}
		// filePaths must not be null. An empty list sends only the form fields. Each path is added
		// under the same fileKey, so two paths give two file parts with that one field name.
		for (String filePath : filePaths)
		{
			params.addBodyParameter(fileKey, new File(filePath));
		}
		// Always POST, even when pairs is null and there are no files.
		DoPostResuest(params);
	}
	
	private void DoPostResuest(RequestParams params)
	{

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					JSONObject jsonObject = null;
					try {
						// A response that is not valid JSON skips the callback, posts
						// JSON_EXCEPTION and shows the "data parse error" toast.
						jsonObject = new JSONObject(result);
						resultCallBack.JSONResult(jsonObject);
					} catch (JSONException e) {
						Message message = new Message();
						message.what = JSON_EXCEPTION;
						handler.sendMessage(message);
						e.printStackTrace();
					}
				}else {
					// A null body never reaches the callback.
					ToastUtil.showToast(context, "没更多数据！");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Only an HttpException leads to the "network error" toast. Every other failure is
				// just logged.
				if (ex instanceof HttpException) {// 网络错误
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
				// 结束
				if (progressUtil != null) {
					// Runs after both success and error, so the dialog always closes once the
					// request ends.
					progressUtil.cancel();
					progressUtil.dismiss();
				}
			}
		});
	}

	/**
	 * The handler is tied to the looper of the thread that built the instance. It turns the two
	 * error codes into toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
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

	public interface ResultCallBack
	{
		public void JSONResult(JSONObject result);
	}
}
