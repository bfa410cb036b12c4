/*
 * Shows one gift voucher per list row, with its price, its shop title and its time, reusing
 * recycled rows through a cached holder.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.GiftTicketInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class GiftTicketAdapter extends RootAdapter<GiftTicketInfo>{
	
	private class ViewHolder{
		CustomFontTextView ticketPrice;
		CustomFontTextView ticketShop;
		CustomFontTextView ticketTime;
	}

	public GiftTicketAdapter(Context context, List<GiftTicketInfo> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is fetched before the row is set up; an index outside the list throws here.
		List<GiftTicketInfo> data = getData();
		GiftTicketInfo info = data.get(position);
		ViewHolder holder = null;
		// A new row is inflated and its holder kept in the tag; a recycled row only has its three
		// texts replaced.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.gift_ticket_item, null);
			holder.ticketPrice = (CustomFontTextView) convertView.findViewById(R.id.tv_ticket_price);
			holder.ticketShop = (CustomFontTextView) convertView.findViewById(R.id.tv_shop_title);
			holder.ticketTime = (CustomFontTextView) convertView.findViewById(R.id.tv_ticket_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ticketPrice.setText(info.price);
		holder.ticketShop.setText(info.title);
		holder.ticketTime.setText(info.time);
		return convertView;
	}

}
