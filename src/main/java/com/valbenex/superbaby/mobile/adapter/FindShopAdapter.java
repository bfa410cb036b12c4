/*
 * Renders each shop as a list row with its picture, name, address, distance and a collect button,
 * and posts a collect request when that button is tapped. getView binds a ShopInfo through a
 * cached ViewHolder. The button's listener stores the hosting Activity in the activity field and
 * then calls getCollection, which reads the logged-in member from that Activity. With no member
 * the user is sent to LoginActivity; otherwise the request goes out asynchronously, and a code 200
 * reply sends a search_shop_data broadcast.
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
import com.valbenex.superbaby.mobile.entity.ShopInfo;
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

public class FindShopAdapter extends RootAdapter<ShopInfo>{
	/**
	 * Set only by the collect button's click handler, just before getCollection reads the member
	 * from it.
	 */
	Activity activity;
	public FindShopAdapter(Context context,List<ShopInfo> data) {
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShopInfo shopInfo = getData().get(position);
		ViewHolder viewHolder;
		// A fresh row is inflated and its views are looked up once and cached in the tag; a
		// recycled row reuses the cached holder, which skips findViewById on every scroll.
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=getInflater().inflate(R.layout.find_shop_item, null);
			viewHolder.btn_collect=(CustomFontButton) convertView.findViewById(R.id.fshop_btn_collect);
		    viewHolder.iv_headPic=(ImageView) convertView.findViewById(R.id.fshop_iv_head);
		    viewHolder.tv_shopName=(CustomFontTextView) convertView.findViewById(R.id.fshop_tv_shopName);
			viewHolder.tv_address=(CustomFontTextView) convertView.findViewById(R.id.fshop_tv_address);
			viewHolder.tv_distance=(CustomFontTextView) convertView.findViewById(R.id.fshop_tv_distance);
		    convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		if (shopInfo.getMainPic() != null) {
			BitmapUtil.getIntance(mContext).display(viewHolder.iv_headPic, shopInfo.getMainPic());
		}
		if (shopInfo.getName() != null) {
			viewHolder.tv_shopName.setText(shopInfo.getName());
		}
		if (shopInfo.getAddr() != null) {
			viewHolder.tv_address.setText("地址:"+shopInfo.getAddr());
		}
		if (shopInfo.getDistance() != null) {
			// Distances above 1000 are shown in whole kilometres using integer division, so "2750"
			// shows as 2km. A value of exactly "1000" or less stays in metres, shown as "1000米".
			if (Long.parseLong(shopInfo.getDistance())>1000) {
				Long kilo=Long.parseLong(shopInfo.getDistance())/1000;
				viewHolder.tv_distance.setText(kilo+"km");
			}else{
			    viewHolder.tv_distance.setText(shopInfo.getDistance()+"米");
			}
		}
		// "1" marks a shop that is already collected. The label then reads 已收藏 (collected) and the
		// listener is cleared, so a recycled row does not keep the previous shop's click handler.
		if (shopInfo.getIsCollect().equals("1")) {
			viewHolder.btn_collect.setText("已收藏");
			viewHolder.btn_collect.setOnClickListener(null);
		}else{
			 viewHolder.btn_collect.setText("收藏");
			 viewHolder.btn_collect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity=(Activity) getContext();
					String url=Constant.HTTP_URL_HEAD+"collection.collectShop.action?";
					String bid=shopInfo.getShopId();
					getCollection(bid,url);
				}
			});
		}
		return convertView;
	}
	
	//店铺收藏
  public void getCollection(String bid,String url){
	  // Depends on activity having been set by the click handler. When no member is logged in, the
	  // user is sent to LoginActivity and nothing is posted.
	  MemberInfo info=RootApp.getMemberInfo(activity);
	  
	  if (info==null) {
		IntentUtil.jump(mContext, LoginActivity.class);
	}else{
		// The body is a JSON object with fromChannel, the member's tokenid and the shop id as bid.
		// It is sent as the single form field "param".
		JSONObject jb=new JSONObject();
		 try {
				jb.put("fromChannel", "100010");
				jb.put("tokenid", info.getTokenid());
				jb.put("bid", bid);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		 
		 RequestParams params=new RequestParams();
		 params.put("param", jb.toString());
		 //收藏
		  AsyncHttpClient myClient=new AsyncHttpClient();
		  // A throwaway WebView supplies the device's default browser user agent, so the request
		  // carries the same agent string as web content.
		  WebSettings settings=new WebView(getContext()).getSettings();
		  String ua=settings.getUserAgentString();
		  myClient.setUserAgent(ua);
		  // Timeout is 15000 ms, which is 15 seconds.
		  myClient.setTimeout(15000);
		  
		  myClient.post(url, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				try {
					JSONObject jb=new JSONObject(result);
					int code=jb.getInt("code");
					// Code 200 means the collect succeeded and a broadcast is sent. Any other code
					// shows the server's message as a toast. A body that is not valid JSON is only
					// logged.
					if (code==200) {
						
						Intent intent=new Intent("com.valbenex.broadcastreceiverregister.search_shop_data");
						mContext.sendBroadcast(intent);
					}else{
						
						ToastUtil.show(getContext(), jb.getString("message"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// Network errors and non-success HTTP statuses are ignored, and the user gets no
			// feedback.
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				
			}
		});
		  
	}
  }
	
  private class ViewHolder{
	  CustomFontButton btn_collect;
	  ImageView iv_headPic;
	  CustomFontTextView tv_shopName;
	  CustomFontTextView tv_address;
	  CustomFontTextView tv_distance;
  }
		

}
