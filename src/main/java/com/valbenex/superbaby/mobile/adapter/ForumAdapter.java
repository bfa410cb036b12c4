/*
 * Lists forum categories, with each row showing the category name, a heat count and a nested list
 * of its sections, and opens a section's content screen when one is tapped. The FragmentManager
 * passed to the constructor is used by each row's item listener. That listener adds a
 * Fragment_MamiContent into the fl_good container, with the tapped section's details as its
 * arguments.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.ForumData;
import com.valbenex.superbaby.mobile.momalliance.Fragment_MamiContent;
import com.valbenex.superbaby.mobile.root.RootAdapter;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.List;

public class ForumAdapter extends RootAdapter<ForumData> {
	
	/**
	 * Supplied by the host so that section taps can add fragments to the screen holding
	 * R.id.fl_good.
	 */
	private FragmentManager fragmentManager;

	public ForumAdapter(Context context, List<ForumData> data,FragmentManager fManager) {
		super(context, data);
		this.fragmentManager=fManager;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ForumData forumData=getData().get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder=new ViewHolder();
			convertView=getInflater().inflate(R.layout.go_area_item,null);
			viewHolder.tvForumType=(CustomFontTextView) convertView.findViewById(R.id.tv_forum_type);
			viewHolder.tvForumHot=(CustomFontTextView) convertView.findViewById(R.id.tv_forum_hot);
			viewHolder.lstTitle=(InnerListView) convertView.findViewById(R.id.lst_forum_title);
			viewHolder.ivForum=(ImageView) convertView.findViewById(R.id.forum_pic);
			convertView.setTag(viewHolder);
		}else{
			viewHolder= (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvForumType.setText(forumData.cname);
		// The heat label reads 热度 (heat), followed by jnum and 人 (people).
		viewHolder.tvForumHot.setText("热度:"+forumData.jnum+"人");
		String color=null;
		// Only the first three rows get a colour, icon and colour name: red, yellow and blue in
		// that order. From the fourth row on, no colour or icon is set here and color stays null.
		if (position==0) {
			viewHolder.tvForumHot.setTextColor(getContext().getResources().getColor(R.color.red_text));
			viewHolder.ivForum.setBackgroundResource(R.drawable.new_notice_icon);
			color="red";
		}else if (position==1) {
			viewHolder.tvForumHot.setTextColor(getContext().getResources().getColor(R.color.yellow_text));
			viewHolder.ivForum.setBackgroundResource(R.drawable.yellow_pic);
			color="yellow";
		}else if (position==2) {
			viewHolder.tvForumHot.setTextColor(getContext().getResources().getColor(R.color.blue_text));
			viewHolder.ivForum.setBackgroundResource(R.drawable.deep_bule_pic);

			color="blue";
		}
		// A new nested adapter is built on each bind, but only when the category has at least one
		// section. The colour name is passed into it.
		if (forumData.sections.size() > 0) {
			ForumitemAdapter adapter = new ForumitemAdapter(getContext(), forumData.sections,color);
			viewHolder.lstTitle.setAdapter(adapter);
		} 
		
		// Inside this listener, position is the index within the nested section list, not the
		// outer row position. It selects which section's id, name, jnum, attentionState and cname
		// go into the Bundle.
		viewHolder.lstTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fragment_MamiContent mamiContent = new Fragment_MamiContent();
				Bundle bundle = new Bundle();
				bundle.putString("id", forumData.sections.get(position).id);
				bundle.putString("name", forumData.sections.get(position).name);  
				bundle.putString("hot",  forumData.sections.get(position).jnum);
				bundle.putString("isJoin",  forumData.sections.get(position).attentionState);
				bundle.putString("titleStyle",  forumData.sections.get(position).cname);
				mamiContent.setArguments(bundle);
				// The fragment slides in over fl_good and is added to the back stack, so Back
				// removes it and returns to this list.
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.slide_left_in,
						R.anim.slide_left_out);
				fragmentTransaction.add(R.id.fl_good, mamiContent);
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		}); 

		return convertView;
	}
	
	private class ViewHolder{
		ImageView ivForum;
		ImageView iv_headPic;
		CustomFontTextView tvForumType;
		CustomFontTextView tvForumHot;
		InnerListView lstTitle;
	}

}
