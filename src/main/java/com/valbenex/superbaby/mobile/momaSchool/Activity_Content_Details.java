/*
 * Shows one content article. The id, title and classification arrive as intent extras, and a
 * content request is sent. Its JSON reply fills the title views, and a WebView shows the article
 * HTML after getContentData wraps it. The collect button sends a second request. The two replies
 * are told apart by the type number passed to doRequest, 0 for loading and 1 for collecting, which
 * OnHttpTaskComplete switches on. The parsed reply is kept in content so the collect click can
 * read the article id from it.
 */
package com.valbenex.superbaby.mobile.momaSchool;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.ContentLevel1;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 内容详情
 * 
 **/
public class Activity_Content_Details extends RootActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_know_details_title)
	private CustomFontTextView tv_know_details_title;
	@ViewInject(R.id.tv_know_details_content)
	private WebView tv_know_details_content;
	@ViewInject(R.id.btn_know_collect)
	private TextView know_collect;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_name;
	@ViewInject(R.id.tv_know_details_catalogue)
	private CustomFontTextView tv_know_catalogue;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	private int pageNum = 1;
	/**
	 * Request parameters in order: the article id, then the member token, or an empty string when
	 * no member is logged in.
	 */
	ArrayList<String> title_params = new ArrayList<String>();
	private String classification;
	private String title;
	private ContentLevel1 content;

	@Override
	public void setView() {
		setContentView(R.layout.activity_editinfo_nutritious_view);

		String id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		classification = getIntent().getStringExtra("classification");
		MemberInfo member = RootApp.getMemberInfo(Activity_Content_Details.this);
		title_params.add(id);
		// Both branches send the same request and differ only in the second parameter, so a user
		// who is not logged in still gets the article.
		if (member == null) {
			title_params.add("");
			doRequest(NetGetAddress.getParams(1, title_params, 15), Constant.HTTP_URL_HEAD+"content.getContent.action?", "加载中...", 0, true);
		} else {
			title_params.add(member.getTokenid());
			doRequest(NetGetAddress.getParams(1, title_params, 15), Constant.HTTP_URL_HEAD+"content.getContent.action?", "加载中...", 0, true);
		}

	}

	@Override
	public void initDatas() {
		// Needs the "title" extra to be present, because a null title makes equals throw. A title
		// of "1" hides the breadcrumb; any other value shows it as title>classification, for
		// example "喂养>辅食".
		if (title.equals("1")) {
			tv_know_catalogue.setVisibility(View.GONE);
		} else {
			tv_know_catalogue.setText(title + ">" + classification);
		}

	}

	/**
	 * Wraps an HTML fragment in a full page with viewport, caching and format-detection meta tags
	 * plus the detail stylesheet from Constant.MALL_URL. For "<p>hi</p>" the result ends in
	 * "<body><p>hi</p></body></html>".
	 */
	private String getContentData(String data) {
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

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			content = JsonUtils.parseObjectJSON(result, ContentLevel1.class);
			// A code other than 200 shows the server message as a toast and leaves the views
			// untouched.
			if (content.code == 200) {
				tv_name.setText(content.data.title);
				tv_know_details_title.setText(content.data.title);
				// isCollect "1" means the article is already collected. The button then shows the
				// pressed icon and stops taking clicks, the same state a successful collect reply
				// sets in case 1.
				if (content.data.isCollect.equals("1")) {
					know_collect.setBackgroundResource(R.drawable.iv_collect_press_icon);
					know_collect.setClickable(false);
				}

				tv_know_details_content.getSettings().setUseWideViewPort(true);
				tv_know_details_content.getSettings().setSupportZoom(true);
				tv_know_details_content.getSettings().setBuiltInZoomControls(true);
				tv_know_details_content.getSettings().setDisplayZoomControls(false);
				tv_know_details_content.getSettings().setDefaultTextEncodingName("UTF-8");
				tv_know_details_content.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				// A null base URL is passed, so relative links inside the fragment have no base to
				// resolve against; the stylesheet link is absolute.
				tv_know_details_content.loadDataWithBaseURL(null, getContentData(content.data.content), "text/html", "UTF-8", null);

			} else {
				ToastUtil.show(getApplicationContext(), content.message);
			}
			break;
		case 1:
			try {
				JSONObject jb_collection = new JSONObject(result);
				// A reply without a "code" key throws JSONException, which is only printed, so no
				// toast appears.
				int code = jb_collection.getInt("code");
				if (code == 200) {
					ToastUtil.show(this, "收藏成功");
					know_collect.setBackgroundResource(R.drawable.iv_collect_press_icon);
					know_collect.setClickable(false);
				} else {
					ToastUtil.show(this, jb_collection.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 隐藏控制按钮
	 * 
	 * @param view
	 */
	public void setZoomControlGone(View view) {
		// Replaces the WebView's private mZoomButtonsController field with a new controller whose
		// zoom controls are hidden. If the running platform has no such field,
		// NoSuchFieldException is caught and the WebView is left as it was.
		Field mZoomButtonsController;
		try {
			mZoomButtonsController = WebView.class.getDeclaredField("mZoomButtonsController");
			mZoomButtonsController.setAccessible(true);
			ZoomButtonsController mZoomButtonsController2 = new ZoomButtonsController(view);
			mZoomButtonsController2.getZoomControls().setVisibility(View.GONE);
			try {
				mZoomButtonsController.set(view, mZoomButtonsController2);
			} catch (IllegalArgumentException e) {

				e.printStackTrace();
			} catch (IllegalAccessException e) {

				e.printStackTrace();
			}
		} catch (SecurityException e) {

			e.printStackTrace();
		} catch (NoSuchFieldException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.btn_know_collect, R.id.rlTitle })
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_know_collect:
			// 收藏
			ArrayList<String> arr = new ArrayList<String>();
			MemberInfo member = RootApp.getMemberInfo(this);
			// Without a logged-in member the user is sent to login and this screen closes. A click
			// that comes before the content reply, while content is still null, does nothing.
			if (member == null) {
				IntentUtil.jump(this, LoginActivity.class);
				finish();
			} else if (content != null && content.data != null) {
				arr.add(content.data.id);
				arr.add(member.getTokenid());
				// Sent with type 1, so the reply lands in case 1 of OnHttpTaskComplete. pageNum is
				// never changed here and stays 1.
				doRequest(NetGetAddress.getParams(pageNum, arr, 28), Constant.HTTP_URL_HEAD+"collection.collectCont.action?", "收藏中...", 1, true);
			}
			break;
		case R.id.rlTitle:
			// 结束当前Acitivity
			finish();
			break;
		default:
			break;
		}
	}
}
