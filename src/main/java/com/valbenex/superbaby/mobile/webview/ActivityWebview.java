/*
 * Reads its extras in setView and builds a back-and-title bar over a WebView with JavaScript and
 * DOM storage on. In initDatas it stores itself in Constant.webview, registers shareReceiver for
 * both share actions and loads the url. The receiver keeps content up to date from SHAREDATA, and
 * on SHARE it opens the system chooser with a plain-text message. onDestroy undoes the
 * registration and the static reference. The back key walks back through page history before
 * leaving.
 */
package com.valbenex.superbaby.mobile.webview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.root.RootActivity;

/**
 * The mall's H5 pages (shop, goods, order, organisation, activity, banner): extra "url" is shown,
 * with JsToJava as the page's "android" object. "title", "content" and "photo" are what a share
 * asked by the page (SHARE broadcast) sends, the page's own text (SHAREDATA) replacing "content";
 * "type" names the page, and an order page (orderInfo) is not shared.
 */
public class ActivityWebview extends RootActivity {

	private WebView webView;
	private TextView titleView;
	private String url, type, title, content, photo;

	/**
	 * Both registered actions arrive here: SHAREDATA only updates content, and SHARE builds a
	 * share unless type is orderInfo.
	 */
	private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.SHAREDATA.equals(intent.getAction())) {
				String html = intent.getStringExtra("sharedata");
				if (html != null) {
					// Converts the page's markup to plain text and trims surrounding whitespace;
					// an absent extra keeps the earlier content.
					content = Html.fromHtml(html).toString().trim();
				}
			} else if (!"orderInfo".equals(type)) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				send.putExtra(Intent.EXTRA_SUBJECT, title);
				// Empty parts are skipped: title "T", content null, photo "P" and url "U" give
				// "T\nP\nU".
				send.putExtra(Intent.EXTRA_TEXT, join(title, content, photo, webView.getUrl()));
				startActivity(Intent.createChooser(send, title));
			}
		}
	};

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	@Override
	public void setView() {
		// The receiver and initDatas read these fields later; any extra not passed stays null.
		url = getIntent().getStringExtra("url");
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		photo = getIntent().getStringExtra("photo");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = new TextView(this);
		back.setText("返回");
		back.setTextSize(16);
		// 12 dp converted to pixels by display density, for example 36 pixels at density 3.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		back.setPadding(pad, pad, pad, pad);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView = new TextView(this);
		titleView.setTextSize(16);
		titleView.setSingleLine();
		titleView.setText(title);
		bar.addView(back);
		// Zero width with weight 1 gives the title all the space right of the back label, cut to
		// one line.
		bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(bar);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.addJavascriptInterface(new JsToJava(this), "android");
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// The page's own title is shown only when no title extra was given.
				if (TextUtils.isEmpty(title)) {
					titleView.setText(pageTitle);
				}
			}
		});
		// Zero height with weight 1 gives the WebView all the height below the bar.
		root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	@Override
	public void initDatas() {
		Constant.webview = this;
		IntentFilter filter = new IntentFilter(Constant.SHARE);
		filter.addAction(Constant.SHAREDATA);
		registerReceiver(shareReceiver, filter);
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part)) {
				sb.append(sb.length() > 0 ? "\n" : "").append(part);
			}
		}
		return sb.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes back through page history first; only when there is none does the activity's
		// default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(shareReceiver);
		// Cleared only if it still points here, so a newer page's handle survives this one's
		// destruction.
		if (Constant.webview == this) {
			Constant.webview = null;
		}
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void OnHttpNetWork(String msg) {
	}

	@Override
	public void OnHttpFailure(String msg) {
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
	}
}
