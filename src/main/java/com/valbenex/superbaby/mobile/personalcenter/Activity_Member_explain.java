/*
 * Shows a titled page whose HTML body arrives in the launching Intent. setView reads the "content"
 * and "title" extras, and initDatas puts the title in the header and loads the page built by
 * getContentData into the WebView. Tapping the title bar closes the screen. The HTTP callbacks are
 * empty because the screen sends no requests.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

public class Activity_Member_explain extends RootActivity {
    @ViewInject(R.id.webview_content)
    private WebView webview_content;
    @ViewInject(R.id.tv_content)
    private CustomFontTextView tv_content_title;
    private String content;
    private String title;
    @Override
    public void setView() {
        setContentView(R.layout.activity_member_explain_view);

        // Both extras are read once here and kept in fields for initDatas; a missing extra leaves
        // its field null.
        content = getIntent().getStringExtra("content");
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void initDatas() {

        tv_content_title.setText(title);

        // Wide viewport lets the page's viewport meta tag (width=device-width) set the layout
        // width. Zoom is turned off here and also by user-scalable=no in the markup.
        webview_content.getSettings().setUseWideViewPort(true);
        webview_content.getSettings().setSupportZoom(false);
        webview_content.getSettings().setBuiltInZoomControls(false);
        webview_content.getSettings().setDisplayZoomControls(false);
        webview_content.getSettings().setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes the WebView load resources such as the linked stylesheet without
        // using its cache.
        webview_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 显示的网页内容
        webview_content.loadDataWithBaseURL(null, getContentData(content), "text/html", "UTF-8", null);
    }



    @Override
    public void OnHttpTaskComplete(String result, int requestCode) {

    }

    @Override
    public void OnHttpNetWork(String result) {

    }

    @Override
    public void OnHttpFailure(String msg) {

    }

    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick(R.id.rlTitle)
    public void onClick(View v) {
        // Only the title bar is bound through @OnClick, so this switch has a single case, which
        // closes the screen.
        switch (v.getId()) {
            case R.id.rlTitle:
                finish();
                break;
        }
    }

    /**
     * Wraps the HTML fragment in a full document: a head with viewport and format-detection meta
     * tags and the detail.css stylesheet under Constant.MALL_URL, then the fragment as the body,
     * unescaped. StringBuffer appends a null fragment as the text "null".
     */
    private String getContentData(String content) {
        StringBuffer d = new StringBuffer();
        d.append("<html>");
        d.append("<head>");
        d.append("<meta http-equiv='Cache-control' content='max-age=1700'>");
        d.append("<meta name='viewport' content='user-scalable=no, width=device-width'>");
        d.append("<meta name='MobileOptimized’ content='320'>");
        d.append("<meta name='format-detection' content='telephone=no'>");
        d.append("<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>");
        d.append("<link rel='stylesheet' href='"+Constant.MALL_URL+"css/detail.css'/>");
        d.append("</head>");
        d.append("<body>");
        // 在这里将每一个单独的html页面内容拼接好供外面调用时使用
        d.append(content);
        d.append("</body>");
        d.append("</html>");
        return d.toString();
    }
}
