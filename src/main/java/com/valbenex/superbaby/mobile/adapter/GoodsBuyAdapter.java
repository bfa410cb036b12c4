/*
 * Lists the shops that offer an item, with picture, name, address, distance and description. Each
 * row has a collect button and a buy button. Collecting posts the item id and, on success, marks
 * the matching entries and redraws the list. Buying first fetches a token from the server, then
 * opens a web page for that shop and item inside ActivityWebview. Both actions need a logged-in
 * member and send the user to login otherwise.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SidedishDetailsLevel5;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsBuyAdapter extends RootAdapter<SidedishDetailsLevel5> {

	/**
	 * Caches the row's views in the row's tag so that recycled rows skip the view lookups.
	 */
	private class ViewHolder {
		ImageView goods_iv_head;
		CustomFontTextView tv_shopName;
		CustomFontTextView tv_address;
		CustomFontTextView tv_distance;
		CustomFontTextView goods_tv_shopInfot;
		CustomFontButton btn_goods_detail_collect;
		CustomFontButton btn_buy;
	}

	public GoodsBuyAdapter(Context context, List<SidedishDetailsLevel5> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// final so that the click handlers below keep this row's item.
		final SidedishDetailsLevel5 info = getData().get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.goods_detail_item, null);
			holder.goods_iv_head = (ImageView) convertView.findViewById(R.id.goods_iv_head);
			holder.tv_shopName = (CustomFontTextView) convertView.findViewById(R.id.tv_shopName);
			holder.tv_address = (CustomFontTextView) convertView.findViewById(R.id.goods_tv_address);
			holder.tv_distance = (CustomFontTextView) convertView.findViewById(R.id.goods_tv_distance);
			holder.goods_tv_shopInfot = (CustomFontTextView) convertView.findViewById(R.id.goods_tv_shopInfot);
			holder.btn_goods_detail_collect = (CustomFontButton) convertView.findViewById(R.id.btn_goods_detail_collect);
			holder.btn_buy = (CustomFontButton) convertView.findViewById(R.id.btn_buy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_shopName.setText(info.name);
		holder.tv_address.setText(info.areaName + info.addr);
		// distance is parsed as a whole number of meters, so a non-numeric value throws. Above
		// 1000 it is shown as whole kilometers, cut down rather than rounded: "2500" gives "2km",
		// while "1000" stays "1000米".
		if (Long.parseLong(info.distance) > 1000) {
			long distance = Long.parseLong(info.distance) / 1000;
			holder.tv_distance.setText(distance + "km");
		} else {
			holder.tv_distance.setText(info.distance + "米");
		}
		BitmapUtil.getIntance(mContext).display(holder.goods_iv_head, info.mainPic);
		holder.goods_tv_shopInfot.setText(info.descp);
		// An item that is already collected shows the collected label and has its click listener
		// cleared, so a recycled button does not keep a handler from another row.
		if (info.isCollect.equals("1")) {
			holder.btn_goods_detail_collect.setText("已收藏");
			holder.btn_goods_detail_collect.setOnClickListener(null);
		} else {
			holder.btn_goods_detail_collect.setText("收藏");
			holder.btn_goods_detail_collect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getGoodsCollect(info.itemId, getData());
				}
			});
		}
		// Set again on every bind, so the handler always carries this row's shopId and itemId.
		holder.btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setH5Address(info.shopId, info.itemId);
			}
		});

		return convertView;
	}

	/**
	 * Posts bid as the item to collect. On code 200, each entry of arr whose itemId equals bid is
	 * marked "1" and the whole list is redrawn.
	 */
	public void getGoodsCollect(final String bid, final List<SidedishDetailsLevel5> arr) {
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if (info == null) {
			IntentUtil.jump(mContext, LoginActivity.class);
		}else{
			// Same envelope as the other requests: a JSON object with the channel code, the
			// session token and the item id, sent as the form field "param".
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
			// The user agent comes from a new WebView, so this must run on the UI thread. Requests
			// time out after 15000 ms.
			WebSettings settings = new WebView(getContext()).getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			myClient.setTimeout(15000);
			String url = Constant.HTTP_URL_HEAD+"collection.collectProd.action?";
			myClient.post(url, params, new TextHttpResponseHandler() {
	
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject jb_del = new JSONObject(arg2);
						if (jb_del.getInt("code") == 200) {
							for (int i = 0; i < arr.size(); i++) {
								if (bid.equals(arr.get(i).itemId)) {
									arr.get(i).setIsCollect("1");
								}
							}
							// Redrawing rebinds the changed rows, which then show the collected
							// label and lose their click handler.
							GoodsBuyAdapter.this.notifyDataSetChanged();
						}else{
							// A reply that is not 200 shows the server's message; a network
							// failure shows a fixed toast instead.
							ToastUtil.show(mContext, jb_del.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					ToastUtil.show(mContext, "设置失败");
				}
			});
		}
	}

	/**
	 * Takes two steps. It first requests a token for the member, and only after that succeeds does
	 * it open the page for shopId and itemId in the app's web view.
	 */
	public void setH5Address(final String shopId, final String itemId) {
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if (info == null) {
			IntentUtil.jump(mContext, LoginActivity.class);
		}else{
			JSONObject jb = new JSONObject();
			try {
				// Uses a different channel code from the collect request, and sends no item ids,
				// since only the token is requested here.
				jb.put("fromChannel", "100005");
				jb.put("tokenid", info.getTokenid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			WebSettings settings = new WebView(getContext()).getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			myClient.setTimeout(15000);
			String url = Constant.HTTP_URL_HEAD+"member.createToken.action?";
			myClient.post(url, params, new TextHttpResponseHandler() {
	
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject jb_del = new JSONObject(arg2);
						if (jb_del.getInt("code") == 200) {
							String data = jb_del.getString("data");
							// The token from "data" is appended as the ak query parameter. For
							// example, shopId "12", itemId "34" and data "abc" give
							// GET_GOOD_ADDRESS followed by "12/34?ak=abc".
							String url = Constant.GET_GOOD_ADDRESS + shopId + "/" + itemId + "?ak=" + data;
							Intent intent = new Intent(mContext, ActivityWebview.class);
							intent.putExtra("url", url);
							// A reply other than 200 opens nothing and shows no message.
							mContext.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onFailure(int code, Header[] headers, String respanse, Throwable arg3) {
					ToastUtil.show(mContext, "获取ak失败");
				}
			});
		}
	}
}
