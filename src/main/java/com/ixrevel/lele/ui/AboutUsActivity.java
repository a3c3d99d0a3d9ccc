/*
 * Shows a fixed web page in a WebView set up for JavaScript, zoom and single-column layout.
 * onCreate sets the content view, then findView configures the WebView before loading the page.
 */
package com.ixrevel.lele.ui;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixrevel.lele.R;

/**
 * @类名：AboutUsActivity
 * @功能：关于我们
 */
public class AboutUsActivity extends BaseActivity {

	private Context context;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		context = this;
	
		findView();
	}

	private void findView() {
		mWebView = findViewById(R.id.web_view);
		WebSettings settings = mWebView.getSettings(); // 得到设置属性
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true); // 设置支持JavaScript脚本
		settings.setSupportZoom(true);
		// A color value of 0 is fully transparent, so whatever sits behind the WebView shows
		// through.
		mWebView.setBackgroundColor(0); // 设置背景色
	
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		mWebView.loadUrl("https://api.lele.example/FriendList/about_lele");
	}
}
