/*
 * Lists a member's delivery addresses and handles the actions on each row. getView binds each
 * MyAddressLevel3 and wires three actions: checking the default box calls settingDefault, the
 * delete text opens a confirmation dialog that leads to delAddress, and the edit text starts
 * ModifyAddressInfo with the record. Both network methods look up the member token through RootApp
 * with the context cast to Activity, post a JSON string as the form field "param" and report the
 * outcome in a toast. The context passed in must therefore be an Activity.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.MyAddressLevel3;
import com.valbenex.superbaby.mobile.personalcenter.ModifyAddressInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址适配器
 */
public class AddressAdapter extends RootAdapter<MyAddressLevel3> {

	/**
	 * The listeners and network callbacks use this context for dialogs, toasts, starting
	 * activities and sending broadcasts.
	 */
	Context mContext;

	public AddressAdapter(Context context, List<MyAddressLevel3> data) {
		super(context, data);
		mContext = context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.address_item, null);
			vh = new ViewHolder();
			vh.username = (CustomFontTextView) convertView.findViewById(R.id.username);
			vh.address = (CustomFontTextView) convertView.findViewById(R.id.address);
			vh.mobleno = (CustomFontTextView) convertView.findViewById(R.id.mobileno);
			vh.addresText = (CustomFontTextView) convertView.findViewById(R.id.addresText);
			vh.delete_address = (CustomFontTextView) convertView.findViewById(R.id.delete_address);
			vh.eidtor_info = (CustomFontTextView) convertView.findViewById(R.id.eidtor_info);
			vh.chx_default = (CheckBox) convertView.findViewById(R.id.chx_default);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// final so the anonymous listeners below can capture the record for this position.
		final MyAddressLevel3 data = getData().get(position);//收获地址

		String isdef = data.def;
		vh.username.setText("收货人：" + data.username);
		vh.address.setText("收货地址：" + data.areaName + data.addressDetail);
		vh.mobleno.setText("联系电话：" + data.mobileno);
		// Only def equal to "1" marks the default address; null or any other value shows the
		// checkbox so the user can make this row the default.
		if (isdef != null && isdef.equals("1")) {
			vh.chx_default.setVisibility(View.GONE);
			vh.addresText.setText("默认地址");//控制默认地址字段
		} else {
			vh.chx_default.setVisibility(View.VISIBLE);
			vh.addresText.setText("收货地址");
		}
		// Listeners are reattached on every bind, replacing those left by the row's previous
		// record, so a recycled row acts on its current address. The callback fires on any state
		// change, checked or unchecked.
		vh.chx_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				settingDefault(data.addressId);//设置默认地址
			}
		});
		vh.delete_address.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelativeLayout layout =
						(RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_style_view, null);
				// Not cancelable, so the dialog closes only through the OK or cancel text.
				final Dialog dialog = new AlertDialog.Builder(mContext).create();
				dialog.setCancelable(false);
				dialog.show();
				// The custom layout is set after show() because AlertDialog installs its own
				// content when first shown, which would replace a layout set before.
				dialog.getWindow().setContentView(layout);
				CustomFontTextView tv_dialog_content =
						(CustomFontTextView) layout.findViewById(R.id.tv_dialog_content);
				CustomFontTextView dialog_ok = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_ok);
				CustomFontTextView tv_dialog_cancel =
						(CustomFontTextView) layout.findViewById(R.id.tv_dialog_cancel);
				tv_dialog_content.setText("是否删除地址");
				dialog_ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Passes the adapter's own list, so a successful delete removes the row
						// from the data shown.
						delAddress(data.addressId, getData());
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
		vh.eidtor_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ModifyAddressInfo.class);
				// The whole record travels under the "data" key.
				intent.putExtra("data", data);//收货地址
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CustomFontTextView username;
		CustomFontTextView address;
		CustomFontTextView mobleno;
		CustomFontTextView addresText;
		CustomFontTextView delete_address;
		CustomFontTextView eidtor_info;
		CheckBox chx_default;
	}

	/**
	 * 删除地址操作
	 */
	public void delAddress(final String addressId, final List<MyAddressLevel3> list) {

		// mContext must be an Activity for this lookup; the member's token id goes into the
		// request.
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		JSONObject jb = new JSONObject();
		try {
			// A JSONException from put is only printed, and the request still goes out with
			// whatever fields were added.
			jb.put("fromChannel", "100005");
			jb.put("tokenid", info.getTokenid());
			jb.put("addressId", addressId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();

		// The user agent string is taken from a WebView's settings, so the request sends the agent
		// a WebView would send.
		WebSettings settings = new WebView(getContext()).getSettings();
		String userAgent = settings.getUserAgentString();

		myClient.setUserAgent(userAgent);
		// 1000 * 15 ms gives a 15-second timeout.
		myClient.setTimeout(1000 * 15);

		String url = Constant.HTTP_URL_HEAD+"address.delAddress.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// Only code 200 changes anything: entries whose addressId matches are removed
					// from list, a toast confirms and notifyDataSetChanged redraws the rows. Any
					// other code shows nothing. A body that is not JSON or lacks "code" throws a
					// JSONException, which is printed.
					if (obj.getInt("code") == 200) {
						for (int i = 0; i < list.size(); i++) {
							if (addressId.equals(list.get(i).addressId)) {
								list.remove(i);
							}
						}
						ToastUtil.show(mContext, "删除成功");
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Runs when TextHttpResponseHandler reports a transport error or a non-success
				// HTTP status.
				ToastUtil.show(mContext, "删除失败");
			}
		});

	}

	/**
	 * 设置默认地址
	 *
	 * @param addressId
	 */
	public void settingDefault(String addressId) {
		// Same request setup as delAddress: a different fromChannel value, the token and addressId
		// in the "param" field, a WebView user agent and a 15-second timeout.
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid", info.getTokenid());
			jb.put("addressId", addressId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();

		WebSettings settings = new WebView(getContext()).getSettings();
		String userAgent = settings.getUserAgentString();

		myClient.setUserAgent(userAgent);
		myClient.setTimeout(1000 * 15);

		String url = Constant.HTTP_URL_HEAD+"address.setDefAddress.action?";
		myClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// On code 200 this adapter leaves its list unchanged and only sends the
					// broadcast with this action. Other codes show nothing.
					if (obj.getInt("code") == 200) {
						//通知刷新地址管理条目
						ToastUtil.show(mContext, "设置成功");
						Intent inent = new Intent("com.valbenex.broadcastreceiverregister.addresssucceed");
						mContext.sendBroadcast(inent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure shows a toast and changes nothing else.
				ToastUtil.show(mContext, "设置失败");
			}
		});
	}
}
