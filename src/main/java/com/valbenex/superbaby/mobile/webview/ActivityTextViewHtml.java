/*
 * Renders HTML in a TextView rather than a WebView, using Html.fromHtml with MyImageGetter for
 * images and MyTagHandler for extra tags. The intent's "content" extra decides the path. If it is
 * all digits, it is a message id: setView requests that message, and OnHttpTaskComplete renders
 * its body and title. Otherwise initDatas renders the extra directly. is_number, set in setView,
 * carries that choice into initDatas. Tapping the title bar closes the screen.
 */
package com.valbenex.superbaby.mobile.webview;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.html.MyImageGetter;
import com.valbenex.superbaby.mobile.html.MyTagHandler;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：html TextView显示（内容为数字时按消息id加载）
 */
public class ActivityTextViewHtml extends RootActivity {

	@ViewInject(R.id.tv_html_content)
	private TextView tv_content;
	
	@ViewInject(R.id.tv_content)
	private CustomFontTextView ct_content;
	
	private String content;

	private ArrayList<String> arr = new ArrayList<String>();

	private boolean is_number = false;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_html);
		content = getIntent().getStringExtra("content");
		// isNumeric runs on the raw extra, so a missing extra makes Pattern.matcher throw a
		// NullPointerException here.
		is_number = isNumeric(content);
		if(is_number){
			arr.add(content);
			arr.add("");
			// Flag 0 routes the reply to case 0 of OnHttpTaskComplete. The parameters are the id
			// followed by an empty string.
			doRequest(
					NetGetAddress.getParams(1, arr, 15),
					Constant.HTTP_URL_HEAD+"pushMsg.qryPushMsgbyId.action?", "加载中...", 0, true);
		}
	    }

	@Override
	public void initDatas() {
		// When a request was sent, the view stays empty until the reply arrives.
		if(!is_number){
			Spanned sp = Html.fromHtml(content, new MyImageGetter(this, tv_content), new MyTagHandler(this));
			tv_content.setText(sp);
			// LinkMovementMethod makes link spans in the rendered text respond to taps.
			tv_content.setMovementMethod(LinkMovementMethod.getInstance());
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
				// On code 200, the reply's data.conent replaces content and is rendered, and
				// data.title becomes the heading. Other codes toast the server message. JSON
				// errors are only printed.
				if(jb_content.getInt("code") == 200){
					JSONObject jb_data = new JSONObject(jb_content.getString("data"));
					content = jb_data.getString("conent");
					Spanned sp = Html.fromHtml(content, new MyImageGetter(this, tv_content), new MyTagHandler(this));
					tv_content.setText(sp);
					tv_content.setMovementMethod(LinkMovementMethod.getInstance());
					ct_content.setText(jb_data.getString("title"));
				}else{
					ToastUtil.show(ActivityTextViewHtml.this, jb_content.getString("message"));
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
	
	/**
	 * Matches the whole string against zero or more digits: "12345" gives true, "12a" gives false,
	 * and the empty string gives true, which sends a request with an empty id.
	 */
	public boolean isNumeric(String str){ 
		   Pattern pattern = Pattern.compile("[0-9]*"); 
		   Matcher isNum = pattern.matcher(str);
		   if( !isNum.matches() ){
		       return false; 
		   } 
		   return true; 
		}
}
