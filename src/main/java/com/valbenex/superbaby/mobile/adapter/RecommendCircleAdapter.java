/*
 * Lists recommended circles with name, member count, description and cover image, plus a button
 * that joins or leaves each circle. getView binds a RecommendData row and wires the button:
 * joining posts at once, while leaving first asks for confirmation in a custom dialog. Both paths
 * change the row's attentionState and Constant.MYCIRCLE_TIP before the server replies.
 * sendIsExitOrJoin posts the request, rolls those values back on failure, and changes the button
 * text only on a reply with code 200.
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
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.RecommendData;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCircleAdapter extends RootAdapter<RecommendData> {
	/**
	 * Field initializers run after super(context, data), so this cast sees what getContext()
	 * returns once RootAdapter is built, and throws ClassCastException if that is not an Activity.
	 */
	Activity activity = (Activity) getContext();

	public RecommendCircleAdapter(Context context, List<RecommendData> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.go_area_list_item,
					null);
			viewHolder.tvForumType = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_title);
			viewHolder.tvForumHot = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_item_hot);
			viewHolder.tvForumContent = (CustomFontTextView) convertView
					.findViewById(R.id.tv_forum_item_content);
			viewHolder.iv_headPic = (ImageView) convertView
					.findViewById(R.id.iv_forum_title);
			viewHolder.isExitOrJoin = (CustomFontTextView) convertView
					.findViewById(R.id.tv_is_exit);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvForumType
				.setText(getData().get(position).name);
		viewHolder.tvForumHot
				.setText("热度:" + getData().get(position).jnum + "人");
		viewHolder.tvForumContent
				.setText(getData().get(position).remark);

        BitmapUtil.getIntance(getContext()).display(viewHolder.iv_headPic, getData().get(position).mainpicView);
		// attentionState "0" means not joined and shows the join label, and "1" means joined and
		// shows the exit label; any other value leaves the recycled text as it was.
		if (getData().get(position).attentionState.equals("0")) {
			viewHolder.isExitOrJoin.setText("加入");
		} else if (getData().get(position).attentionState.equals("1")) {
			viewHolder.isExitOrJoin.setText("退出");
		}

		// Captured by the listener so the network callback can relabel the button this row held
		// when it was bound.
		final ViewHolder holder = viewHolder;
		viewHolder.isExitOrJoin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The state is read at click time, not bind time, so the value left by an
						// earlier click on this row decides whether this click joins or leaves.
						if (getData().get(
								position).attentionState
								.equals("0")) {

							String joinUlr = Constant.HTTP_URL_HEAD+"section.joinSection.action?";
							sendIsExitOrJoin(
									getData().get(position).id,
									joinUlr, false, holder.isExitOrJoin);

							// Set right after the request starts, before any reply; onFailure in
							// sendIsExitOrJoin undoes it.
							getData().get(position).attentionState = "1";
							Constant.MYCIRCLE_TIP = "1";

						} else if (getData().get(
								position).attentionState
								.equals("1")) {

							RelativeLayout layout = (RelativeLayout) LayoutInflater
									.from(mContext).inflate(
											R.layout.dialog_style_view, null);
							final Dialog dialog = new AlertDialog.Builder(
									mContext).create();
							dialog.setCancelable(false);// 点击Dialog以外不消失
							dialog.show();
							// dialog 的 layout显示
							dialog.getWindow().setContentView(layout);
							// 绑定控件
							CustomFontTextView tv_dialog_content = (CustomFontTextView) layout
									.findViewById(R.id.tv_dialog_content);
							CustomFontTextView dialog_ok = (CustomFontTextView) layout
									.findViewById(R.id.tv_dialog_ok);
							CustomFontTextView tv_dialog_cancel = (CustomFontTextView) layout
									.findViewById(R.id.tv_dialog_cancel);
							tv_dialog_content
									.setText("亲,真的要退出吗？我好不舍得你哟！");
							dialog_ok
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View arg0) {

											dialog.dismiss(); // 取消dialog

											String url = Constant.HTTP_URL_HEAD+"section.exitSection.action?";
											// The exit request passes isExit true, so a failed
											// exit restores the joined state "1".
											sendIsExitOrJoin(
													getData().get(
															position).id,
													url, true,
													holder.isExitOrJoin);
											getData()
													.get(position).attentionState = "0";
											Constant.MYCIRCLE_TIP = "0";
										}
									});

							tv_dialog_cancel
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {

											dialog.dismiss(); // 取消dialog
										}
									});
						}

					}
				});
		return convertView;
	}
	
	/**
	 * 加入或退出圈子
	 * 
	 * @param cid
	 * @param url
	 */
	public void sendIsExitOrJoin(final String cid, String url,
			final Boolean isExit, final CustomFontTextView text) {

		// The signed-in member's token goes with every request; the activity field supplies the
		// context for looking it up.
		MemberInfo info = RootApp.getMemberInfo(activity);
		JSONObject jb = new JSONObject();
		// A JSONException here is only printed, and the request is still sent with whatever fields
		// were added before it.
		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid", info.getTokenid());
			jb.put("id", cid);
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();

		// The whole JSON object travels as one form field named param.
		params.put("param", jb.toString());

		AsyncHttpClient myClient = new AsyncHttpClient();

		// A throwaway WebView supplies the device's browser user-agent string for the HTTP client,
		// and requests time out after 15000 ms.
		WebSettings settings = new WebView(getContext()).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);

		myClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// Restores the state from before the click, so a failed exit goes back to "1" and
				// a failed join back to "0". Every entry with the same id is restored, and the
				// button text is left as it was.
				for (RecommendData d : getData()) {
					if (cid.equals(d.id)) {
						d.attentionState = isExit ? "1" : "0";
					}
				}
				Constant.MYCIRCLE_TIP = isExit ? "1" : "0";
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				JSONObject obj;
				try {
					obj = new JSONObject(result);
					// Any other code leaves the label unchanged, while attentionState keeps the
					// value set at click time.
					if (obj.getInt("code") == 200) {
						if (isExit) {
							
							text.setText("加入");
						} else {
							ToastUtil.show(
									getContext(), "加入成功");
							text.setText("退出");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class ViewHolder {
		CustomFontTextView tvForumType;
		CustomFontTextView tvForumHot;
		CustomFontTextView tvForumContent;
		ImageView iv_headPic;
		CustomFontTextView isExitOrJoin;
	}
}
