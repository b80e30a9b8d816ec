/*
 * Shows a web page with a title inside a dialog-sized activity. launch packs the URL and title
 * into the intent; onCreate finishes at once when the URL is empty, otherwise it sets the layout,
 * builds the views, configures the WebView and loads the URL. A loading dialog opened in initViews
 * is dismissed when a page finishes. Links stay inside the WebView, and Back steps through its
 * history before leaving.
 */
package com.selrovan.usersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

public class YYHWebActivity extends YYHFragmentActivity {

	private WebView webView;
	private String url, title;

	private boolean parseIntent(Intent intent) {
		this.url = intent.getStringExtra("EXTRA_URL");
		this.title = intent.getStringExtra("EXTRA_TITLE");
		// A null or empty URL returns false, which makes onCreate finish without setting any
		// layout.
		return !TextUtils.isEmpty(this.url);
	}

	private void initViews() {
		GlobalUtils.setScreenOrientation(this, 1);
		GlobalUtils.sizeDialog(this, 0.9, 0.90);

		// Dismissed from onPageFinished in initWebView.
		showDialog("加载中...");
		this.webView = (WebView) findViewById(ResourceHelper.getId(getBaseContext(), "wView_atyWeb"));
		TextView titleView = (TextView) findViewById(ResourceHelper.getId(getBaseContext(), "tView_atyWeb_title"));
		titleView.setText(title);
		findViewById(ResourceHelper.getId(getBaseContext(), "yyh_exit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YYHWebActivity.this.finish();
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Concatenating with an empty string turns a null message into the text null;
				// confirming the result lets the page go on as if the alert were closed.
				GlobalUtils.showToast(getBaseContext(), ""+message);
				result.confirm();
				return true;
			}
		});
		this.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dismissDialog();
				super.onPageFinished(view, url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前WebView中加载新网址
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	public static void launch(Context context, String url, String title) {
		Intent intent = new Intent(context, YYHWebActivity.class);
		intent.putExtra("EXTRA_URL", url);
		intent.putExtra("EXTRA_TITLE", title);
		// Starting an activity from a context that is not an Activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public void loadURL(String url) {
		this.webView.loadUrl(url);
		LogUtils.i(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the layout must be set before initViews finds the WebView, and
		// initWebView must configure it before loadURL starts loading.
		if (!parseIntent(getIntent())) {
			finish();
		} else {
			setContentView(ResourceHelper.getLayout(getBaseContext(), "yyh_activity_webview"));
			initViews();
			initWebView();
			loadURL(url);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back goes to the previous page while the WebView has history; otherwise the default key
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
