/*
 * Binds each SecondPostInfo in the list to a post row: author avatar and nickname, title, content,
 * reply count, a city label taken from the comma-separated area name, the part of the creation
 * time before its first space, and up to four image thumbnails. Views are looked up once per
 * inflated row and kept in a ViewHodler stored as the view's tag, so recycled rows skip the
 * lookups. The thumbnail strip is shown or hidden by the number of images, and each slot is filled
 * from the image at the same index.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现二级目录界面适配器
 */
public class FindSecondAdapter extends BaseAdapter {
	ArrayList<String> photo_arr = new ArrayList<String>();
	Context context;
	/**
	 * Must not be null, since getCount reads its size without a check.
	 */
	List<SecondPostInfo> list;

	public FindSecondAdapter(Context context, List<SecondPostInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SecondPostInfo info = list.get(position);
		ViewHodler holder = null;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.fargment_mami_content_list_item, null);
			holder.iv_user_tx = (ImageView) convertView.findViewById(R.id.mypost_iv_head);
			holder.tv_titles = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_titles);
			holder.tv_contents = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_contents);
			holder.tv_acount = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_acount);
			holder.tv_time = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_time);
			holder.mypost_tv_reply = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_replynum);
			holder.mypost_tv_city = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_city);
			holder.gv_photo = (MyGridView) convertView.findViewById(R.id.comments_forum_grid);
			holder.iv_rtype = (ImageView) convertView.findViewById(R.id.iv_rtype);
			holder.ll_all_details = (LinearLayout) convertView.findViewById(R.id.ll_all_details);

			holder.iv_loglist_one = (ImageView) convertView.findViewById(R.id.iv_loglist_one);
			holder.iv_loglist_too = (ImageView) convertView.findViewById(R.id.iv_loglist_too);
			holder.iv_loglist_tree = (ImageView) convertView.findViewById(R.id.iv_loglist_tree);
			holder.iv_loglist_four = (ImageView) convertView.findViewById(R.id.iv_loglist_four);

			holder.ll_photo = (LinearLayout) convertView.findViewById(R.id.ll_photo);

			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		// A ColorDrawable of color 0 is fully transparent, so pressing inside the grid draws no
		// highlight.
		holder.gv_photo.setSelector(new ColorDrawable(0));

		// getMember() is dereferenced here and again for the nickname without a check, so each
		// post needs a member.
		if (info.getMember().avatarPathView != null) {
			BitmapUtil.getIntance(context).display(holder.iv_user_tx, info.getMember().avatarPathView);
		}

		try {
			if (info.getAreaname() != null) {
				// For "a,b,c" the label is "b-c"; a single part "a" is shown as is. With exactly
				// two parts adress[2] is out of range, the exception is caught and printed, and
				// the city text is left as it was.
				String[] adress = info.getAreaname().split(",");
				if (adress.length > 1) {
					holder.mypost_tv_city.setText(adress[1] + "-" + adress[2]);
				} else {
					holder.mypost_tv_city.setText(adress[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (info.getContent() != null) {
			holder.tv_contents.setText(info.getContent());
		}
		if (info.getReplynum() != null) {
			holder.mypost_tv_reply.setText(info.getReplynum());
		}
		if (info.getTitle() != null) {
			holder.tv_titles.setText(info.getTitle());
		}
		if (info.getCreatime() != null) {
			// Only the text before the first space is shown, so "x y" shows "x".
			String[] time = info.getCreatime().split(" ");
			holder.tv_time.setText(time[0]);
		}
		holder.tv_acount.setText(info.getMember().nickname);

		if (photo_arr.size() > 0) {
			photo_arr.clear();
		}

		// The photo count decides how many of the four thumbnail slots are shown. Five or more images
		// show only the first four, and an empty or null list hides the whole strip.
		if (info.getToppicimgs() != null && info.getToppicimgs().size() > 0) {
			// Set visible on every bind because a recycled row may have had the strip hidden.
			holder.ll_photo.setVisibility(View.VISIBLE);
			switch (info.getToppicimgs().size()) {
			case 1:
				// The first slot's visibility is never changed in this method, so it shows
				// whenever the strip does.
				holder.iv_loglist_tree.setVisibility(View.GONE);
				holder.iv_loglist_too.setVisibility(View.GONE);
				holder.iv_loglist_four.setVisibility(View.GONE);
				BitmapUtil.getIntance(context).display(holder.iv_loglist_one, info.getToppicimgs().get(0).smallpicView);
				break;
			case 2:
				BitmapUtil.getIntance(context).display(holder.iv_loglist_too, info.getToppicimgs().get(1).smallpicView);
				BitmapUtil.getIntance(context).display(holder.iv_loglist_one, info.getToppicimgs().get(0).smallpicView);
				holder.iv_loglist_tree.setVisibility(View.GONE);
				// Slots are set back to VISIBLE explicitly because a recycled row may have hidden
				// them for a post with fewer images.
				holder.iv_loglist_too.setVisibility(View.VISIBLE);
				holder.iv_loglist_four.setVisibility(View.GONE);
				break;
			case 3:
				BitmapUtil.getIntance(context).display(holder.iv_loglist_tree, info.getToppicimgs().get(2).smallpicView);
				BitmapUtil.getIntance(context).display(holder.iv_loglist_too, info.getToppicimgs().get(1).smallpicView);
				BitmapUtil.getIntance(context).display(holder.iv_loglist_one, info.getToppicimgs().get(0).smallpicView);
				holder.iv_loglist_tree.setVisibility(View.VISIBLE);
				holder.iv_loglist_too.setVisibility(View.VISIBLE);
				holder.iv_loglist_four.setVisibility(View.GONE);
				break;
			case 4:
			case 5:
			// Every size of four or more lands here and reads only indices 0 to 3; cases 4 and 5
			// behave exactly like default.
			default:
				BitmapUtil.getIntance(context).display(holder.iv_loglist_four, info.getToppicimgs().get(3).smallpicView);
				BitmapUtil.getIntance(context).display(holder.iv_loglist_tree, info.getToppicimgs().get(2).smallpicView);
				BitmapUtil.getIntance(context).display(holder.iv_loglist_too, info.getToppicimgs().get(1).smallpicView);
				BitmapUtil.getIntance(context).display(holder.iv_loglist_one, info.getToppicimgs().get(0).smallpicView);

				holder.iv_loglist_tree.setVisibility(View.VISIBLE);
				holder.iv_loglist_too.setVisibility(View.VISIBLE);
				holder.iv_loglist_four.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			// With a null or empty image list the whole strip is hidden, whatever its slots were
			// last set to.
			holder.ll_photo.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHodler {
		// 话题类型
		ImageView iv_rtype;
		// 头像
		ImageView iv_user_tx;
		// 标题
		CustomFontTextView tv_titles;
		// 描述
		CustomFontTextView tv_contents;
		// 账号
		CustomFontTextView tv_acount;
		// 时间
		CustomFontTextView tv_time;
		// 回复数量
		CustomFontTextView mypost_tv_reply;
		// 城市
		CustomFontTextView mypost_tv_city;
		// 浏览数量
		CustomFontTextView mypost_tv_scan;
		// 图片列表
		MyGridView gv_photo;
		// 内容布局
		LinearLayout ll_all_details;
		/**
		 * Container of the four thumbnail slots; hiding it hides all of them at once.
		 */
		LinearLayout ll_photo;

		/**
		 * Slots one to four show images 0 to 3 of getToppicimgs, in that order.
		 */
		ImageView iv_loglist_one;
		ImageView iv_loglist_too;
		ImageView iv_loglist_tree;
		ImageView iv_loglist_four;
	}

}
