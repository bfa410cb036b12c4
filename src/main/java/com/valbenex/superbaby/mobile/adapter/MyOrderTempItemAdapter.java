/*
 * Binds each product of a pending order to a row showing its picture, name, price, colour, size
 * and quantity, and wires a delete button and plus/minus icons on every row. The delete button
 * opens a confirm dialog whose OK path calls setDeleteID. The plus and minus icons call
 * setEditNumber with the stored quantity shifted by one. Both methods post a JSON string built
 * from the member's token to a shop-car endpoint, and on a code of 200 they send the same
 * broadcast rather than changing this adapter's own list.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyOrderTempLevel4;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;
import com.valbenex.superbaby.mobile.widget.NumEditText;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单 商品的适配器
 */
public class MyOrderTempItemAdapter extends RootAdapter<MyOrderTempLevel4> {
	public MyOrderTempItemAdapter(Context context, List<MyOrderTempLevel4> data) {
		super(context, data);
	}

	/**
	 * Caches the row's views in the row's tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView ivItemPic;
		TextView tvItemName;
		NumEditText tvNum;
		TextView tvPrice;
		TextView tvColor;
		TextView tvSpec;
		Button bt_shop_detele;
		ImageView iv_product_num_add;
		ImageView iv_product_num_des;
	}

	/**
	 * Reuses a recycled row through its ViewHolder tag, then rebinds every field and replaces all
	 * three click listeners, so a recycled row never keeps the handlers of the item it showed
	 * before.
	 */
	@SuppressWarnings({ "deprecation", "static-access" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.order_items, null);
			vh = new ViewHolder();
			vh.ivItemPic = (ImageView) convertView.findViewById(R.id.ivItemPic);
			vh.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
			vh.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			vh.tvColor = (TextView) convertView.findViewById(R.id.tvColor);
			vh.tvSpec = (TextView) convertView.findViewById(R.id.tvSpec);
			vh.tvNum = (NumEditText) convertView.findViewById(R.id.tvNum);
			vh.bt_shop_detele = (Button) convertView.findViewById(R.id.bt_shop_detele);
			 vh.iv_product_num_des = (ImageView) convertView.findViewById(R.id.iv_product_num_des);
		     vh.iv_product_num_add = (ImageView) convertView.findViewById(R.id.iv_product_num_add);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Final so the anonymous listeners below can capture this row's item; each listener reads
		// productQty and shopcarId from it at click time.
		final MyOrderTempLevel4 data = getData().get(position);
		BitmapUtil.getIntance(mContext).display(vh.ivItemPic, data.prodPic);
		vh.tvItemName.setText(data.prodName);
		vh.tvPrice.setText("￥" + data.price);
		vh.tvColor.setText("颜色:" + data.colorName);
		vh.tvNum.setNum(Integer.valueOf(data.productQty));
		vh.tvSpec.setText("尺寸:" + data.specName);
		//删除商品
		vh.bt_shop_detele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_style_view, null);
				final Dialog dialog = new AlertDialog.Builder(mContext).create();
				 // Not cancelable, so back presses and outside taps do not close it; only the OK
				 // and cancel texts wired below dismiss it.
				 dialog.setCancelable(false);
				 dialog.show();
				 // The custom layout is set on the window after show(), because AlertDialog builds
				 // its own content when first shown and would replace a view set earlier.
				 dialog.getWindow().setContentView(layout);
				 CustomFontTextView tv_dialog_content = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_content);
				 CustomFontTextView dialog_ok = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_ok);
				 CustomFontTextView tv_dialog_cancel = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_cancel);
				 tv_dialog_content.setText("是否删除");
				 dialog_ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Dismisses first, then sends the asynchronous delete for this row's
						// shopcarId; the item stays in this adapter's data whatever the server
						// answers.
						setDeleteID(data.shopcarId,getData());
					}
				});
				 tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});
		vh.iv_product_num_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current quantity minus one with no lower bound, so a quantity of 1
                // requests 0; the number on screen is not changed here.
                setEditNumber(Integer.valueOf(data.productQty)-1,data.shopcarId);
            }
		});
		vh.iv_product_num_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Sends the current quantity plus one, for example 3 becomes 4; the displayed
            	// value changes only if the list is later bound to new data.
            	setEditNumber(Integer.valueOf(data.productQty)+1,data.shopcarId);
            }
        });
		return convertView;
	}
	
	//修改购物车商品数量
	public void setEditNumber(int number,String carIds){
		// Asks the server to set one shop-car entry's quantity to number; member info comes from
		// RootApp and supplies the token.
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid",info.getTokenid() );
			jb.put("shopcarId", carIds);
			jb.put("productQty",number);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON goes as a string under the single form key "param", for example
		// {"fromChannel":"100010","tokenid":"…","shopcarId":"12","productQty":4}.
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A WebView is created only to read the default browser user agent, which the HTTP client
		// then sends with the post.
		WebView mWebView = new WebView(mContext); 
		WebSettings settings = mWebView.getSettings(); 
		String ua = settings.getUserAgentString(); 
		myClient.setUserAgent(ua);
		// Timeout in milliseconds, so 15 seconds.
		myClient.setTimeout(15000);
		String url = Constant.HTTP_URL_HEAD+"shopcar.updateprodQty.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				JSONObject jb_detele;
				try {
					jb_detele = new JSONObject(result);
					// Only a code of 200 counts as success; any other code toasts the server's
					// message, and a body that is not JSON or lacks these keys only prints a stack
					// trace.
					if(jb_detele.getInt("code")==200){
						// Same broadcast action as in setDeleteID, so listeners for this action
						// cannot tell a quantity change from a deletion.
						Intent intent = new Intent("com.valbenex.broadcastreceiverregister.deleteshop");
						mContext.sendBroadcast(intent);
						ToastUtil.show(mContext, "修改成功");
					}else{
						ToastUtil.show(mContext, jb_detele.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Reached on transport errors or an HTTP error status, before any JSON is parsed.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ToastUtil.show(mContext, "修改失败");
			}
		});
	}
	
	/**
	 * Deletes shop-car entries by carIds using the same request setup as setEditNumber, but with
	 * the delShopcar endpoint and the "carIds" key.
	 */
	public void setDeleteID(String  carIds,List<MyOrderTempLevel4> arr){
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid",info.getTokenid() );
			jb.put("carIds", carIds);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		WebView mWebView = new WebView(mContext); 
		WebSettings settings = mWebView.getSettings(); 
		String ua = settings.getUserAgentString(); 
		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);
		String url = Constant.HTTP_URL_HEAD+"shopcar.delShopcar.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				JSONObject jb_detele;
				try {
					jb_detele = new JSONObject(result);
					// On 200 the deletion is announced by broadcast and toast; the item is not
					// removed from getData(), so its row stays until the data is replaced.
					if(jb_detele.getInt("code")==200){
						Intent intent = new Intent("com.valbenex.broadcastreceiverregister.deleteshop");
						mContext.sendBroadcast(intent);
						ToastUtil.show(mContext, "删除成功");
					}else{
						ToastUtil.show(mContext, jb_detele.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				ToastUtil.show(mContext, "删除失败");
			}
		});
		
	}
}
