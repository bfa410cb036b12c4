/*
 * Lists family members, each with a checkbox, and shows a delete label only for entries whose
 * isUser is "1". Checking or unchecking a box reports the member's name to the caller's Handler,
 * and arr holds the names whose boxes start checked. Deleting posts the member's code and the
 * logged-in member's token to the category.delCategoryUser action. On a 200 reply it broadcasts
 * the removed name. Every getView call inflates a fresh row instead of reusing convertView.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListAdapter extends RootAdapter<FamilyLevel2> {

	Handler mHandler;
	ArrayList<String> arr;
	
	public MemberListAdapter(Context context, List<FamilyLevel2> data,Handler handler,ArrayList<String> arr) {
		super(context, data);
		mHandler = handler;
		this.arr = arr;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final List<FamilyLevel2> data = getData();
		ViewHolder viewHolder =new ViewHolder();
		convertView = getInflater().inflate(R.layout.mom_view_item, null);
		viewHolder.tvMember = (CustomFontTextView)convertView.findViewById(R.id.tv_home);
		viewHolder.chx_member = (CheckBox) convertView.findViewById(R.id.chx_member);
		viewHolder.tv_member_delete=(CustomFontTextView) convertView.findViewById(R.id.tv_member_delete);
		viewHolder.tvMember.setText(data.get(position).name);
		
		if(data.get(position).isUser.equals("1")){
			viewHolder.tv_member_delete.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_member_delete.setVisibility(View.GONE);
		}
		
		
		// The name match is exact and case-sensitive; the first match checks the box and stops the
		// scan.
		for(int i = 0;i<arr.size();i++){
			if(data.get(position).name.equals(arr.get(i))){
				viewHolder.chx_member.setChecked(true);
				break;
			}
		}
		
		// The listener is attached after setChecked, so the starting state taken from arr sends no
		// message to the handler.
		viewHolder.chx_member.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// what is 1 for checked and 2 for unchecked, and obj carries the member's name
					// in both cases.
					Message mag = new Message();
					mag.obj = data.get(position).name;
					mag.what = 1;
					mHandler.sendMessage(mag);
				}else{
					Message mag = new Message();
					mag.obj = data.get(position).name;
					mag.what = 2;
					mHandler.sendMessage(mag);
				}
			}
		});
		viewHolder.tv_member_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delete_custom_classify(data.get(position).code,data.get(position).name);
			}
		});
		return convertView;
	}
	

	private class ViewHolder {
		CustomFontTextView tvMember;
		CustomFontTextView tv_member_delete;
		CheckBox chx_member;
	
	}


	/**
	 * mContext must be an Activity, because it is cast for RootApp.getMemberInfo. With no member
	 * info the user is sent to LoginActivity and no request is made.
	 */
	public void delete_custom_classify(String code,final String name){
		
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if(info == null){
			IntentUtil.jump(mContext, LoginActivity.class);
		}else{
			JSONObject jb = new JSONObject();
			try {
				// fromChannel is a fixed value; together with tokenid and code, the object is sent
				// as one JSON string in the "param" form field.
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("code", code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			
			AsyncHttpClient myClient = new AsyncHttpClient();
			// A new WebView supplies the device's browser user agent for the request; the timeout
			// is 15000 ms, or 15 seconds.
			WebSettings settings =  new WebView(getContext()).getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			myClient.setTimeout(15000);
			String url = Constant.HTTP_URL_HEAD+"category.delCategoryUser.action?";
			myClient.post(url, params, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					try {
						JSONObject jb = new JSONObject(result);
						// Success is judged by the JSON code field, not the HTTP status. A code of
						// 200 shows 删除成功 and broadcasts the name; any other code shows the
						// server's message.
						if(jb.getInt("code") == 200 ){
							ToastUtil.show(mContext, "删除成功");
							Intent inent = new Intent("com.valbenex.broadcastreceiverregister.writelog_member_delete");
							inent.putExtra("name", name);
							mContext.sendBroadcast(inent);
							
						}else{
							ToastUtil.show(mContext, jb.getString("message"));
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON, or that lacks the code or message field,
						// is only logged and shows no toast.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
					// Failed requests, including timeouts, show 删除失败.
					ToastUtil.show(mContext, "删除失败");
				}
			});
		}
	}
}
