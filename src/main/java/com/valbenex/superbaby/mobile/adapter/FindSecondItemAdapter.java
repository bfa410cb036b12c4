/*
 * Builds the rows of a post-detail list. Row 0 shows the opening post held in resultHost, and each
 * later row n shows comment data[n-1] as floor n. Rows reuse one layout that contains both a host
 * block and a comment block, so every bind sets the visibility of both. Tapping a like icon calls
 * getToPraise, which posts the toggle to the server. On code 200 it rewrites the isLike flag on
 * resultHost or on the matching comment, then calls notifyDataSetChanged so the icon is rebound.
 * Picture taps open RootApp.imageBrower with picurlView URLs, and reply taps start
 * ReplyToCommentActivity.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostCommentInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostDetailResult;
import com.valbenex.superbaby.mobile.findsecond.ReplyToCommentActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter whose position 0 is the opening post and whose positions 1..size are the comments, each
 * shifted by one.
 */
public class FindSecondItemAdapter extends BaseAdapter {

	Context mContext;
	List<SecondPostCommentInfo> data;
	SecondPostDetailResult resultHost;
	/**
	 * picurlView URLs of the opening post's pictures, cleared and refilled each time row 0 binds;
	 * the row 0 grid and its click listener both use this list.
	 */
	ArrayList<String> arr_photo=new ArrayList<String>();
	/**
	 * smallpicView URLs of the opening post's pictures, added in the same order as arr_photo while
	 * row 0 binds.
	 */
	ArrayList<String> browse_photo=new ArrayList<String>();
	/**
	 * Full-size URLs of the last tapped comment's pictures, shared by all comment rows; it is
	 * rebuilt on each tap before the image browser opens.
	 */
	ArrayList<String> Tophoto=new ArrayList<String>();
	/**
	 * Only references are stored. A null comment list makes getCount return 0, so not even the
	 * host row is shown.
	 */
	public FindSecondItemAdapter(Context context, List<SecondPostCommentInfo> data, SecondPostDetailResult secondResult) {
		this.resultHost=secondResult;
		this.data = data;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// Adds one row for the opening post: three comments give four rows.
		return data!=null?data.size()+1:0;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds row 0 from resultHost and every other row from data.get(position-1), then returns
	 * early or at the end with the reused view.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Inflates only when there is no recycled view, and caches every lookup for both blocks in
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.findsecond_comments_item, null);
			viewHolder.iv_headPic=(ImageView) convertView.findViewById(R.id.iv_user_tx);//回复者头像
			viewHolder.tv_account=(CustomFontTextView) convertView.findViewById(R.id.pc_tv_nickname);//回复者昵称
			viewHolder.tv_city=(CustomFontTextView) convertView.findViewById(R.id.review_tv_address);//回复者地区
			viewHolder.tv_content=(CustomFontTextView) convertView.findViewById(R.id.review_tv_content);//回复内容
			viewHolder.tv_time=(CustomFontTextView) convertView.findViewById(R.id.review_tv_time);//评论时间
			viewHolder.tv_user=(CustomFontTextView) convertView.findViewById(R.id.review_tv_floor);//楼层
			viewHolder.tv_reply=(CustomFontTextView) convertView.findViewById(R.id.tv_Toreply);//回复
			viewHolder.ll_observer=(LinearLayout) convertView.findViewById(R.id.ll_observer);
			viewHolder.tv_observer_nick=(CustomFontTextView) convertView.findViewById(R.id.tv_observer_nick);//被回复者昵称
			viewHolder.tv_observer_content=(CustomFontTextView) convertView.findViewById(R.id.tv_observer_content);//被回复者的内容
			// Like icon used only by row 0, for the opening post's like state.
			viewHolder.iv_collect_photo=(ImageView) convertView.findViewById(R.id.iv_collect_photo_islike);//点赞
			//楼主的view
			viewHolder.ll_host=(LinearLayout) convertView.findViewById(R.id.ll_host);
			viewHolder.ll_comments_too=(LinearLayout) convertView.findViewById(R.id.ll_comments_too);
			viewHolder.comments_tv_nickname=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_nickname);//楼主昵称
			viewHolder.tv_comments_reply=(CustomFontTextView) convertView.findViewById(R.id.tv_comments_reply);//回复
			viewHolder.comments_tv_address=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_address);//地区
			viewHolder.comments_tv_content=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_content);//内容
			viewHolder.comments_loglist=(MyGridView)convertView.findViewById(R.id.comments_loglist);//图片
			viewHolder.comments_tv_time=(CustomFontTextView)convertView.findViewById(R.id.comments_tv_time);//时间
			viewHolder.iv_louzu_user_tx=(ImageView)convertView.findViewById(R.id.iv_louzu_user_tx);//楼主头像
			viewHolder.comments_tv_title=(CustomFontTextView)convertView.findViewById(R.id.comments_tv_title);//标题
			viewHolder.iv_Tocollect_photo=(ImageView)convertView.findViewById(R.id.iv_Tocollect_islike);//is喜欢图片
			viewHolder.Tocomments_loglist=(MyGridView)convertView.findViewById(R.id.Tocomments_loglist);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A transparent selector stops the picture grid from drawing the default press highlight.
		viewHolder.comments_loglist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		if (position == 0) {
			// Both blocks are toggled because a recycled view may last have shown a comment.
			viewHolder.ll_host.setVisibility(View.VISIBLE);
			viewHolder.ll_comments_too.setVisibility(View.GONE);
			// Clearing before the refill below keeps repeated binds of row 0 from stacking
			// duplicate URLs.
			if(arr_photo.size()>0){
				arr_photo.clear();
			}
			if(browse_photo.size()>0){
				browse_photo.size();
			}
			viewHolder.comments_tv_content.setText(resultHost.data.content);
			// Only "1" counts as liked and shows the down icon; any other value shows the up icon.
			if(resultHost.data.isLike.equals("1")){
				viewHolder.iv_collect_photo.setImageResource(R.drawable.ico_collect_down);
			}else{
				viewHolder.iv_collect_photo.setImageResource(R.drawable.ico_collect_up);
			}
			viewHolder.comments_tv_time.setText(resultHost.data.creatime);
			viewHolder.tv_comments_reply.setText("回复:"+resultHost.data.replynum);
			viewHolder.comments_tv_nickname.setText(resultHost.data.member.nickname);//楼主名字
			viewHolder.comments_tv_address.setText(resultHost.data.areaname);//楼主地区
			viewHolder.
			comments_tv_title.setText(resultHost.data.title);//楼主标题
			BitmapUtil.getIntance(mContext).display(viewHolder.iv_louzu_user_tx, resultHost.data.member.avatarPathView);//楼主头像
			// Empties the shared Bimp.tempSelectBitmap list each time row 0 is bound.
			if(Bimp.tempSelectBitmap.size()>0){
				Bimp.tempSelectBitmap.clear();
			}
			// Fills the two URL lists index by index, so picture j has the same slot in both.
			for(int j=0;j<resultHost.data.toppicimgs.size();j++){
				arr_photo.add(resultHost.data.toppicimgs.get(j).picurlView);
				browse_photo.add(resultHost.data.toppicimgs.get(j).smallpicView);
			}
			// A new grid adapter is built on each bind of row 0 and is given arr_photo.
			LogListGridAdapter adapter=new LogListGridAdapter(mContext, arr_photo);
			viewHolder.comments_loglist.setAdapter(adapter);
			viewHolder.comments_loglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// This position shadows the row position and is the index of the tapped
					// picture within arr_photo.
					RootApp.imageBrower(mContext, position,
							arr_photo);
				}
			});
			// Toggles the opening post's like: "2" when it is liked, otherwise "1". Type 1 selects
			// the topic endpoint, and the list is null because only resultHost is updated.
			viewHolder.iv_collect_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(resultHost.data.isLike.equals("1")){
						getToPraise(1,resultHost.data.id,"2",null);
					}else{
						getToPraise(1,resultHost.data.id,"1",null);
					}
				}
			});
			// Returning here skips all comment binding for row 0.
			return convertView;
		}
		if(Tophoto.size()>0){
			Tophoto.clear();
		}
		// Offset by one for the host row: row 3 shows data.get(2).
		final SecondPostCommentInfo info = data.get(position-1);
		viewHolder.ll_host.setVisibility(View.GONE);
		viewHolder.ll_comments_too.setVisibility(View.VISIBLE);
        if (info.member.avatarPathView != null) {
            BitmapUtil.getIntance(mContext).display(viewHolder.iv_headPic, info.member.avatarPathView);
        }
		if(info.member.nickname!=null){
			viewHolder.tv_account.setText(info.member.nickname);
		}
		if(info.areaname!=null){
			viewHolder.tv_city.setText(info.areaname);
		}
		if(info.content!=null){
			viewHolder.tv_content.setText(info.content);
		}
		if(info.creatime!=null){
			viewHolder.tv_time.setText(info.creatime);
		}
		//回复某条信息
		try {
			// A non-null parentReply shows the quoted nickname and text. Any exception while
			// filling them, such as a null member, is printed and binding goes on.
			if(info.parentReply!=null){
				viewHolder.ll_observer.setVisibility(View.VISIBLE);
				viewHolder.tv_observer_nick.setText(" ||  "+info.parentReply.member.nickname);
				viewHolder.tv_observer_content.setText(info.parentReply.content);
			}else{
				viewHolder.ll_observer.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//点赞
		if(data.get(position-1).isLike.equals("1")){
			viewHolder.iv_Tocollect_photo.setImageResource(R.drawable.ico_collect_down);
		}else{
			viewHolder.iv_Tocollect_photo.setImageResource(R.drawable.ico_collect_up);
		}
		// The floor label is the row position itself, so the first comment reads as floor 1.
		viewHolder.tv_user.setText(position+" 楼");
		//回复按钮跳转到评论回复页面
		viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the comment's tid as "tid" and its own id as "prid".
				Intent intent=new Intent(mContext,ReplyToCommentActivity.class);
				intent.putExtra("tid", info.tid);
				intent.putExtra("prid", info.id);
				System.out.println("评论回复id:"+info.id);
				System.out.println("评论回复的tid:"+info.tid);
				mContext.startActivity(intent);
			}
		});
		//点赞点击事件
		viewHolder.iv_Tocollect_photo.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Reads the comment again at click time through the captured row position. It
				// sends type 2 and the list so a success can find the comment by id.
				if(data.get(position-1).isLike.equals("1")){
					getToPraise(2,data.get(position-1).id,"2",data);
				}else{
					getToPraise(2,data.get(position-1).id,"1",data);
				}
			}
		});
		// The thumbnail grid is shown only when the comment has pictures; otherwise it is hidden
		// so a recycled row drops the previous grid.
		if(data.get(position-1).replypics!=null && data.get(position-1).replypics.size()>0){
			viewHolder.Tocomments_loglist.setVisibility(View.VISIBLE);
			// A per-row list so each comment grid keeps its own smallpicView thumbnails.
			final ArrayList<String> rowPhoto=new ArrayList<String>();
			for(int j=0;j<data.get(position-1).replypics.size();j++){
				rowPhoto.add(data.get(position-1).replypics.get(j).smallpicView);
			}
			LogListGridAdapter adapter=new LogListGridAdapter(mContext, rowPhoto);
			viewHolder.Tocomments_loglist.setAdapter(adapter);
			viewHolder.Tocomments_loglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position1, long id) {
					// Rebuilds Tophoto with full-size URLs in the same order as the thumbnails, so
					// position1 opens the tapped picture.
					if(Tophoto.size()>0){
						Tophoto.clear();
					}
					for(int j=0;j<data.get(position-1).replypics.size();j++){
						Tophoto.add(data.get(position-1).replypics.get(j).picurlView);
					}
					RootApp.imageBrower(mContext, position1,
							Tophoto);
				}
			});
		}else{
			viewHolder.Tocomments_loglist.setVisibility(View.GONE);
		}
		return convertView;
	}

	 // 点赞
		public void getToPraise(final int type, final String tid, final String islike,final List<SecondPostCommentInfo> arr) {
			// Without a logged-in member it opens LoginActivity and sends nothing. mContext must
			// be an Activity for this cast.
			MemberInfo info = RootApp.getMemberInfo((Activity) mContext);
			if (info == null) {
				IntentUtil.jump(mContext, LoginActivity.class);
			} else {
				// tid is the id of the post or comment, and islike is "1" to like or "2" to
				// unlike.
				JSONObject jb = new JSONObject();
				try {
					jb.put("fromChannel", "100010");
					jb.put("tokenid", info.getTokenid());
					jb.put("tid", tid);
					jb.put("islike", islike);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				// The whole JSON object travels as the single form field "param".
				params.put("param", jb.toString());
				AsyncHttpClient myClient = new AsyncHttpClient();
				// The WebView is created only to read the default browser user agent for this
				// client, so it must run on the main thread.
				WebView webview = new WebView(mContext);
				WebSettings setting = webview.getSettings();
				String ua = setting.getUserAgentString();
				myClient.setUserAgent(ua);
				// The timeout is 15000 ms.
				myClient.setTimeout(15000);
				String url;
                // Type 1 posts to the topic praise action; any other type posts to the reply
                // praise action.
                if(type==1){
                	url=Constant.HTTP_URL_HEAD+"like.doTopicPraise.action?";
				}else{
					url=Constant.HTTP_URL_HEAD+"like.doReplyPraise.action?";
				}
				myClient.post(url,params,new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, String arg2) {
						try {
							JSONObject jb_del = new JSONObject(arg2);
							// A JSON code of 200 means success; any other code shows the server's
							// message and changes nothing.
							if (jb_del.getInt("code") == 200) {
								if(type==1){
									// Sending "1" stores "1", and sending anything else stores
									// "0"; getView treats only "1" as liked.
									if(islike.equals("1")){
										resultHost.data.setIsLike("1");
									}else{
										resultHost.data.setIsLike("0");
									}
								}else{
									// Updates every comment whose id equals the sent id. This
									// branch needs a non-null list, which holds for the
									// comment-row caller.
									for(int i=0;i<arr.size();i++){
										if(arr.get(i).id.equals(tid)){
											if(islike.equals("1")){
												arr.get(i).setIsLike("1");
											}else{
												arr.get(i).setIsLike("0");
											}
										}
									}
								}
								// Rebinds the visible rows so the like icons match the new flags.
								notifyDataSetChanged();
							} else {
								ToastUtil.show(mContext,
										jb_del.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, String arg2,
							Throwable arg3) {
						// On a failed request a toast appears and no like flag changes.
						ToastUtil.show(mContext, "点赞失败");
					}
				});
			}

		}
	/**
	 * Holds the cached views of both blocks in the shared row layout.
	 */
	private class ViewHolder {
		ImageView iv_headPic;			//用户头像
		CustomFontTextView tv_account;	//昵称
		CustomFontTextView tv_city;		//城市
		CustomFontTextView tv_content;	//内容
		ImageView iv_collect_photo;		//点赞
		CustomFontTextView tv_reply;	//回复
		CustomFontTextView tv_user;		//楼层
		CustomFontTextView tv_time;		//评论时间
		CustomFontTextView tv_observer_nick;//被回复者昵称
		CustomFontTextView tv_observer_content;    //被回复内容
		LinearLayout ll_observer;                  //如果是回复某条评论则显示
		//楼主的
		LinearLayout ll_host;		//楼主的背景
		LinearLayout ll_comments_too;     //评论的背景
		CustomFontTextView comments_tv_nickname;  //楼主昵称
		CustomFontTextView tv_comments_reply;  //楼主回复
		CustomFontTextView comments_tv_address;	//楼主地区
		CustomFontTextView comments_tv_content;	//楼主内容
		MyGridView comments_loglist;				//小图片
		CustomFontTextView comments_tv_time;	//楼主评论时间
		ImageView iv_louzu_user_tx;				//楼主头像
		CustomFontTextView comments_tv_title;   //楼主标题
		ImageView iv_Tocollect_photo;           //To点赞
		MyGridView Tocomments_loglist;          //To小图片
	}
}
