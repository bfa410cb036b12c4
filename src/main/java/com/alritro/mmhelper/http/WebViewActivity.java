/*
 * A web page screen: the static startBrowser methods put a title, a URL and optionally raw HTML
 * into the launching intent, and the BaseActivity hooks read them back, set up the WebView and
 * load the content. A non-empty URL takes precedence; otherwise the HTML text is rendered. A
 * chrome client mirrors loading progress into the progress bar, and the back button steps back
 * through the WebView's history before it closes the screen.
 */
package com.alritro.mmhelper.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;

/**
 * 用于加载web页面(包括加载url和加载数据)
 *
 */

public class WebViewActivity extends BaseActivity {
    public static final String TAG = WebViewActivity.class.getSimpleName();
    public static final String EXTRA_DATA_TITLE = TAG + ".EXTRA_DATA_TITLE";
    public static final String EXTRA_DATA_URL = TAG + ".EXTRA_DATA_URL";
    public static final String EXTRA_DATA_DATA = TAG + ".EXTRA_DATA_DATA";

    private TextView titleView;
    private WebView webView;
    ProgressBar progressBar;
    private String title;
    private String url;
    private String data;

    @Override
    protected void initData() {
        // initView and loadContent use these fields, so this hook must run before them; any extra
        // not supplied is null.
        title = getIntent().getStringExtra(EXTRA_DATA_TITLE);
        url = getIntent().getStringExtra(EXTRA_DATA_URL);
        data = getIntent().getStringExtra(EXTRA_DATA_DATA);
    }

    @Override
    protected int bindView() {
        return R.layout.layout_web_view;
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.web_view_title);
        titleView.setText(title);
        progressBar = (ProgressBar) findViewById(R.id.web_view_progress);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // Script, DOM storage, app cache, database, file and content access and geolocation are
        // all switched on for whatever page is loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);

        // 设置setWebChromeClient对象
        webView.setWebChromeClient(new BrowserChromeClient(this));
    }

    @Override
    protected void initEvent() {
        (findViewById(R.id.web_view_back_ib))
                .setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void doBusiness() {
        loadContent();
    }

    /**
     * 加载web页面内容
     */
    private void loadContent() {
        // A non-empty url is loaded and data is ignored; otherwise data is shown as UTF-8 HTML
        // with no base URL. The two- and three-argument startBrowser never set data, so an empty
        // url there leaves it null.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    public static void startBrowser(Context context, int titleResId, String url) {
        // Resolves the title resource to text and delegates to the string overload.
        startBrowser(context, context.getString(titleResId), url);
    }

    public static void startBrowser(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        intent.putExtra(EXTRA_DATA_URL, url);
        context.startActivity(intent);
    }

    public static void startBrowser(Context context, String title, String url,
                                    String data) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_DATA_TITLE, title);
        intent.putExtra(EXTRA_DATA_URL, url);
        intent.putExtra(EXTRA_DATA_DATA, data);
        context.startActivity(intent);
    }

    /** Shows the page's loading progress; the bar hides when the page is loaded. */
    static final class BrowserChromeClient extends WebChromeClient {
        private final WebViewActivity activity;

        BrowserChromeClient(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            activity.progressBar.setProgress(newProgress);
            // At 100 or more the bar is hidden; at 60, for example, it stays visible and shows 60.
            activity.progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    /** Back: the previous page of the web view, or else closes the screen. */
    static final class BackClickListener implements View.OnClickListener {
        private final WebViewActivity activity;

        BackClickListener(WebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Steps back through the page history first and finishes the activity only once there
            // is nothing to go back to.
            if (activity.webView.canGoBack()) {
                activity.webView.goBack();
            } else {
                activity.finish();
            }
        }
    }
}
