/*
 * Lists circles, each with a name, a popularity count, a description, a picture and a join or exit
 * button. A tap on join posts straight to the join endpoint. A tap on exit first asks for
 * confirmation in a custom dialog, then posts to the exit endpoint. Both actions go through
 * sendIsExitOrJoin, which sends the member's token and the circle id as JSON. On a 200 code it
 * either removes the circle and refreshes the list, or shows a joined toast.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.CircleInfo;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCircleAdapter extends RootAdapter<CircleInfo> {
	/**
	 * This initializer runs after the super constructor, so getContext() already returns the
	 * context passed in. The adapter must therefore be built with an Activity, which is used to
	 * look up the logged-in member.
	 */
	Activity activity = (Activity) getContext();

	public MyCircleAdapter(Context context, List<CircleInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final List<CircleInfo> circleinfos = getData();
		CircleInfo info = circleinfos.get(position);
		ViewHolder viewholder;
		if (convertView == null) {

			viewholder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.go_area_list_item,
					null);

			viewholder.tvForumType = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_title);
			viewholder.tvForumHot = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_item_hot);
			viewholder.tvForumContent = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_item_content);
			viewholder.iv_headPic = (ImageView) convertView
					.findViewById(R.id.iv_forum_title);
			viewholder.isExitOrJoin = (CustomFontTextView) convertView
					.findViewById(R.id.tv_is_exit);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// attentionState "0" shows the join label and "1" shows the exit label.
		if (info.attentionState.equals("0")) {
			viewholder.isExitOrJoin.setText("加入");
		} else if (info.attentionState.equals("1")) {
			viewholder.isExitOrJoin.setText("退出");
		}
		viewholder.tvForumType.setText(info.name);
		// jnum follows a popularity label and precedes a people suffix, so a jnum of 12 gives
		// "热度:12人".
		viewholder.tvForumHot.setText("热度:" + info.jnum + "人");
		viewholder.tvForumContent.setText(info.remark);
		BitmapUtil.getIntance(getContext()).display(viewholder.iv_headPic,
				info.mainpicView);

		viewholder.isExitOrJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state is read from the list at click time, not from the bound info, so the
				// action matches whatever item is at this position when tapped.
				if (getData().get(position).attentionState.equals("0")) {
					String joinUlr = Constant.HTTP_URL_HEAD+"section.joinSection.action?";
					// Join passes position 0 because sendIsExitOrJoin uses the looked-up circle
					// only when isExit is true.
					sendIsExitOrJoin(getData().get(position).id, joinUlr,
							false, 0);
				} else if (getData().get(position).attentionState.equals("1")) {
					RelativeLayout rl_content = (RelativeLayout) LayoutInflater
							.from(mContext).inflate(R.layout.dialog_style_view,
									null);

					final Dialog dialog = new AlertDialog.Builder(mContext).create();
					// The dialog is not cancelable, so back or an outside tap cannot close it;
					// only the OK and cancel views dismiss it.
					dialog.setCancelable(false);
					dialog.show();

					// The custom layout is set after show() because the dialog builds its own
					// content when first shown, and that would replace a view set earlier.
					dialog.getWindow().setContentView(rl_content);
					CustomFontTextView tv_dialog_content = (CustomFontTextView) rl_content
							.findViewById(R.id.tv_dialog_content);
					CustomFontTextView dialog_ok = (CustomFontTextView) rl_content
							.findViewById(R.id.tv_dialog_ok);
					CustomFontTextView tv_dialog_cancel = (CustomFontTextView) rl_content
							.findViewById(R.id.tv_dialog_cancel);
					tv_dialog_content.setText("亲,真的要退出吗？我好不舍得你哟！");

					dialog_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String url = Constant.HTTP_URL_HEAD+"section.exitSection.action?";
							sendIsExitOrJoin(getData().get(position).id, url,
									true, position);
						}
					});

					tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			}
		});
		return convertView;
	}

	/**
	 * Posts a single form field, "param", holding JSON with the channel, the member's token id and
	 * the circle id. position selects the circle that is dropped after a successful exit.
	 */
	public void sendIsExitOrJoin(String cid, String url, final Boolean isExit,
			final int position) {
		MemberInfo info = RootApp.getMemberInfo(activity);
		final CircleInfo circle = getData().get(position);
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid", info.getTokenid());
			jb.put("id", cid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A new WebView supplies the device's WebView User-Agent string for the request. Creating
		// a WebView requires the UI thread, which click handlers run on.
		WebSettings settings = new WebView(getContext()).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// The timeout is 15000 ms, i.e. 15 seconds.
		myClient.setTimeout(15000);
		myClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					JSONObject jb = new JSONObject(arg2);
					// Only a JSON code of 200 counts as success. Other codes, and failures
					// reaching the empty onFailure, change nothing.
					if (jb.getInt("code") == 200) {
						if (isExit) {
							// Removes the circle object captured before the request rather than an
							// index, so the intended entry goes even if positions shifted while
							// the request was pending.
							getData().remove(circle);
							MyCircleAdapter.this.notifyDataSetChanged();
						} else {
							ToastUtil.show(getContext(), "加入成功");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		});
	}

	private class ViewHolder {
		ImageView iv_headPic;
		CustomFontTextView tvForumType, tvForumHot, tvForumContent,
				isExitOrJoin;
	}
}
