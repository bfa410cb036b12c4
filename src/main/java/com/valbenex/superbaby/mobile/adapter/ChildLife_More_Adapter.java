/*
 * Binds a list of ServiceDatasContent records to rows showing name, picture, area plus address,
 * distance and a collect control, and posts a collect request when the user taps the control on an
 * uncollected row. getView reuses rows through a ViewHodler kept in the view's tag. The tap
 * handler hands the record's oId and the row's icon to getCollection. getCollection needs a
 * logged-in member and an Activity context; on a 200 reply it broadcasts a collect event and
 * switches the icon to its pressed image.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.ServiceDatasContent;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildLife_More_Adapter extends BaseAdapter {

	/**
	 * The list is held by reference, so items the caller adds or removes show up after
	 * notifyDataSetChanged.
	 */
	ArrayList<ServiceDatasContent> arr;
	Context mContext;

	public ChildLife_More_Adapter(Context context, List<ServiceDatasContent> datas) {
		// The cast needs an ArrayList; any other List implementation throws ClassCastException
		// here.
		this.arr = (ArrayList<ServiceDatasContent>) datas;
		mContext = context;
	}

	@Override
	public int getCount() {
		return arr.size() > 0 ? arr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from the element's hashCode, not from its position.
		return arr.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceDatasContent data = arr.get(position);
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.find_serve_second_item_item, null);
			holder.pc_tv_nickname = (CustomFontTextView) convertView.findViewById(R.id.pc_tv_nickname);
			holder.pc_iv_head = (ImageView) convertView.findViewById(R.id.pc_iv_head);
			holder.pc_tv_account = (CustomFontTextView) convertView.findViewById(R.id.pc_tv_account);
			holder.btn_collect = (CustomFontTextView) convertView.findViewById(R.id.btn_myserve_collect);
			holder.pc_Distance = (CustomFontTextView) convertView.findViewById(R.id.pc_Distance);
			holder.rlCollect = (RelativeLayout) convertView.findViewById(R.id.lr);
			holder.ivCollect = (ImageView) convertView.findViewById(R.id.iv_collect);
			// Keeps the layout's own icon background so that the uncollected branch below can put
			// it back on a recycled row that showed the pressed icon.
			holder.defaultCollectBg = holder.ivCollect.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		holder.pc_tv_nickname.setText(data.name);
		BitmapUtil.getIntance(mContext).display(holder.pc_iv_head, data.mainPic);
		holder.pc_tv_account.setText((new StringBuilder()).append(data.areaName).append(data.addr).toString());

		// Distance comes in metres; show kilometres above 1000
		String distance = data.distance;
		try {
			// For example "2500" gives 2500 / 1000 = 2 and shows "2km", because integer division
			// drops the remainder, while "1000" is not above 1000 and shows "1000米".
			if (Long.parseLong(distance) > 1000){
				long count = Long.parseLong(distance) / 1000;
				holder.pc_Distance.setText(count + "km");
			} else {
				holder.pc_Distance.setText(distance + "米");
			}
		} catch (NumberFormatException e) {
			// A null or non-integer distance makes parseLong throw, so setText is skipped and
			// pc_Distance keeps whatever text it held before.
			e.printStackTrace();
		}

		// Only the exact string "1" counts as collected, and a null isCollect throws here. The
		// listener is cleared because a recycled row may still carry one from an uncollected item.
		if (data.isCollect.equals("1")) {
			holder.btn_collect.setText("已收藏");
			holder.ivCollect.setBackgroundResource(R.drawable.iv_collect_press_icon);
			holder.rlCollect.setOnClickListener(null);
		} else {
			holder.btn_collect.setText("收藏");
			holder.ivCollect.setBackgroundDrawable(holder.defaultCollectBg);

			// The anonymous listener can only capture a final variable, so the holder is copied
			// into one.
			final ViewHodler holderRef = holder;
			holder.rlCollect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String url = Constant.HTTP_URL_HEAD+"collection.collectService.action?";
					String bid = data.oId;

					// Passes this row's icon so that a successful reply can switch it to the
					// pressed image.
					getCollection(bid, url, holderRef.ivCollect);
				}
			});
		}
		return convertView;
	}

	class ViewHodler {
		CustomFontTextView pc_tv_nickname;
		ImageView pc_iv_head;
		CustomFontTextView pc_tv_account;
		CustomFontButton btn_detail;
		CustomFontTextView btn_collect;
		CustomFontTextView pc_Distance;
		RelativeLayout rlCollect;
		ImageView ivCollect;
		Drawable defaultCollectBg;
	};

	@SuppressWarnings("deprecation")
	public void getCollection(String bid, String url, final ImageView imgView) {
		// The cast requires mContext to be an Activity. No member info means the user is not
		// logged in, so they are sent to LoginActivity and no request is made.
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if (info == null) {
			IntentUtil.jump(mContext, LoginActivity.class);
		} else {

			// The request body is a single form field, param, that holds this JSON with the
			// channel, the token and the service id bid.
			JSONObject jb = new JSONObject();
			try {
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("bid", bid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			// A WebView created just for this call supplies the device browser's user agent for
			// the HTTP client.
			WebSettings settings = new WebView(mContext).getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			myClient.setTimeout(15000);
			myClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String result) {
					try {
						JSONObject jb = new JSONObject(result);
						// Only code 200 in the JSON body counts as success; any other code shows
						// the server's message as a toast.
						if (jb.getInt("code") == 200) {

							Intent intent = new Intent("com.valbenex.broadcastreceiverregister.service_collect");
							// The broadcast lets registered receivers react to the new collection.
							// Only the icon changes here; the label and the row's data stay as
							// they were.
							mContext.sendBroadcast(intent);
							
							imgView.setBackgroundResource(R.drawable.iv_collect_press_icon);
						} else {
							ToastUtil.show(mContext, jb.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				}
			});
		}
	}
}
