/*
 * Shows the products of one order as rows and puts the order's action buttons under the last
 * product only. The constructor takes three values: the order type, which picks the button labels
 * and actions; the shop id, which goes into every web address; and the order's index in the outer
 * list. Some buttons open a mall web page through setH5Address, which first fetches an access key
 * and then starts ActivityWebview. Others go through showDialog to setCancelOrder, which cancels
 * or confirms the order on the server and broadcasts the order index so a receiver can update the
 * list. When no member is logged in, both network methods open LoginActivity instead.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.OrderLe1vel4;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderItemAdapter extends RootAdapter<OrderLe1vel4> {
	/**
	 * Shop of the whole order; every URL built in setH5Address embeds it.
	 */
	private String shopid;
	/**
	 * Index of the order in the outer order list, not of a product row; getView's parameter of the
	 * same name shadows it, while showDialog uses this field.
	 */
	private int position;
	public MyOrderItemAdapter(Context context, List<OrderLe1vel4> data,int type,String shopid,int position) {
		super(context, data);
		this.type=type;
		this.shopid=shopid;
		this.position=position;
	}
	private int type=0;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		if(convertView==null){
			convertView=getInflater().inflate(R.layout.my_order_item, null);
			vh=new ViewHolder();
			vh.iv_prods_ItemPic=(ImageView) convertView.findViewById(R.id.iv_prods_ItemPic);
			vh.tvItemName=(CustomFontTextView) convertView.findViewById(R.id.tvItemName);
			vh.tvPrice=(CustomFontTextView) convertView.findViewById(R.id.tvPrice);
			vh.tvColor=(CustomFontTextView) convertView.findViewById(R.id.tvColor);
			vh.tvSpec=(CustomFontTextView) convertView.findViewById(R.id.tvSpec);
			vh.tvNum=(CustomFontTextView) convertView.findViewById(R.id.tvNum);
			vh.order_edit_indent=(CustomFontButton) convertView.findViewById(R.id.order_edit_indent);
			vh.order_cancel=(CustomFontButton) convertView.findViewById(R.id.order_cancel);
			vh.order_link_Business=(CustomFontButton) convertView.findViewById(R.id.order_link_Business);
			vh.order_Payment=(CustomFontButton) convertView.findViewById(R.id.order_Payment);
			vh.rl_shop_Id=(RelativeLayout)convertView.findViewById(R.id.rl_shop_Id);
			vh.ll_function=(LinearLayout) convertView.findViewById(R.id.ll_function);
			
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		
		// The cast requires the list given to the constructor to be an ArrayList.
		final ArrayList<OrderLe1vel4> arr= (ArrayList<OrderLe1vel4>) getData();
		final OrderLe1vel4 data=getData().get(position);
		// Only the last product row shows the button bar, so each order shows its actions once;
		// with three products, only position 2 shows it.
		if(position==getData().size()-1){
			vh.ll_function.setVisibility(View.VISIBLE);
		}else{
			vh.ll_function.setVisibility(View.GONE);
		}
	vh.tvItemName.setText(data.productName);
	BitmapUtil.getIntance(mContext).display(vh.iv_prods_ItemPic, data.imgPathView);
	
	
		if(data.salePrice!=null){
			vh.tvPrice.setText("￥"+data.salePrice);
		}
		if(data.colorName!=null){
			vh.tvColor.setText("颜色:"+data.colorName);
		}else{
			vh.tvColor.setText("");
		}
		if(data.productQty!=null){
			vh.tvNum.setText("数量:"+data.productQty);
		}
	if(data.specName!=null){
			vh.tvSpec.setText("尺寸:"+data.specName);
		}else{vh.tvSpec.setText("");}
		// Type 0 leaves only the payment button, relabelled as view order. Types 1 and 2 hide the
		// payment button and make the middle button cancel order or confirm receipt. Any other
		// type makes the middle button a review button, and the edit button views the order.
		if(type==0){
			vh.order_edit_indent.setVisibility(View.INVISIBLE);
			vh.order_cancel.setVisibility(View.INVISIBLE);
			vh.order_Payment.setText("查看订单");
		}else if(type==1){
			vh.order_Payment.setVisibility(View.INVISIBLE);
			vh.order_cancel.setText("取消订单");
			vh.order_edit_indent.setText("查看订单");
		}else if(type==2){
			vh.order_Payment.setVisibility(View.INVISIBLE);
			vh.order_cancel.setText("确认收货");
			vh.order_edit_indent.setText("查看订单");
		}else{
			vh.order_Payment.setVisibility(View.INVISIBLE);
			vh.order_cancel.setText("评价");
			vh.order_edit_indent.setText("查看订单");
		}
		// Captured for the cancel listener, which hands it to showDialog or setH5Address.
		final String roderID=data.orderId;
		vh.order_Payment.setOnClickListener(new View.OnClickListener(){
		
			@Override
			public void onClick(View v) {
				setH5Address(data.orderId, 3);
			}
		});
	vh.order_edit_indent.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				setH5Address(data.orderId, 3);
			}
		});
	vh.order_cancel.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Type 0 gives this button no action; getView made it invisible for that type.
			if(type==0){
				
			}else if(type==1){
				showDialog(roderID, arr, 1,"是否取消订单?");
			}else if(type==2){
				showDialog(roderID, arr, 2,"是否确认收货?");
			}else{
				setH5Address(roderID, 2);
			}
		}
	});
	vh.rl_shop_Id.setOnClickListener(new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			String itemId=data.itemId;
			setH5Address(itemId, 0);
		}
	});
	vh.order_link_Business.setOnClickListener(new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// The shop page needs no item id, so null is passed, and the type 1 branch does not
			// use it.
			setH5Address(null, 1);
		}
	});
		return convertView;
	}
	/*	按type拼接H5地址：
	 *  1 商铺：/shop/shop_id?ak=xxx
	 *  0 商品：/goods/shop_id/product_id?ak=xxx
	 *  2 评价：/comment/shop_id/product_id?ak=xxx
	 *  3 订单详情：/odetail/shop_id/order_id?ak=xxx */
	public void setH5Address(final String itemId,final int type){
		// The cast requires mContext to be an Activity; a null member means nobody is logged in,
		// so the user goes to login and nothing is posted.
		MemberInfo info= RootApp.getMemberInfo((Activity) mContext);
		if(info==null){
			IntentUtil.jump(mContext, LoginActivity.class);
		}else{
			JSONObject jb=new JSONObject();
	    	 try {
	    		 jb.put("fromChannel", "100010");
					jb.put("tokenid", info.getTokenid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	RequestParams params = new RequestParams();
			params.put("param", jb.toString());
			AsyncHttpClient myClient = new AsyncHttpClient();
			// A throwaway WebView supplies the browser user agent for the request; the timeout is
			// 15 seconds.
			WebView webview =new WebView(getContext());
			WebSettings settings = webview.getSettings();
			String ua = settings.getUserAgentString();
			myClient.setUserAgent(ua);
			myClient.setTimeout(15000);
			// This request trades the session token for an access key. Only its success starts the
			// web page, whose URL carries the key as ak.
			String url=Constant.HTTP_URL_HEAD+"member.createToken.action?";
			myClient.post(url,params,new TextHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					ToastUtil.show(mContext, "获取ak失败");
				}
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					try{
						JSONObject jb_del=new JSONObject(result);
						int code=jb_del.getInt("code");
						if(code==200){
							String url = null;
							String data=jb_del.getString("data");
							// For example, type 3 with shopid s1, itemId o9 and key k gives
							// MALL_URL followed by odetail/s1/o9?ak=k. A type outside 0 to 3
							// leaves url null but still starts the activity.
							if(type==1){
								url=Constant.GET_BUSINESS_ADDRESS+shopid+"?ak="+data+"";
							}else if(type==0){
								url=Constant.GET_GOOD_ADDRESS+shopid+"/"+itemId+"?ak="+data;;
							}else if(type==2){
								url=Constant.MALL_URL+"comment/"+shopid+"/"+itemId+"?ak="+data;
							}else if(type==3){
								url=Constant.MALL_URL+"odetail/"+shopid+"/"+itemId+"?ak="+data;
							}
							Intent intent=new Intent(mContext,ActivityWebview.class);
							intent.putExtra("url", url);
							// The web view screen receives the finished URL and the fixed marker
							// orderInfo.
							intent.putExtra("type", "orderInfo");
							mContext.startActivity(intent);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	//发送请求取消订单或者确认收货
			public void setCancelOrder(String orderId ,final ArrayList<OrderLe1vel4> bean,final int type,final int position){
				// Posts the order id with the token to the cancel action for type 1 or the take
				// action for type 2; position is the outer order index, which is broadcast on
				// success.
				MemberInfo info= RootApp.getMemberInfo((Activity) mContext);
				if(info==null){
					IntentUtil.jump(mContext, LoginActivity.class);
				}else{
					JSONObject jb=new JSONObject();
			    	 try {
			    		 jb.put("fromChannel", "100010");
							jb.put("tokenid", info.getTokenid());
							jb.put("orderId", orderId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			    	RequestParams params = new RequestParams();
					params.put("param", jb.toString());
					AsyncHttpClient myClient = new AsyncHttpClient();
					WebView webview =new WebView(getContext());
					WebSettings settings = webview.getSettings();
					String ua = settings.getUserAgentString();
					myClient.setUserAgent(ua);
					myClient.setTimeout(15000);
					// Stays null for any type other than 1 or 2; showDialog only calls this method
					// with those two.
					String url = null;
					if(type==1){
						url=Constant.HTTP_URL_HEAD+"odBase.cancelOrder.action?";
					}else if(type==2){
						url=Constant.HTTP_URL_HEAD+"odBase.takeOrder.action?";
					}
					myClient.post(url,params,new TextHttpResponseHandler() {
						@Override
						public void onFailure(int arg0, Header[] arg1, String arg2,
								Throwable arg3) {
							ToastUtil.show(mContext, "取消失败");
						}
						@Override
						public void onSuccess(int arg0, Header[] arg1, String result) {
							try{
								JSONObject jb_del=new JSONObject(result);
								int code=jb_del.getInt("code");
								if(code==200){
									// The list screen learns of the change by broadcast rather
									// than by edits to this adapter's data; itemIndex names the
									// order and orderStatue says cancel or verify.
									Intent intent=new Intent("com.valbenex.broadcastreceiverregister.ordercacel");
									intent.putExtra("itemIndex", position);
									if(type==1){
										intent.putExtra("orderStatue", "cancel");
									}else if(type==2){
										intent.putExtra("orderStatue", "verify");
									}
									mContext.sendBroadcast(intent);
								}else{
									// Replies with a code other than 200 show the server's message
									// text.
									ToastUtil.show(mContext, jb_del.getString("message"));
								}
							}catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}	
	
	/**
	 * Opens the confirm dialog for cancel or receipt; text is the question shown, and type is
	 * passed on unchanged.
	 */
	public void showDialog(final String orderId ,final ArrayList<OrderLe1vel4> bean,final int type,String text){
		final RelativeLayout rl2 = (RelativeLayout) LayoutInflater
				.from(mContext).inflate(R.layout.dialog_style_view, null);
		final Dialog dialog = new AlertDialog.Builder(mContext)
				.create();
		// Not cancelable, so only the two buttons close it; the content is set after show()
		// because the AlertDialog builds its own layout when first shown, which would replace an
		// earlier view.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(rl2);
		CustomFontTextView tv_dialog_content = (CustomFontTextView) rl2
				.findViewById(R.id.tv_dialog_content);
		CustomFontTextView dialog_ok = (CustomFontTextView) rl2
				.findViewById(R.id.tv_dialog_ok);
		CustomFontTextView tv_dialog_cancel = (CustomFontTextView) rl2
				.findViewById(R.id.tv_dialog_cancel);
		tv_dialog_content.setText(text);
		dialog_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(type==1){
					// Uses the position field, the order index, because this method has no row
					// position of its own.
					setCancelOrder(orderId, bean, type,position);
				}else if(type==2){
					setCancelOrder(orderId, bean, type,position);
				}
			}
		});
		tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	private class ViewHolder{
		ImageView iv_prods_ItemPic ;
		CustomFontTextView tvItemName,tvPrice,tvNum,tvSpec,tvColor;
		CustomFontButton order_edit_indent,order_cancel;
		CustomFontButton order_link_Business,order_Payment;
		RelativeLayout rl_shop_Id;
		LinearLayout ll_function;
	}

}
