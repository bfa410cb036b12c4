/*
 * Shows the user's collected services as list rows, with a delete button that asks for
 * confirmation before removing the service from the collection. getView binds one
 * ServiceDatasContent to a recycled row and wires the button. The dialog's confirm handler stores
 * the activity and calls getCollection, which posts the delete. On a response code of 200,
 * getCollection removes that service from the shared data list and refreshes the rows. The
 * button's visibility is never changed here, so it stays as the layout defines it.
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
import com.valbenex.superbaby.mobile.entity.ServiceDatasContent;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyserveAdapter extends RootAdapter<ServiceDatasContent> {
	Activity activity;
	List<ServiceDatasContent> data;

	public MyserveAdapter(Context context, List<ServiceDatasContent> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Keeps the field on the adapter's current list, which getCollection later indexes by
		// position and removes from.
		data = getData();
		final ServiceDatasContent info = data.get(position);
		ViewHolder viewHolder;
		// Inflate the row and cache its child views only for a new row; recycled rows reuse the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.mycommodity_item, null);

			viewHolder.iv_headPic = (ImageView) convertView
					.findViewById(R.id.fshop_iv_head);
			viewHolder.tv_StoreName = (CustomFontTextView) convertView
					.findViewById(R.id.fshop_tv_shopName);
			viewHolder.tv_address = (CustomFontTextView) convertView
					.findViewById(R.id.fshop_tv_address);
			viewHolder.btn_del = (CustomFontButton) convertView
					.findViewById(R.id.fshop_btn_collect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each field is read directly and bound only when non-null; the address gets a fixed
		// prefix.
		if (info.mainPic != null) {
			BitmapUtil.getIntance(getContext()).display(viewHolder.iv_headPic,
					info.mainPic);
		}
		if (info.name != null) {
			viewHolder.tv_StoreName.setText(info.name);
		}
		if (info.addr != null) {
			viewHolder.tv_address.setText("地址:" + info.addr);
		}

		viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ask for confirmation before deleting the collection entry
				LayoutInflater inflater = LayoutInflater.from(mContext);
				RelativeLayout layout = (RelativeLayout) inflater.inflate(
						R.layout.dialog_style_view, null);
				final Dialog dialog = new AlertDialog.Builder(mContext)
						.create();
				// Not cancelable, so only the confirm or cancel views close the dialog. The layout
				// is set after show so that AlertDialog's own content does not replace it.
				dialog.setCancelable(false);
				dialog.show();
				dialog.getWindow().setContentView(layout);
				CustomFontTextView tv_dialog_content = (CustomFontTextView) layout
						.findViewById(R.id.tv_dialog_content);
				CustomFontTextView dialog_ok = (CustomFontTextView) layout
						.findViewById(R.id.tv_dialog_ok);
				CustomFontTextView tv_dialog_cancel = (CustomFontTextView) layout
						.findViewById(R.id.tv_dialog_cancel);
				tv_dialog_content.setText("是否删除");
				dialog_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Needed before getCollection, which reads member info through this
						// activity.
						activity = (Activity) getContext();
						String url = Constant.HTTP_URL_HEAD+"collection.delCollect.action?";
						String cid = info.collectionId;
						getCollection(cid, url, position);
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

	/**
	 * Sends the delete for entry cid. position is the row's index in data at click time, and the
	 * service there is captured so removal targets that object even if the list shifts before the
	 * reply.
	 */
	public void getCollection(String cid, String url, final int position) {
		MemberInfo info = RootApp.getMemberInfo(activity);
		final ServiceDatasContent service = data.get(position);

		JSONObject jb = new JSONObject();

		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid", info.getTokenid());
			jb.put("collectionId", cid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The JSON body travels as the single form field "param", with the WebView user agent and
		// a 15000 ms timeout.
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient=new AsyncHttpClient();
		// Send requests with the WebView's user agent
		WebView wv = new WebView(getContext());
		WebSettings settings = wv.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);
		myClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				System.out.println("返回数据：" + result);
				try {
					JSONObject jb = new JSONObject(result);
					int state = jb.getInt("code");
					// Refresh only for code 200 when the service was still present; a repeat
					// delete of the same item removes nothing. A reply that is not JSON, or has no
					// code, throws JSONException, which is only printed.
					if (state == 200 && data.remove(service)) {
						notifyDataSetChanged();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// A failed request leaves the list unchanged.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {

			}
		});
	}

	/**
	 * Cached child views of one row, reused when the row is recycled.
	 */
	private class ViewHolder {
		ImageView iv_headPic;
		CustomFontTextView tv_StoreName, tv_address;
		CustomFontButton btn_del;
	}
}
