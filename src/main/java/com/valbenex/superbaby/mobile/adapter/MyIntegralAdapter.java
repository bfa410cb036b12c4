/*
 * Lists the member's point records, showing each entry's name and point value in a recycled row
 * whose child views are cached in a ViewHolder tag.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.PointInfo;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class MyIntegralAdapter extends RootAdapter<PointInfo> {

	public MyIntegralAdapter(Context context, List<PointInfo> data) {
		super(context, data);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final List<PointInfo> pointinfos=getData();
		PointInfo info=pointinfos.get(position);
		
		ViewHolder viewholder;
		// A row is inflated only when none is recycled. Its three text views are looked up once
		// and kept in the tag, so later binds reuse them without findViewById.
		if(convertView==null){
			
			viewholder=new ViewHolder();
			convertView=getInflater().inflate(R.layout.my_integral_item,null);
			viewholder.integralName=(CustomFontTextView)convertView.findViewById(R.id.tv_integral_name);
			viewholder.integralCount=(CustomFontTextView)convertView.findViewById(R.id.tv_integral_count);
			viewholder.integralBi=(CustomFontTextView)convertView.findViewById(R.id.tv_integral_bi);
			
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder)convertView.getTag();
		}
		
		viewholder.integralName.setText(info.name);
		viewholder.integralCount.setText(info.point);
		
		return convertView;
	}
	private class ViewHolder{
		CustomFontTextView integralName,integralCount,integralBi;
		
	}

}
