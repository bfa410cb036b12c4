/*
 * Renders each pending order group as a row with its shop name, main picture, a one-based sequence
 * number and a nested product list driven by MyOrderTempItemAdapter. A button on each row calls
 * setH5Address with the group's shopId. That method first asks the server for a token, then opens
 * the confirm-order page in ActivityWebview with the token as the ak query parameter. Without
 * member info the user is sent to LoginActivity instead.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyOrderTempLevel3;
import com.valbenex.superbaby.mobile.entity.MyOrderTempLevel4;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ListViewUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单适配器
 */
public class MyOrderTempListAdapter extends RootAdapter<MyOrderTempLevel3> {
	public MyOrderTempListAdapter(Context context, List<MyOrderTempLevel3> data) {
		super(context, data);
	}

	/**
	 * rlShopInfo, llCount and viewLine are always shown or hidden together by initProductDate.
	 */
	private class ViewHolder {
		CustomFontTextView shopName;
		CustomFontTextView orderstate;
		CustomFontTextView orderno;
		ImageView ivItemPic;
		CustomFontTextView tvNum;
		public RelativeLayout rlShopInfo;
		public LinearLayout llCount;
		CustomFontTextView btn_order_delete;
		private ListView gooodslist;
		View viewLine;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.my_order_list_item,null);
			vh = new ViewHolder();
			vh.shopName = ((CustomFontTextView) convertView.findViewById(R.id.tvShopName));
			vh.orderstate = ((CustomFontTextView) convertView.findViewById(R.id.tvOrderstate));
			vh.gooodslist = ((ListView) convertView.findViewById(R.id.lv_order_products_list));
			vh.ivItemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
			vh.rlShopInfo = ((RelativeLayout) convertView.findViewById(R.id.rl_shop_info));
			vh.llCount = ((LinearLayout) convertView.findViewById(R.id.ll_count));
			vh.btn_order_delete = (CustomFontTextView) convertView.findViewById(R.id.btn_order_delete);
			vh.tvNum = (CustomFontTextView)convertView.findViewById(R.id.tvNum);
			vh.viewLine = convertView.findViewById(R.id.view_line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final MyOrderTempLevel3 data = getData().get(position);
		vh.shopName.setText(data.shopName);
		BitmapUtil.getIntance(mContext).display(vh.ivItemPic, data.mainPic);
		// Shows the position counted from one, so the first row reads "1".
		vh.tvNum.setText(String.valueOf(position+1));
		// Runs on every bind, so a recycled row gets a fresh inner adapter holding its own
		// products.
		initProductDate(data.prods, vh);
		// The listener is replaced on each bind so it captures this row's shopId rather than a
		// previous item's.
		vh.btn_order_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setH5Address(data.shopId);
			}
		});
		return convertView;
	}

	/**
	 * With products, shows the shop block, count area and divider and fills the inner ListView;
	 * with an empty list it hides all three and does not touch the inner adapter.
	 */
	private void initProductDate(List<MyOrderTempLevel4> items, ViewHolder holder) {
		if (items.size() > 0) {
			holder.rlShopInfo.setVisibility(View.VISIBLE);
			holder.llCount.setVisibility(View.VISIBLE);
			holder.viewLine.setVisibility(View.VISIBLE);
			MyOrderTempItemAdapter goodItemAdapter = new MyOrderTempItemAdapter(mContext, items);
			holder.gooodslist.setAdapter(goodItemAdapter);
			// Called after setAdapter so the helper works on the new inner rows of this nested
			// ListView.
			ListViewUtils.setListViewHeightBasedOnChildren(holder.gooodslist);
		} else {
			holder.viewLine.setVisibility(View.GONE);
			holder.rlShopInfo.setVisibility(View.GONE);
			holder.llCount.setVisibility(View.GONE);

		}

	}
	
	/**
	 * Needs a logged-in member: fetches a token from member.createToken and only builds the web
	 * page URL once that call returns code 200.
	 */
	public void setH5Address(final String shopId) {
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if (info == null) {
			// 跳转到登陆页面
			IntentUtil.jump(mContext, LoginActivity.class);
		} else {
			JSONObject jb = new JSONObject();
			try {
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			WebView mWebView = new WebView(getContext()); 
			WebSettings settings = mWebView.getSettings(); 
			String ua = settings.getUserAgentString(); 
			myClient.setUserAgent(ua);
			myClient.setTimeout(15000);
			String url = Constant.HTTP_URL_HEAD+"member.createToken.action?";
			myClient.post(url, params, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					JSONObject jb_del;
					try {
						jb_del = new JSONObject(result);
						// Any code other than 200 ends here with no message; only transport or
						// HTTP errors show a toast.
						if (jb_del.getInt("code") == 200) {
							String data = jb_del.getString("data");
							// For shopId "88" and token "abc" this gives MALL_URL +
							// "comfirmorder/88?ak=abc".
							String url = Constant.MALL_URL+"comfirmorder/"+shopId+"?ak="+data;
							Intent intent = new Intent(mContext,ActivityWebview.class);
							intent.putExtra("url",url);
							// ActivityWebview receives the built URL and the type "orderInfo" as
							// extras.
							intent.putExtra("type", "orderInfo");
							mContext.startActivity(intent); 
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
 
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					ToastUtil.show(mContext, "获取ak失败");
				} 
			});
		}

	}
}
