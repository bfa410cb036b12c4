/*
 * Shows knowledge groups as an expandable list, each row holding a header bar and a GridView of
 * that group's children. A group's spread flag sets its state: 0 hides the grid and shows the
 * enter icon, and any other value shows the grid with the down arrow. Tapping the header flips the
 * flag in the shared node list and calls notifyDataSetChanged, so getView redraws the row from
 * that flag. titleLevel1 is passed down unchanged to every child grid adapter.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ManiSchoolNodes;
import com.valbenex.superbaby.mobile.entity.ManiSchoolNodesNodes;
import com.valbenex.superbaby.mobile.utils.GridHeight;

import java.util.ArrayList;

public class Mamiknowledge_Adapter extends BaseAdapter {

private ArrayList<ManiSchoolNodes> mNodes;
	
	Context mContext;
	private String titleLevel1;
	
	
	public Mamiknowledge_Adapter(Context context,ArrayList<ManiSchoolNodes> mNodes,String titleLevel1) {
		this.mNodes = mNodes;
		mContext = context;
		this.titleLevel1=titleLevel1;
	}
	@Override
	public int getCount() {
		return mNodes != null ? mNodes.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}
	@Override
	public long getItemId(int position) {
		return mNodes.get(position).hashCode();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView==null){
			hodler=new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.know_group_list_item, null);
			hodler.tv_content=(TextView) convertView.findViewById(R.id.tv_group_name);
			hodler.gv_know=(GridView) convertView.findViewById(R.id.gv_know);
			hodler.life_bar_layout=(RelativeLayout) convertView.findViewById(R.id.life_bar_layout);
			hodler.iv_know_grop_mark=(ImageView) convertView.findViewById(R.id.iv_know_grop_mark);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler)convertView.getTag();
		}
		
		// The group name is used both as the header text and as the classification handed to the
		// child grid.
		final String Level1Title = mNodes.get(position).name;
		hodler.tv_content.setText(Level1Title);
		final ArrayList<ManiSchoolNodesNodes> item_arr = mNodes.get(position).contents;
		if(mNodes.get(position).spread == 0){
			hodler.gv_know.setVisibility(View.GONE);
		}else{
			hodler.gv_know.setVisibility(View.VISIBLE);
			// A new grid adapter is built on each bind of an open group, because the row's grid
			// may be recycled from another group.
			KnowledGridAdapter adapter = new KnowledGridAdapter(mContext, item_arr, Level1Title,titleLevel1);
			hodler.gv_know.setAdapter(adapter);
			// GridHeight is called after setAdapter, so it works on this group's children.
			GridHeight.setGridViewHeightBasedOnChildren(hodler.gv_know);
		}
		// The icon is chosen on every bind, so a recycled row never keeps another group's icon.
		if(mNodes.get(position).getSpread() == 0){
			hodler.iv_know_grop_mark.setImageResource(R.drawable.favorites_enter_icon);
		}else{
			hodler.iv_know_grop_mark.setImageResource(R.drawable.service_arrow_downs);
		}
		
		
		// A final copy of the holder lets the click listener reach this row's icon.
		final ViewHodler hodler1 = hodler;
		hodler.life_bar_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int spread = mNodes.get(position).getSpread();
				if(spread == 0){
					mNodes.get(position).setSpread(1);
					// notifyDataSetChanged only asks for a redraw, so the icon is also changed
					// directly here.
					notifyDataSetChanged();
					hodler1.iv_know_grop_mark.setImageResource(R.drawable.service_arrow_downs);
				}else{
					mNodes.get(position).setSpread(0);
					notifyDataSetChanged();
					hodler1.iv_know_grop_mark.setImageResource(R.drawable.favorites_enter_icon);
				}
			}
		});
		return convertView;
	}
	class ViewHodler{
		TextView tv_content;
		RelativeLayout life_bar_layout;
		GridView gv_know;
		ImageView iv_know_grop_mark;
	}

}
