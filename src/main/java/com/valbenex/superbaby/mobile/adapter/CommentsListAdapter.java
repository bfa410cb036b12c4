/*
 * Binds a list of reply records to the rows of a reply list, and reuses inflated rows through a
 * holder kept in each row's tag. For each row it shows up to five reply pictures and nests any
 * sub-replies in an inner list with its own ReplyAdapter. It also fills in the date, nickname,
 * floor number, content and avatar. Tapping a picture opens an image browser over all of that
 * reply's pictures, starting at the tapped index. Tapping the reply link either sends a user with
 * no member info to login, or opens a reply screen or shows a toast, depending on a constant.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.Reply_QryReply;
import com.valbenex.superbaby.mobile.face.FaceConversionUtil;
import com.valbenex.superbaby.mobile.findsecond.ReplyTitleActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends BaseAdapter {
	/**
	 * Shared by the picture listeners of every row. Each click clears and refills it, so when it
	 * is handed to the browser it holds only the clicked reply's picture URLs.
	 */
	ArrayList<String> browse_photo = new ArrayList<String>();
	Context context;
	/**
	 * The caller's list is kept by reference, not copied, and getCount, getItem and getView all
	 * read it directly.
	 */
	List<Reply_QryReply> data;
	/**
	 * Not shown in this adapter's own rows; it is only passed on to each nested ReplyAdapter.
	 */
	String nickName;

	public CommentsListAdapter(Context context, List<Reply_QryReply> data,
			String nickName) {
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
		// The row id is simply the position, so ids are not tied to the reply records themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHodler hodler;
		// A row is inflated and its views looked up only when no recycled view is supplied.
		if (convertView == null) {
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
			hodler.ll_host = (LinearLayout) convertView
					.findViewById(R.id.ll_host);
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
			
			// Storing the holder in the tag lets a recycled row skip all the findViewById lookups
			// in the else branch.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
			
		}
		// The picture count picks how many of iv1 to iv5 are visible and loaded. For example, 3
		// pictures make iv1 to iv3 visible with pictures 0 to 2, and set iv4 and iv5 to GONE. Each
		// case sets all five visibilities because rows are recycled: a row that earlier showed
		// five pictures would otherwise keep the extra ones.
		if (data.get(position).replypics != null && data.get(position).replypics.size() >0){
			switch (data.get(position).replypics.size()) {
			case 1:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.GONE);
				hodler.iv3.setVisibility(View.GONE);
				hodler.iv4.setVisibility(View.GONE);
				hodler.iv5.setVisibility(View.GONE);
				BitmapUtil.getIntance(context).display(hodler.iv1,data.get(position).replypics.get(0).picurlView);
				break;
			case 2:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.GONE);
				hodler.iv4.setVisibility(View.GONE);
				hodler.iv5.setVisibility(View.GONE);
				BitmapUtil.getIntance(context).display(hodler.iv1,data.get(position).replypics.get(0).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv2,data.get(position).replypics.get(1).picurlView);
				break;
			case 3:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.VISIBLE);
				hodler.iv4.setVisibility(View.GONE);
				hodler.iv5.setVisibility(View.GONE);
				BitmapUtil.getIntance(context).display(hodler.iv1,data.get(position).replypics.get(0).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv2,data.get(position).replypics.get(1).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv3,data.get(position).replypics.get(2).picurlView);
				break;
			case 4:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.VISIBLE);
				hodler.iv4.setVisibility(View.VISIBLE);
				hodler.iv5.setVisibility(View.GONE);
				BitmapUtil.getIntance(context).display(hodler.iv1,data.get(position).replypics.get(0).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv2,data.get(position).replypics.get(1).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv3,data.get(position).replypics.get(2).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv4,data.get(position).replypics.get(3).picurlView);
				break;
			case 5:
				hodler.iv1.setVisibility(View.VISIBLE);
				hodler.iv2.setVisibility(View.VISIBLE);
				hodler.iv3.setVisibility(View.VISIBLE);
				hodler.iv4.setVisibility(View.VISIBLE);
				hodler.iv5.setVisibility(View.VISIBLE);
				BitmapUtil.getIntance(context).display(hodler.iv1,data.get(position).replypics.get(0).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv2,data.get(position).replypics.get(1).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv3,data.get(position).replypics.get(2).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv4,data.get(position).replypics.get(3).picurlView);
						BitmapUtil.getIntance(context).display(hodler.iv5,data.get(position).replypics.get(4).picurlView);
				break;
			}
		}else{
			// With a null or empty picture list, all five slots are hidden so a recycled row shows
			// none of its previous pictures.
			hodler.iv1.setVisibility(View.GONE);
			hodler.iv2.setVisibility(View.GONE);
			hodler.iv3.setVisibility(View.GONE);
			hodler.iv4.setVisibility(View.GONE);
			hodler.iv5.setVisibility(View.GONE);
		}
		
		// The listener is replaced on every bind so that it captures this call's position. A click
		// copies every picture URL of that reply and opens the browser at index 0.
		hodler.iv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < data.get(position).replypics.size(); j++) {
					
					browse_photo.add(data.get(position).replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 0, browse_photo);
				
			}
		});
		
		// Same as the first slot, but the browser opens at index 1, the second picture.
		hodler.iv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < data.get(position).replypics.size(); j++) {
					
					browse_photo.add(data.get(position).replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 1, browse_photo);
				
			}
		});
		
		// Same pattern, opening the browser at index 2.
		hodler.iv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (browse_photo.size() > 0) {
							browse_photo.clear();
						}
						for (int j = 0; j < data.get(position).replypics.size(); j++) {
							
							browse_photo.add(data.get(position).replypics.get(j).picurlView);
						}
						RootApp.imageBrower(context, 2, browse_photo);
				
			}
		});
		
		// Same pattern, opening the browser at index 3.
		hodler.iv4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < data.get(position).replypics.size(); j++) {
					
					browse_photo.add(data.get(position).replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 3, browse_photo);
				
			}
		});
		
		// Same pattern, opening the browser at index 4, the last of the five slots.
		hodler.iv5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (browse_photo.size() > 0) {
					browse_photo.clear();
				}
				for (int j = 0; j < data.get(position).replypics.size(); j++) {
					
					browse_photo.add(data.get(position).replypics.get(j).picurlView);
				}
				RootApp.imageBrower(context, 4, browse_photo);
				
			}
		});


		// A new ReplyAdapter is built on each bind of a row that has sub-replies. Otherwise the
		// inner list is hidden, so a recycled row does not show an earlier reply's sub-replies.
		if (data.get(position).subReplys != null && data.get(position).subReplys.size() > 0) {
			hodler.lstSubReply.setVisibility(View.VISIBLE);
			ReplyAdapter adapter = new ReplyAdapter(context,
					data.get(position).subReplys, nickName);

			hodler.lstSubReply.setAdapter(adapter);
		} else {
			hodler.lstSubReply.setVisibility(View.GONE);
		}

		// Only the text before the first space of creatime is shown, so a date-and-time value
		// shows just its first part. A value with no space is shown whole.
		String[] time = data.get(position).creatime.split(" ");
		hodler.review_tv_time.setText(time[0]);

		// The nickname is set to empty when there is no member, so a recycled row does not keep
		// the previous reply's name.
		if(data.get(position) != null && data.get(position).member != null){
			hodler.pc_tv_nickname.setText(data.get(position).member.nickname);
		}else{
			hodler.pc_tv_nickname.setText("");
		}

		// The floor label is the 1-based row position; position 0 shows "1楼".
		hodler.review_tv_floor.setText(String.valueOf(position + 1) + "楼");

		// Content containing "[" goes through FaceConversionUtil, which builds the displayed text
		// from bracketed face codes. Any other content is set as plain text.
		if (data.get(position).content.contains("[")) {
			hodler.review_tv_content.setText(FaceConversionUtil.getInstace()
					.getExpressionString(context, data.get(position).content));
		} else {
			hodler.review_tv_content.setText(data.get(position).content);
		}

		// Without a member, an empty path is passed in place of the member's avatar path.
		if (data.get(position).member != null) {
			BitmapUtil.getIntance(context).display(hodler.iv_user_tx,
					(data.get(position).member.avatarPathView));
		} else {
			BitmapUtil.getIntance(context).display(hodler.iv_user_tx,
					(""));
		}
		
		// getMemberInfo is called with context cast to Activity, so this adapter must be created
		// with an Activity context. With no member info the user is sent to LoginActivity.
		// Otherwise, when JOIN_REPLY is "1", ReplyTitleActivity opens with this reply's tid and
		// its id as prid. In any other case a toast asks the user to join the circle before
		// replying.
		hodler.tv_Toreply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MemberInfo memberInfo = RootApp
						.getMemberInfo((Activity) context);
				if (memberInfo == null) {
					IntentUtil.jump(context, LoginActivity.class);
				} else {
					if(Constant.JOIN_REPLY.equals("1"))
					{
						Intent intent = new Intent(context,ReplyTitleActivity.class);
						intent.putExtra("tid", data.get(position).tid);
						intent.putExtra("prid", data.get(position).id);
						context.startActivity(intent);
					}
					else
					{
						ToastUtil.show(context, "亲！请加入圈子,才能回复哦！");
					}
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row, so getView reaches each row's views through
	 * this holder rather than searching the layout again.
	 */
	class ViewHodler {
		CustomFontTextView pc_tv_nickname, review_tv_content,
				review_tv_time, review_tv_floor, comments_tv_nickname,
				tv_comments_reply, comments_tv_address,
				comments_tv_content, comments_tv_time,
				comments_tv_title,tv_Toreply, tv_observer_nick, tv_observer_content;
		ImageView iv_user_tx, iv_louzu_user_tx, iv_collect_photo;
		ImageView iv1, iv2, iv3, iv4, iv5;
		MyGridView comments_loglist,Tocomments_loglist;
		ListView lstSubReply;
		LinearLayout ll_host, ll_comments_too, ll_observer;
		CustomFontButton btnReply;
	}
}
