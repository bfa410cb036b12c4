/*
 * Shows an HTML page in a WebView with a heading above it, choosing its source from
 * Constant.USER_PROTOCAL. For 2 or 3, the intent's "content" extra is the HTML itself, and
 * initDatas shows it at once under a fixed heading. For any other value, the extra is treated as a
 * message id: setView sends a request with it, and OnHttpTaskComplete loads the returned body and
 * title. Every fragment passes through getContentData, which wraps it in a full page with viewport
 * tags and an absolute stylesheet link. Tapping the title bar closes the screen.
 */
package com.valbenex.superbaby.mobile.webview;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：html WebView显示（用户协议、积分规则或推送消息）
 */
public class ActivityExportHtml extends RootActivity {

	@ViewInject(R.id.tv_content)
	private CustomFontTextView ct_content;
	
	@ViewInject(R.id.webview_content)
	private WebView webview_content;
	
	private String protocal;
	
	private ArrayList<String> arr = new ArrayList<String>();

	private boolean is_number = false;

	private String id;
	
	@Override
	public void setView() {
		setContentView(R.layout.message_html);
		if(Constant.USER_PROTOCAL == 2 || Constant.USER_PROTOCAL == 3){
			// This must be set here in setView, because initDatas reads protocal for modes 2 and 3
			// and would otherwise wrap a null fragment.
			protocal = getIntent().getStringExtra("content");
		}
		else{
			id = getIntent().getStringExtra("content");
			arr.add(id);
			arr.add("");
			// The id followed by an empty string forms the parameter list for
			// NetGetAddress.getParams. Flag 0 is the value that OnHttpTaskComplete matches to
			// handle the reply.
			doRequest(
					NetGetAddress.getParams(1, arr, 15),
					Constant.HTTP_URL_HEAD+"pushMsg.qryPushMsgbyId.action?", "加载中...", 0, true);
		}
	}

	@Override
	public void initDatas() {
		// Clearing the cache and using LOAD_NO_CACHE means each page is built fresh from the
		// current string. Zoom is fully disabled here, unlike ActivityMSGHtml, and the
		// single-column layout fits the text to the screen width.
		webview_content.clearCache(true);
		webview_content.getSettings().setUseWideViewPort(true);
		webview_content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview_content.getSettings().setSupportZoom(false);
		webview_content.getSettings().setBuiltInZoomControls(false);
		webview_content.getSettings().setDisplayZoomControls(false);
		webview_content.getSettings().setDefaultTextEncodingName("UTF-8");
		webview_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// For any mode other than 2 or 3, nothing is loaded here, and the page arrives later
		// through OnHttpTaskComplete.
		if(Constant.USER_PROTOCAL == 2){
			ct_content.setText("用户协议");
			// The base URL is null, but the stylesheet link built in getContentData is absolute,
			// so it still resolves.
			webview_content.loadDataWithBaseURL(null, getContentData(protocal), "text/html", "UTF-8", null);
		}
		else if(Constant.USER_PROTOCAL == 3){
			ct_content.setText("积分规则");
			webview_content.loadDataWithBaseURL(null, getContentData(protocal), "text/html", "UTF-8", null);
		}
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
		case 0:
			try {
				JSONObject jb_content = new JSONObject(result);
				// Only code 200 shows content: data.conent is the HTML body and data.title is the
				// heading. Any other code toasts the server's message. A malformed reply or a
				// missing key is only printed, so the screen stays empty.
				if(jb_content.getInt("code") == 200){
					JSONObject jb_data = new JSONObject(jb_content.getString("data"));
					String content = jb_data.getString("conent");
					ct_content.setText(jb_data.getString("title"));
					webview_content.loadDataWithBaseURL(null, getContentData(content), "text/html", "UTF-8", null);
				}else{
					ToastUtil.show(ActivityExportHtml.this, jb_content.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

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
		// Inserts the fragment unescaped inside body, so its markup renders as HTML. A null
		// fragment is appended by StringBuffer as the text "null".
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
