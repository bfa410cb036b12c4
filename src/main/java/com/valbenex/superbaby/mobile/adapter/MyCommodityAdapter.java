/*
 * Shows a list of collection entries, each row holding a product picture, a product name, a shop
 * name and a delete button. Delete opens a confirm dialog. Confirming calls getCollection with the
 * row's collectionId: it posts to the collection delete endpoint when a member is logged in, or
 * opens the login screen otherwise. On a 200 reply the matching entries are removed from the
 * adapter's own list and the list refreshes; other codes show the server's message.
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
import com.valbenex.superbaby.mobile.entity.MycommodityLevel3;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommodityAdapter extends RootAdapter<MycommodityLevel3> {

	/**
	 * This own copy of the constructor context is used for inflation, dialogs, images and the
	 * Activity cast in getCollection.
	 */
	private Context mContext;

	public MyCommodityAdapter(Context context, List<MycommodityLevel3> data) {
		super(context, data);
		this.mContext = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (convertView == null) {
			viewHodler = new ViewHodler();

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mycommodity_item, null);

			viewHodler.iv_headPic = (ImageView) convertView
					.findViewById(R.id.fshop_iv_head);

			viewHodler.tv_StoreName = (CustomFontTextView) convertView
					.findViewById(R.id.fshop_tv_shopName);
			viewHodler.tv_address = (CustomFontTextView) convertView
					.findViewById(R.id.fshop_tv_address);

			viewHodler.btn_del = (CustomFontButton) convertView
					.findViewById(R.id.fshop_btn_collect);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();

		}
		// The address view shows the shop name and the store-name view shows the product name.
		// Every entry needs a non-null shop and prod here.
		viewHodler.tv_address.setText(getData().get(position).shop.name);

		viewHodler.tv_StoreName.setText(getData().get(position).prod.name);
		BitmapUtil.getIntance(mContext).display(viewHodler.iv_headPic,
				getData().get(position).prod.mainpicView);

		// The listener is set on every bind because it captures position, so a recycled row
		// deletes the item it now shows.
		viewHodler.btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelativeLayout rl_content = (RelativeLayout) LayoutInflater
						.from(mContext).inflate(R.layout.dialog_style_view,
								null);

				final Dialog dialog = new AlertDialog.Builder(mContext).create();
				// Back and outside taps cannot close the dialog; only the OK and cancel views
				// dismiss it.
				dialog.setCancelable(false);
				dialog.show();

				// The content view is set after show() because the dialog installs its own layout
				// when first shown, which would replace an earlier one.
				dialog.getWindow().setContentView(rl_content);
				CustomFontTextView tv_dialog_content = (CustomFontTextView) rl_content
						.findViewById(R.id.tv_dialog_content);
				CustomFontTextView dialog_ok = (CustomFontTextView) rl_content
						.findViewById(R.id.tv_dialog_ok);
				CustomFontTextView tv_dialog_cancel = (CustomFontTextView) rl_content
						.findViewById(R.id.tv_dialog_cancel);
				tv_dialog_content.setText("是否删除");

				dialog_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						String url = Constant.HTTP_URL_HEAD+"collection.delCollect.action?";
						// getData() is passed as arr, so the success callback edits the adapter's
						// backing list directly.
						getCollection(getData().get(position).collectionId,
								url, getData());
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
		return convertView;
	}

	public void getCollection(final String cid, String url,
			final List<MycommodityLevel3> arr) {
		// The context must be an Activity for this cast. A null member means nobody is logged in,
		// so the login screen opens and no request is sent.
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if (info == null) {
			IntentUtil.jump(mContext, LoginActivity.class);
		} else {
			JSONObject jb = new JSONObject();
			try {
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("collectionId", cid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			// The request sends the User-Agent of a newly created WebView; creating it needs the
			// UI thread.
			WebSettings settings = new WebView(getContext()).getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			// 15000 ms gives a 15 second timeout.
			myClient.setTimeout(15000);
			myClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject jb = new JSONObject(arg2);
						// Each entry whose collectionId equals cid is removed, then a single
						// notifyDataSetChanged redraws the list.
						if (jb.getInt("code") == 200) {
							for(int i=0;i<arr.size();i++){
								if(arr.get(i).collectionId.equals(cid)){
									arr.remove(i);
								}
							}
							MyCommodityAdapter.this.notifyDataSetChanged();
						} else {
							// A non-200 reply shows the server's message field as a toast; a
							// failed request does nothing.
							ToastUtil.show(mContext, jb.getString("message"));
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
	}

	class ViewHodler {
		ImageView iv_headPic;
		CustomFontTextView tv_StoreName, tv_address;
		CustomFontButton btn_del;
	}
}
