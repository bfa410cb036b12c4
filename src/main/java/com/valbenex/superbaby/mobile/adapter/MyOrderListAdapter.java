/*
 * Shows the user's orders, each row with the shop name and picture, a status label, the order
 * number and a nested list of the order's products. For each order, getView builds a fresh
 * MyOrderItemAdapter from the order's prods, passing this adapter's type, the shop id and the row
 * position. It then resizes the nested list to its content.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.OrderLevel3;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.ListViewUtils;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class MyOrderListAdapter extends RootAdapter<OrderLevel3>{
	private int type;
	public MyOrderListAdapter(Context context, List<OrderLevel3> data,int type) {
		super(context, data);
		this.type=type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh ;
		if(convertView==null){
			convertView=getInflater().inflate(R.layout.my_orderlist_item, null);
			vh=new ViewHolder();
			vh.shopName=(CustomFontTextView) convertView.findViewById(R.id.tvShopName);
			vh.orderstate=(CustomFontTextView) convertView.findViewById(R.id.tvOrderstate);
			vh.gooodslist=(ListView) convertView.findViewById(R.id.lv_order_products_list);
			vh.iv_shop_ItemPic=(ImageView) convertView.findViewById(R.id.iv_shop_ItemPic);
			vh.orderno=(CustomFontTextView) convertView.findViewById(R.id.tv_order_no);
			vh.rlshop=(RelativeLayout) convertView.findViewById(R.id.rl_order);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		OrderLevel3 data=getData().get(position);
		// Stays null when the order has no shop, and is then passed on to the item adapter as
		// null.
		String shopId = null;
		if(data.shop!=null){
			vh.shopName.setText(data.shop.name);
			BitmapUtil.getIntance(mContext).display(vh.iv_shop_ItemPic, data.shop.mainPicView);
			shopId=data.shop.shopId;
		}
		//orderstate   订单状态：1 待付款 2 待自提  3 待确认  4 待评价 5 已完成  9已取消 
		if(data.orderStatus.equals("1")){
			vh.orderstate.setText("待付款");
		}else if(data.orderStatus.equals("2")){
			vh.orderstate.setText("待自提");
		}else if(data.orderStatus.equals("3")){
			vh.orderstate.setText("待确认");
		}else if(data.orderStatus.equals("4")){
			vh.orderstate.setText("待评价");
		}else if(data.orderStatus.equals("5")){
			vh.orderstate.setText("已完成");
		}else if(data.orderStatus.equals("9")){
			vh.orderstate.setText("已取消");
		}
		vh.orderno.setText("订单号:"+data.orderNo);
		// A new item adapter is made at each bind, so the nested list always shows this order's
		// products; position becomes the index later broadcast on cancel or receipt.
		MyOrderItemAdapter goodItemAdapter=new MyOrderItemAdapter(mContext, data.prods,type,shopId,position);
		vh.gooodslist.setAdapter(goodItemAdapter);
		// Runs after setAdapter so the helper works from the new adapter's rows.
		ListViewUtils.setListViewHeightBasedOnChildren(vh.gooodslist);
		return convertView;
	}
	private class  ViewHolder{
		private ListView gooodslist;
		ImageView iv_shop_ItemPic;
		CustomFontTextView orderno;
		CustomFontTextView shopName,orderstate;
		RelativeLayout rlshop;
	}

}
