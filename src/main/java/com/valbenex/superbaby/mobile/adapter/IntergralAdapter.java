/*
 * Binds a list of points entries to rows built from the same layout as the points record list. The
 * time view is filled with each entry's name and the number view with its point value. Views are
 * reused through a holder kept in the row's tag.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.IntegralLevel3;
import com.valbenex.superbaby.mobile.root.RootAdapter;

import java.util.List;

public class IntergralAdapter extends RootAdapter<IntegralLevel3> {
	public IntergralAdapter(Context context, List<IntegralLevel3> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null){
			hodler=new ViewHodler();
			convertView=LayoutInflater.from(getContext()).inflate(R.layout.integral_list_item, null);
			hodler.tv_integral_time=(TextView) convertView.findViewById(R.id.tv_integral_time);
			hodler.tv_integral_number=(TextView) convertView.findViewById(R.id.tv_integral_number);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler)convertView.getTag();
		}
		hodler.tv_integral_time.setText(getData().get(position).name);
		// Unlike the detail list, no plus sign or unit is added here; the point value goes to
		// setText as it stands.
		hodler.tv_integral_number.setText(getData().get(position).point);
		return convertView;
	}

	class ViewHodler{
		TextView tv_integral_time;
		TextView tv_integral_number;
	}

	
}
