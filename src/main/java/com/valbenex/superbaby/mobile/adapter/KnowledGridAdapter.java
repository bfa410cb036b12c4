/*
 * Supplies the child buttons of one knowledge group, shown in the group's GridView by
 * Mamiknowledge_Adapter. Tapping a button opens Activity_Content_Details for that child. The two
 * title strings given to the constructor are never shown here; they are only carried to that
 * screen as intent extras.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ManiSchoolNodesNodes;
import com.valbenex.superbaby.mobile.momaSchool.Activity_Content_Details;

import java.util.ArrayList;

public class KnowledGridAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<ManiSchoolNodesNodes> mArr;
	String Level1Title;
	String titleLevel1;
	public KnowledGridAdapter(Context contnet, ArrayList<ManiSchoolNodesNodes> arr, String title,String titleLevel1) {

		mArr = arr;
		mContext = contnet;
		// The constructor's title argument becomes Level1Title, which is sent as "classification",
		// while titleLevel1 is sent as "title".
		Level1Title = title;
		this.titleLevel1=titleLevel1;
	}

	@Override
	public int getCount() {
		return mArr != null ? mArr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mArr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mArr.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHodler hodler;
		if(convertView==null){
			hodler=new ViewHodler();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.know_child_list_item, null);
			hodler.btn_child_name=(Button) convertView.findViewById(R.id.btn_child_name);
			convertView.setTag(hodler);
		}else{
			hodler=(ViewHodler)convertView.getTag();
		}
		hodler.btn_child_name.setText(mArr.get(position).title);
		// A new listener is set on every bind, so a recycled button always opens the child at its
		// current position rather than the one it was first built for.
		hodler.btn_child_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Activity_Content_Details.class);
				// The child is identified by its id under the "id" key; the list position itself
				// is not passed on.
				intent.putExtra("id", mArr.get(position).id);
				intent.putExtra("title", titleLevel1);
				intent.putExtra("classification", Level1Title);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHodler{
		Button btn_child_name;
	}



}
