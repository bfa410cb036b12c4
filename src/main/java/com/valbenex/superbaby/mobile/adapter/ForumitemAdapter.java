/*
 * Shows each forum section in a list row with its title, popularity, description, picture and a
 * join/leave button, and sends the join or leave request to the server. getView binds a ForumInfo
 * and attaches a click handler to the button area. Joining is sent at once; leaving first asks the
 * user in a confirmation dialog. Both paths go through sendIsExitOrJoin. On success it rewrites
 * attentionState on every matching item in the adapter's list, relabels the button and broadcasts
 * an update. The list and the color chosen at construction are the state shared between binding
 * and the request callbacks.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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
import com.valbenex.superbaby.mobile.entity.ForumInfo;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumitemAdapter extends RootAdapter<ForumInfo> {

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups; rlJoin is the clickable area around the join/leave label.
	 */
	private class ViewHolder {
		CustomFontTextView tvForumTitle;// 论坛标题
		CustomFontTextView tvForumHot;// 论坛热度
		CustomFontTextView tvForumContent;// 论坛内容
		CustomFontTextView isExitOrJoin;// 是否加入
		RelativeLayout rlJoin;
		ImageView iv_headPic;

	}

	// 屏幕颜色
	String color = null;
	/**
	 * Runs once per adapter, after the RootAdapter constructor and before color is assigned; the
	 * cast fails unless the context is an Activity.
	 */
	Activity activity = (Activity) getContext();

	/**
	 * color selects the button styling in getView: "red", "yellow" or "blue"; null, empty or any
	 * other value keeps the layout's own style.
	 */
	public ForumitemAdapter(Context context, List<ForumInfo> data, String color) {
		super(context, data);
		this.color = color;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A new row is inflated and its holder stored as the tag; a recycled row gets its holder
		// back from that tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.go_area_list_item, null);
			holder.tvForumTitle = (CustomFontTextView) convertView.findViewById(R.id.tv_forum_title);
			holder.tvForumHot = (CustomFontTextView) convertView.findViewById(R.id.tv_forum_item_hot);
			holder.tvForumContent = (CustomFontTextView) convertView.findViewById(R.id.tv_forum_item_content);
			holder.isExitOrJoin = (CustomFontTextView) convertView.findViewById(R.id.tv_is_exit);
			holder.iv_headPic = (ImageView) convertView.findViewById(R.id.iv_forum_title);
			holder.rlJoin = (RelativeLayout) convertView.findViewById(R.id.rl6);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A missing color or drawable resource is only logged, so the row is still bound with its
		// default styling.
		try {
			if (color != null && !color.equals("")) {
				if (color.equals("red")) {
					holder.isExitOrJoin.setTextColor(getContext().getResources().getColor(R.color.red_text));
					holder.isExitOrJoin.setBackgroundResource(R.drawable.forum_stroke);
				} else if (color.equals("yellow")) {
					holder.isExitOrJoin.setTextColor(getContext().getResources().getColor(R.color.yellow_text));
					holder.isExitOrJoin.setBackgroundResource(R.drawable.yellow_forum_stroke);
				} else if (color.equals("blue")) {
					holder.isExitOrJoin.setTextColor(getContext().getResources().getColor(R.color.blue_text));
					holder.isExitOrJoin.setBackgroundResource(R.drawable.bule_forum_stroke);
				}
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// "0" shows the join label and "1" shows the leave label; any other value keeps whatever
		// text the recycled row already had.
		if (getData().get(position).attentionState.equals("0")) {
			holder.isExitOrJoin.setText("加入");
		} else if (getData().get(position).attentionState.equals("1")) {
			holder.isExitOrJoin.setText("退出");
		}
		if (getData().get(position).mainpicView != null) {
			BitmapUtil.getIntance(getContext()).display(holder.iv_headPic, getData().get(position).mainpicView);
		}

		holder.tvForumTitle.setText(getData().get(position).name);
		holder.tvForumHot.setText("热度:" + getData().get(position).jnum + "人");
		holder.tvForumContent.setText(getData().get(position).remark);
		// The item is read again from getData() inside the handler, so a click acts on the state
		// as it is at click time, including changes made by an earlier request.
		holder.rlJoin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getData().get(position).attentionState.equals("0")) {
					// 加入帖子
					String url = Constant.HTTP_URL_HEAD+"section.joinSection.action?";
					sendIsExitOrJoin(getData().get(position).id, url, false, holder.isExitOrJoin);
				} else {
					// 点击退出出现dialog
					RelativeLayout rl = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_style_view, null);
					// The dialog cannot be closed with the back key, so only the two buttons
					// dismiss it.
					final Dialog dialog = new AlertDialog.Builder(mContext).create();
					dialog.setCancelable(false);
					dialog.show();
					// The custom layout is set after show(), because AlertDialog installs its own
					// content when it is first shown and would replace a view set before that.
					dialog.getWindow().setContentView(rl);
					CustomFontTextView tv_dialog_content = (CustomFontTextView) rl.findViewById(R.id.tv_dialog_content);
					CustomFontTextView dialog_ok = (CustomFontTextView) rl.findViewById(R.id.tv_dialog_ok);
					CustomFontTextView tv_dialog_cancel = (CustomFontTextView) rl.findViewById(R.id.tv_dialog_cancel);
					tv_dialog_content.setText("亲,真的要退出吗？我好不舍得你哟！");
					dialog_ok.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							String url = Constant.HTTP_URL_HEAD+"section.exitSection.action?";
							sendIsExitOrJoin(getData().get(position).id, url, true, holder.isExitOrJoin);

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

	// 是否加入获取数据
	public void sendIsExitOrJoin(final String cid, String url, final Boolean isExit, final CustomFontTextView text) {
		// Without a logged-in member, this opens the login screen and sends nothing.
		MemberInfo info = RootApp.getMemberInfo(activity);
		if (info == null) {
			IntentUtil.jump(activity, LoginActivity.class);
		}else{
			// The server expects a single form field "param" that holds this JSON object as text,
			// with the channel code, the session token and the section id.
			JSONObject jb = new JSONObject();
			try {
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("id", cid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			// Builds a throwaway WebView to borrow its user agent, so this must run on the UI
			// thread, as it does from the click handlers. Requests time out after 15000 ms.
			WebSettings settings = new WebView(getContext()).getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			myClient.setTimeout(15000);
			myClient.post(url, params, new TextHttpResponseHandler() {
	
				// A failed request shows nothing, and the label and the list stay unchanged.
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				}
	
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject jb = new JSONObject(arg2);
						// Only code 200 counts as success; any other code shows the server's
						// "message" as a toast.
						if (jb.getInt("code") == 200) {
							// Every item with the same id is updated, duplicates included. Leaving
							// sets "0" and joining sets "1", so the next getView and the next
							// click see the new state.
							for (ForumInfo item : getData()) {
								if (cid.equals(item.id)) {
									item.attentionState = isExit ? "0" : "1";
								}
							}
							// The label passed in is set directly, without notifyDataSetChanged;
							// only a successful join shows a toast.
							if (isExit) {
								text.setText("加入");
							} else {
								ToastUtil.show(getContext(), "加入成功");
								text.setText("退出");
							}
							// Tells other components that membership changed, so they can reload
							// the popularity count.
							Intent intent = new Intent("com.valbenex.broadcastreceiverregister.updatehot");
							getContext().sendBroadcast(intent);
						}else{
							ToastUtil.show(getContext(), jb.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

}
