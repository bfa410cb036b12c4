/*
 * Binds a list of Reply_QryReply records to list rows. Each row shows the replier's nickname and
 * avatar, the date part of the creation time, a floor number taken from the position, the reply
 * text, up to five pictures and a nested list of sub-replies. A row layout is inflated once, and
 * its child views are cached in a ViewHodler kept as the row's tag. Because rows are recycled,
 * every bind resets each field it uses. Tapping a picture loads all of that row's picture URLs
 * into the shared browse_photo list and opens the image browser at the tapped index. Tapping the
 * reply label opens ReplyToCommentActivity for that reply.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.entity.Reply_QryReply;
import com.valbenex.superbaby.mobile.face.FaceConversionUtil;
import com.valbenex.superbaby.mobile.findsecond.ReplyToCommentActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.ListViewUtils;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class FindSecondDetailAdapter extends BaseAdapter {

	/**
	 * The list is stored exactly as passed in, and getCount, getItem and getView read it on every
	 * call, so the caller's later changes to it show up here.
	 */
	List<Reply_QryReply> data;
	Context context;
	/**
	 * One list is shared by all rows. Each picture click clears and refills it before opening the
	 * browser, so at that moment it holds only the tapped row's pictures.
	 */
	ArrayList<String> browse_photo = new ArrayList<String>();
	/**
	 * Only passed on to the ReplyAdapter built for each row's sub-replies.
	 */
	String nickName;

	public FindSecondDetailAdapter(Context context, List<Reply_QryReply> data,
			String nickName) {
		super();
		this.data = data;
		this.context = context;
		this.nickName = nickName;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it changes whenever items before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners created below can capture the record bound to this
		// row.
		final Reply_QryReply info = data.get(position);
		ViewHodler hodler = null;
		// A view is inflated only when there is no recycled view. Otherwise the holder saved by
		// setTag gives the child views without a second findViewById pass.
		if (convertView == null ) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.postdetail_reply_item, null);
			hodler.pc_tv_nickname = (CustomFontTextView) convertView
					.findViewById(R.id.pc_tv_nickname);
			hodler.review_tv_content = (CustomFontTextView) convertView
					.findViewById(R.id.review_tv_content);
			hodler.review_tv_time = (CustomFontTextView) convertView
					.findViewById(R.id.review_tv_time);
			hodler.review_tv_floor = (CustomFontTextView) convertView
					.findViewById(R.id.review_tv_floor);
			hodler.tv_Toreply = (CustomFontTextView) convertView
					.findViewById(R.id.tv_Toreply);

			hodler.iv_user_tx = (ImageView) convertView
					.findViewById(R.id.iv_user_tx);
			/** 判断层主layout **/
			hodler.ll_host = (LinearLayout) convertView
					.findViewById(R.id.ll_host);

			/** 层主评论回复 **/
			hodler.ll_comments_too = (LinearLayout) convertView
					.findViewById(R.id.ll_comments_too);
			hodler.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
			hodler.iv2 = (ImageView) convertView.findViewById(R.id.iv2);
			hodler.iv3 = (ImageView) convertView.findViewById(R.id.iv3);
			hodler.iv4 = (ImageView) convertView.findViewById(R.id.iv4);
			hodler.iv5 = (ImageView) convertView.findViewById(R.id.iv5);

			hodler.comments_tv_nickname = (CustomFontTextView) convertView
					.findViewById(R.id.comments_tv_nickname);
			hodler.tv_comments_reply = (CustomFontTextView) convertView
					.findViewById(R.id.tv_comments_reply);
			hodler.comments_tv_address = (CustomFontTextView) convertView
					.findViewById(R.id.comments_tv_address);
			hodler.comments_tv_content = (CustomFontTextView) convertView
					.findViewById(R.id.comments_tv_content);
			hodler.comments_loglist = (MyGridView) convertView
					.findViewById(R.id.comments_loglist);
			hodler.comments_tv_time = (CustomFontTextView) convertView
					.findViewById(R.id.comments_tv_time);

			hodler.comments_tv_title = (CustomFontTextView) convertView
					.findViewById(R.id.comments_tv_title);
			hodler.lstSubReply = (ListView) convertView
					.findViewById(R.id.lst_sub_reply);
			hodler.Tocomments_loglist = (MyGridView) convertView
					.findViewById(R.id.Tocomments_loglist);
			hodler.btnReply = (CustomFontButton) convertView
					.findViewById(R.id.btn_reply);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		/**
		 * 父评论的图片
		 */
		if (info.replypics != null && info.replypics.size() > 0) {
			switch (info.replypics.size()) {
			case 1:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.GONE);
				hodler.iv3.setVisibility(View.GONE);
				hodler.iv4.setVisibility(View.GONE);
				hodler.iv5.setVisibility(View.GONE);

				BitmapUtil.getIntance(context).display(hodler.iv1,
						info.replypics.get(0).picurlView);
				break;
			case 2:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.GONE);
				hodler.iv4.setVisibility(View.GONE);
				hodler.iv5.setVisibility(View.GONE);

				BitmapUtil.getIntance(context).display(hodler.iv1,
						info.replypics.get(0).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv2,
						info.replypics.get(1).picurlView);
				break;
			case 3:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.VISIBLE);
				hodler.iv4.setVisibility(View.GONE);
				hodler.iv5.setVisibility(View.GONE);

				BitmapUtil.getIntance(context).display(hodler.iv1,
						info.replypics.get(0).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv2,
						info.replypics.get(1).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv3,
						info.replypics.get(2).picurlView);
				break;
			case 4:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.VISIBLE);
				hodler.iv4.setVisibility(View.VISIBLE);
				hodler.iv5.setVisibility(View.GONE);

				BitmapUtil.getIntance(context).display(hodler.iv1,
						info.replypics.get(0).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv2,
						info.replypics.get(1).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv3,
						info.replypics.get(2).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv4,
						info.replypics.get(3).picurlView);
				break;
			case 5:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.VISIBLE);
				hodler.iv4.setVisibility(View.VISIBLE);
				hodler.iv5.setVisibility(View.VISIBLE);

				BitmapUtil.getIntance(context).display(hodler.iv1,
						info.replypics.get(0).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv2,
						info.replypics.get(1).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv3,
						info.replypics.get(2).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv4,
						info.replypics.get(3).picurlView);
				BitmapUtil.getIntance(context).display(hodler.iv5,
						info.replypics.get(4).picurlView);
				break;
			}
		} else {
			// With a null or empty picture list, all five slots are hidden so a reused row shows
			// none of its old images.
			hodler.iv1.setVisibility(View.GONE);
			hodler.iv2.setVisibility(View.GONE);
			hodler.iv3.setVisibility(View.GONE);
			hodler.iv4.setVisibility(View.GONE);
			hodler.iv5.setVisibility(View.GONE);
		}

		// Listeners are attached on every bind, so a recycled view always points at the current
		// row's info. The number passed to imageBrower is the tapped slot's index in the picture
		// list, 0 for iv1 through 4 for iv5.
		hodler.iv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				// Copies every picture URL of this reply, not just the tapped one, so the browser
				// can page through all of them.
				for (int j = 0; j < info.replypics.size(); j++) {
					browse_photo.add(info.replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 0, browse_photo);
			}
		});
		hodler.iv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < info.replypics.size(); j++) {
					browse_photo.add(info.replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 1, browse_photo);
			}
		});
		hodler.iv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < info.replypics.size(); j++) {
					browse_photo.add(info.replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 2, browse_photo);
			}
		});
		hodler.iv4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < info.replypics.size(); j++) {
					browse_photo.add(info.replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 3, browse_photo);
			}
		});
		hodler.iv5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < info.replypics.size(); j++) {
					browse_photo.add(info.replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 4, browse_photo);
			}
		});
		// A new ReplyAdapter is built on each bind from this reply's sub-replies. The height
		// helper runs after setAdapter so that it works from the new children. With no sub-replies
		// the nested list is hidden rather than left showing stale entries.
		if (info.subReplys != null && info.subReplys.size() > 0) {
			hodler.lstSubReply.setVisibility(View.VISIBLE);
			ReplyAdapter adapter = new ReplyAdapter(context,
					info.subReplys, nickName);
			hodler.lstSubReply.setAdapter(adapter);
			ListViewUtils
					.setListViewHeightBasedOnChildren(hodler.lstSubReply);
		} else {
			hodler.lstSubReply.setVisibility(View.GONE);
		}

		// Keeps only the text before the first space of creatime. A value with no space is shown
		// whole. creatime must not be null, or split throws.
		String[] time = info.creatime.split(" ");
		hodler.review_tv_time.setText(time[0]);

		// The nickname is cleared when there is no member so a recycled row does not keep the
		// previous replier's name.
		if (info.member != null) {
			hodler.pc_tv_nickname.setText(info.member.nickname);
		} else {
			hodler.pc_tv_nickname.setText("");
		}

		// Floors count from 1, so position 0 shows "1楼" and position 4 shows "5楼".
		hodler.review_tv_floor.setText(String.valueOf((position + 1) + "楼"));

		// Only content containing "[" goes through FaceConversionUtil to build the expression
		// text. Other content, null included, is set unchanged.
		if (data.get(position).content != null
				&& data.get(position).content.contains("[")) {
			hodler.review_tv_content.setText(FaceConversionUtil.getInstace()
					.getExpressionString(context, data.get(position).content));
		} else {
			hodler.review_tv_content.setText(data.get(position).content);
		}

		// Without a member, display is given an empty path instead of an avatar URL.
		if (info.member != null) {
			BitmapUtil.getIntance(context).display(hodler.iv_user_tx,
					info.member.avatarPathView);
		} else {
			BitmapUtil.getIntance(context).display(hodler.iv_user_tx, "");
		}

		if (info.replypics != null) {
			info.replypics.size();
		}
		/** 到父评论 **/
		hodler.tv_Toreply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ReplyToCommentActivity.class);
				intent.putExtra("tid", info.tid);
				intent.putExtra("prid", info.id);
				System.out.println("评论回复id:" + info.id);
				System.out.println("评论回复的tid:" + info.tid);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row and is stored as that row's tag. getView looks up
	 * and fills only some of these fields.
	 */
	class ViewHodler {
		/** 主item **/
		CustomFontTextView pc_tv_nickname, review_tv_content, review_tv_time,
				review_tv_floor, tv_Toreply;
		ImageView iv_user_tx;
		/** 层主评论内容 **/
		LinearLayout ll_comments_too, ll_host;
		CustomFontTextView comments_tv_address, comments_tv_nickname,
				comments_tv_content, comments_tv_time, comments_tv_title,
				tv_comments_reply;
		MyGridView comments_loglist;
		/**
		 * The five fixed picture slots. The switch above decides how many are visible, and each
		 * slot's click opens the browser at its own index.
		 */
		ImageView iv1, iv2, iv3, iv4, iv5;
		/** 存放楼主的评论 **/
		LinearLayout ll_observer;
		CustomFontTextView tv_observer_content, tv_observer_nick;
		ImageView iv_louzu_user_tx, iv_collect_photo;

		/**
		 * Nested list that shows the sub-replies of the reply in this row.
		 */
		ListView lstSubReply;

		/** 层主到评论的控件 **/
		MyGridView Tocomments_loglist;

		CustomFontButton btnReply;

	}
}
