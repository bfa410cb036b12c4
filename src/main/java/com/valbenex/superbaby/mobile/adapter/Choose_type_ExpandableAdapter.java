/*
 * Lists FoodLevel3 categories with a like icon and lets the user toggle each one's collected
 * state. getView sets the icon from colflag, where "0" means not collected and any other value
 * means collected. It also attaches a click listener that flips the icon and the item's colflag at
 * once, then calls getCollection with the add or delete endpoint. getCollection posts the category
 * code for the logged-in member and shows a toast with the outcome; it needs an Activity context.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.FoodLevel3;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Choose_type_ExpandableAdapter extends BaseAdapter{
	ArrayList<FoodLevel3> arr;
	Context mContext;

	public Choose_type_ExpandableAdapter(Context context,ArrayList<FoodLevel3> arr){
		this.arr = arr;
		mContext = context; 
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return arr!=null?arr.size():0;
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return arr.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView == null){
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.expandable_item_view, null);
			hodler.tv_content = (CustomFontTextView)convertView.findViewById(R.id.expandable_name);
			hodler.iv_collection = (ImageView)convertView.findViewById(R.id.iv_collection);
			convertView.setTag(hodler);
		}else{
			hodler = (ViewHodler)convertView.getTag();
		}
		hodler.tv_content.setText(arr.get(position).name);
		// Any colflag other than "0" shows the liked icon, and a null colflag throws.
		if(arr.get(position).colflag.equals("0")){
			hodler.iv_collection.setImageResource(R.drawable.ico_nolike);
		}else{
			hodler.iv_collection.setImageResource(R.drawable.ico_like);
		}
		final ViewHodler holderRef = hodler;
		// Toggle the collected state and tell the server
		hodler.iv_collection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon and colflag change before the request is sent, so the row shows the new
				// state while the call is still pending. type 1 means add and 2 means delete; the
				// type only picks the text of the success toast.
				if(arr.get(position).colflag.equals("0")){
					holderRef.iv_collection.setImageResource(R.drawable.ico_like);
					arr.get(position).setColflag("1");
					String url = Constant.HTTP_URL_HEAD+"category.addCategroryCol.action?";
					getCollection(arr.get(position).code,url,1);
				}else{
					holderRef.iv_collection.setImageResource(R.drawable.ico_nolike);
					arr.get(position).setColflag("0");
					String url = Constant.HTTP_URL_HEAD+"category.delCategroryCol.action?";
					getCollection(arr.get(position).code,url,2);
				}
			}
		});
		
		return convertView;
	}

	class ViewHodler{
		CustomFontTextView tv_content;		
		ImageView iv_collection;
	}
	
	
	@SuppressWarnings("deprecation")
	public void getCollection(String cid, String url,final int type) {
		MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
		if (info == null) {
			// When no one is logged in, this returns without a request or a message, and the flag
			// the caller already changed stays changed.
			return;
		}
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid", info.getTokenid());
			jb.put("cid", cid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The server reads a single form field, param, that holds the JSON with the channel, the
		// token and the category code cid.
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		WebSettings settings = new WebView(mContext).getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// A duration of 0 is Toast.LENGTH_SHORT. The toast shows the raw response body,
				// which can be null when no body arrived.
				Toast.makeText(mContext, arg2, 0).show();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				// Any HTTP success shows the toast for the action taken; the response body is not
				// read.
				if(type==1){
					Toast.makeText(mContext,"收藏成功",0).show();
				}else{
					Toast.makeText(mContext,"取消收藏",0).show();
				}
				 
			}
		});
	}
}
