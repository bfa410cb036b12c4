/*
 * Displays the HTML fragment from the intent's "content" extra in a WebView, after getContentData
 * wraps it into a full page with viewport tags and a stylesheet link. setView must store the extra
 * before initDatas loads it. No request is sent, so OnHttpTaskComplete ignores every flag. Unlike
 * ActivityExportHtml, zooming is allowed, and the heading is left as the layout sets it. Tapping
 * the title bar finishes the activity.
 */
package com.valbenex.superbaby.mobile.webview;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class ActivityMSGHtml extends RootActivity {

	@ViewInject(R.id.tv_content)
	private CustomFontTextView ct_content;

	@ViewInject(R.id.webview_content)
	private WebView webview_content;

	private String content;

	private ArrayList<String> arr = new ArrayList<String>();

	private boolean is_number = false;

	@Override
	public void setView() {
		setContentView(R.layout.message_html);
		// The extra is used as-is as HTML. If it is missing, content is null, and the page shows
		// the text "null".
		content = getIntent().getStringExtra("content");
	    }

	@Override
	public void initDatas() {
		webview_content.clearCache(true);
		webview_content.getSettings().setUseWideViewPort(true);
		// Built-in zoom is on while the on-screen zoom buttons are hidden, which leaves pinch
		// gestures as the only way to zoom.
		webview_content.getSettings().setSupportZoom(true);
		webview_content.getSettings().setBuiltInZoomControls(true);
		webview_content.getSettings().setDisplayZoomControls(false);
		webview_content.getSettings().setDefaultTextEncodingName("UTF-8");
		webview_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A null base URL still lets the absolute stylesheet link load.
		webview_content.loadDataWithBaseURL(null, getContentData(content), "text/html", "UTF-8", null);
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@Override
	public void OnHttpTaskComplete(String result, int flag) {
		switch (flag) {
		default:
			break;
		}
	}

	@OnClick(R.id.rlTitle)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;

		default:
			break;
		}
	}
	
	//html数据  
	private String getContentData(String data){  
		// The fragment goes into body unescaped, so any markup in it renders. StringBuffer turns a
		// null fragment into "null".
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
		d.append(data);
		d.append("</body>");
		d.append("</html>");
		return d.toString();  
	}  
}
