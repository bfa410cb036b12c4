/*
 * Binds a list of forum posts to list rows, inflating a row only when none is offered for reuse
 * and otherwise taking its child views from the holder in the view's tag. getView fills the row
 * from one post: the date part of the creation time, the content (converted through
 * FaceConversionUtil when it contains "["), the avatar and up to four thumbnails loaded through
 * BitmapUtil, and title colour and badges chosen first from rtype and then from topint. Because
 * rows are recycled, a view whose visibility or colour no branch sets for the current post keeps
 * whatever the previous post bound to that row left.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.face.FaceConversionUtil;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**宝妈内容Adapter*/
public class TreasureShowAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, so changes made to it show up once the list widget
	 * asks the adapter again.
	 */
	List<? extends SecondPostInfo> arr;
	Context mContext;
	ArrayList<String> photo = new ArrayList<String>();
	public TreasureShowAdapter(Context context, List<? extends SecondPostInfo> arr) {
		this.arr = arr;
		mContext = context;
	}

	@Override
	public int getCount() {
		// Returns the list size, so an empty list gives zero rows; the list itself must not be
		// null.
		return arr.size()>0?arr.size():0;
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the post's hashCode as its id, so two posts that hash alike share an id.
		return arr.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if (convertView == null) {

			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fargment_mami_content_list_item, null);
			hodler.iv_user_tx = (CircleImageView) convertView.findViewById(R.id.mypost_iv_head);
			hodler.tv_titles = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_titles);
			hodler.tv_contents = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_contents);
			hodler.tv_acount = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_acount);
			hodler.tv_time = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_time);
			hodler.mypost_tv_reply = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_replynum);
			hodler.mypost_tv_city = (CustomFontTextView) convertView.findViewById(R.id.mypost_tv_city);
			hodler.gv_photo = (MyGridView) convertView.findViewById(R.id.comments_forum_grid);
			hodler.iv_rtype = (ImageView) convertView.findViewById(R.id.iv_rtype);// 标签
			hodler.ll_all_details = (LinearLayout) convertView.findViewById(R.id.ll_all_details);// 根布局

			hodler.iv_loglist_one = (ImageView) convertView.findViewById(R.id.iv_loglist_one);
			hodler.iv_loglist_too = (ImageView) convertView.findViewById(R.id.iv_loglist_too);
			hodler.iv_loglist_tree = (ImageView) convertView.findViewById(R.id.iv_loglist_tree);
			hodler.iv_loglist_four = (ImageView) convertView.findViewById(R.id.iv_loglist_four);
			hodler.ll_photo = (LinearLayout) convertView.findViewById(R.id.ll_photo);

			hodler.iv_mima_top = (ImageView) convertView.findViewById(R.id.iv_mima_top);// 置顶标记

			hodler.ct_picture_number = (CustomFontTextView) convertView.findViewById(R.id.ct_picture_number);

			// Storing the holder in the tag lets a recycled row skip every findViewById lookup
			// above.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// Applied on each bind, whether the row is new or recycled.
		hodler.gv_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));

		SecondPostInfo datas = arr.get(position);
		// Keeps only the text before the first space, e.g. a creation time "day time" shows "day";
		// a value with no space is shown whole.
		String[] time_type = datas.getCreatime().split(" ");
		hodler.tv_time.setText(time_type[0]);
		// 如果表情匹配 
		if (datas.getContent().contains("[")) {
			// Content containing "[" goes through getExpressionString and the result is shown; all
			// other content is set as plain text.
			hodler.tv_contents.setText(FaceConversionUtil.getInstace().getExpressionString(mContext, datas.getContent()));
		} else {
			hodler.tv_contents.setText(datas.getContent());
		}
		// Avatar loading is handed to BitmapUtil with the member's avatarPathView.
		BitmapUtil.getIntance(mContext).display(hodler.iv_user_tx, datas.getMember().avatarPathView);

		hodler.mypost_tv_reply.setText(datas.getReplynum()); // 跟贴数量
		hodler.tv_acount.setText(datas.getMember().nickname);
		//set typeFalg
		if (datas.getRtype() != null) {
			// rtype "1" shows the essence badge with a yellow title, "2" the recommend badge with
			// a blue title; any other non-null value removes the badge with GONE and uses deep
			// grey.
			if (datas.getRtype().equals("1")) {//精华P
				hodler.iv_rtype.setVisibility(View.VISIBLE);
				hodler.iv_rtype.setImageResource(R.drawable.ico_forum_essence);
				hodler.tv_titles.setTextColor(mContext.getResources().getColor(R.color.yellow_text));
				hodler.tv_titles.setText(datas.getTitle());
			} else if (datas.getRtype().equals("2")) {//推荐H
				hodler.iv_rtype.setVisibility(View.VISIBLE);
				hodler.iv_rtype.setImageResource(R.drawable.ico_forum_recommend);
				hodler.tv_titles.setTextColor(mContext.getResources().getColor(R.color.blue_text));
				hodler.tv_titles.setText(datas.getTitle());
			} else {
				hodler.iv_rtype.setVisibility(View.GONE);
				hodler.tv_titles.setText(datas.getTitle());
				hodler.tv_titles.setTextColor(mContext.getResources().getColor(R.color.deep_grey));
			}
		} else {
			// A null rtype hides the badge with INVISIBLE, so it keeps its space, unlike other
			// values, which collapse it with GONE.
			hodler.iv_rtype.setVisibility(View.INVISIBLE);
			hodler.tv_titles.setText(datas.getTitle());
			hodler.tv_titles.setTextColor(mContext.getResources().getColor(R.color.deep_grey));
		}
		//置顶
		if (Integer.parseInt(datas.getTopint()) > 0) {//大于0的时候置顶
			// This block runs after the rtype styling and overrides it: a pinned post always loses
			// its badge and gets a deep blue title, whatever rtype set. topint must parse as an
			// integer, or parseInt throws.
			hodler.iv_mima_top.setVisibility(View.VISIBLE);
			// 置顶标题要变色
			hodler.iv_rtype.setVisibility(View.GONE);
			hodler.tv_titles.setText(datas.getTitle());
			hodler.tv_titles.setTextColor(mContext.getResources().getColor(R.color.deep_blue_text));
		} else {
			// An unpinned post keeps the title style chosen from rtype.
			hodler.iv_mima_top.setVisibility(View.INVISIBLE);
		}

		// 图片数量提示
		if (datas.getToppicimgs() != null && datas.getToppicimgs().size() >= 5) {
			// The count hint appears only at five or more images, e.g. 5 images shows it and 4
			// hides it.
			hodler.ct_picture_number.setVisibility(View.VISIBLE);
		} else {
			hodler.ct_picture_number.setVisibility(View.GONE);
		}

		//图库展示帖子图片
		if (datas.getToppicimgs() != null && datas.getToppicimgs().size() > 0) {
			// The image count picks how many of the four slots are filled; the first slot is
			// loaded in every case and its visibility is never changed here.
			hodler.ll_photo.setVisibility(View.VISIBLE);
			switch (datas.getToppicimgs().size()) {
				case 1:
					// With one image, slots two to four are hidden so that only the first shows.
					hodler.iv_loglist_tree.setVisibility(View.GONE);
					hodler.iv_loglist_too.setVisibility(View.GONE);
					hodler.iv_loglist_four.setVisibility(View.GONE);
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_one, datas.getToppicimgs().get(0).smallpicView);
					break;
				case 2:
					// With two images, slots one and two are loaded and slot two is made visible,
					// while slots three and four are hidden.
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_too, datas.getToppicimgs().get(1).smallpicView);
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_one, datas.getToppicimgs().get(0).smallpicView);
					hodler.iv_loglist_tree.setVisibility(View.GONE);
					hodler.iv_loglist_four.setVisibility(View.GONE);
					hodler.iv_loglist_too.setVisibility(View.VISIBLE);
					break;
				case 3:
					// With three images, slots one to three are loaded and shown and slot four is
					// hidden.
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_tree, datas.getToppicimgs().get(2).smallpicView);
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_too, datas.getToppicimgs().get(1).smallpicView);
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_one, datas.getToppicimgs().get(0).smallpicView);
					hodler.iv_loglist_tree.setVisibility(View.VISIBLE);
					hodler.iv_loglist_too.setVisibility(View.VISIBLE);
					hodler.iv_loglist_four.setVisibility(View.GONE);
					hodler.ct_picture_number.setVisibility(View.GONE);
					break;
				case 4:
				// Five or more images fill the same four slots as four. The count hint set above marks
				// the extra pictures.
				case 5:
				default:
					// Only indices 0 to 3 are read, e.g. seven images fill the slots with images
					// 0, 1, 2 and 3; the block needs at least four images, which the case labels
					// ensure.
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_four, datas.getToppicimgs().get(3).smallpicView);
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_tree, datas.getToppicimgs().get(2).smallpicView);
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_too, datas.getToppicimgs().get(1).smallpicView);
					BitmapUtil.getIntance(mContext).display(hodler.iv_loglist_one, datas.getToppicimgs().get(0).smallpicView);
					hodler.iv_loglist_tree.setVisibility(View.VISIBLE);
					hodler.iv_loglist_too.setVisibility(View.VISIBLE);
					hodler.iv_loglist_four.setVisibility(View.VISIBLE);
					break;
			}
		} else {
			// A post with no images, or a null image list, collapses the whole photo row.
			hodler.ll_photo.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that a recycled row is bound without looking them up again.
	 */
	class ViewHodler {

		MyGridView gv_photo;
		CircleImageView iv_user_tx;
		CustomFontTextView tv_titles;//标题
		CustomFontTextView tv_acount; //账户名
		CustomFontTextView tv_time; // 时间
		ImageView iv_loglist_one, iv_loglist_too, iv_loglist_tree, iv_loglist_four;
		LinearLayout ll_photo;
		CustomFontTextView tv_contents;//  摘要
		CustomFontTextView mypost_tv_scan;//浏览
		CustomFontTextView mypost_tv_reply;//跟帖
		CustomFontTextView mypost_tv_city; //城市
		ImageView iv_rtype;//标签
		ImageView iv_mima_top;
		LinearLayout ll_all_details;
		CustomFontTextView ct_picture_number; //图片数量提示
	}

}
