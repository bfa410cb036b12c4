/*
 * Lists the family entries by name and shows a delete button only on entries with isUser "1". The
 * delete button posts the entry's code to the server. On success it toasts and broadcasts the
 * deleted name. It does not change the adapter's own list.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.FamilyLevel2;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeListAdressAdapter extends RootAdapter<FamilyLevel2> {

	public HomeListAdressAdapter(Context context, List<FamilyLevel2> data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final List<FamilyLevel2> data = getData();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.home_view_item, null);
			holder.tvHome = (CustomFontTextView) convertView.findViewById(R.id.tv_home);
			holder.tv_adress_delete = (CustomFontTextView) convertView.findViewById(R.id.tv_adress_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvHome.setText(data.get(position).name);
		// Rows whose isUser is anything other than "1" hide the delete button, and GONE also frees
		// its space in the row.
		if (data.get(position).isUser.equals("1")) {
			holder.tv_adress_delete.setVisibility(View.VISIBLE);
		} else {
			holder.tv_adress_delete.setVisibility(View.GONE);
		}
		// The listener is set on every row, but only rows with a visible button can fire it. The
		// code and name are read at click time, from the position captured in the handler.
		holder.tv_adress_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 要删除的那个code
				String code = data.get(position).code;
				delete_custom_classify(code, data.get(position).name);
			}
		});
		return convertView;
	}

	/**
	 * Holds the name label and the delete button of a row, cached in the row's tag for reuse.
	 */
	private class ViewHolder {
		CustomFontTextView tvHome;
		CustomFontTextView tv_adress_delete;
	}

	/**
	 * Needs a logged-in member; otherwise it opens login and sends nothing. The name is only used
	 * for the success broadcast.
	 */
	public void delete_custom_classify(String code, final String name) {
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if (info == null) {
			IntentUtil.jump(mContext, LoginActivity.class);
		}else{
			// The JSON holds the channel code, the session token and the entry code, and is sent
			// as the form field "param". A 15000 ms timeout and a WebView user agent apply, so
			// this must run on the UI thread.
			JSONObject jb = new JSONObject();
			try {
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("code", code);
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
			String url = Constant.HTTP_URL_HEAD+"category.delCategoryUser.action?";
			myClient.post(url, params, new TextHttpResponseHandler() {
	
				@Override
				public void onSuccess(int arg0, Header[] arg1, String arg2) {
					try {
						JSONObject jb_del = new JSONObject(arg2);
						// On code 200, the broadcast carries the deleted entry's name under
						// "name". Any other code toasts the server's message, and a network
						// failure toasts a fixed error.
						if (jb_del.getInt("code") == 200) {
							ToastUtil.show(mContext, "删除成功");
							Intent inent = new Intent("com.valbenex.broadcastreceiverregister.writelog_adress_delete");
							inent.putExtra("name", name);
							mContext.sendBroadcast(inent);
						}else{
							ToastUtil.show(mContext, jb_del.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					ToastUtil.show(mContext, "删除失败");
				}
			});
		}
	}

}
