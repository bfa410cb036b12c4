/*
 * Binds a list whose first row is a post and whose remaining rows are its replies. It uses one
 * inflated layout and switches between a host section and a reply section. getView fills row 0
 * from the SecondPostDetailResult and rows 1..n from the reply list, shifting the index by one.
 * Reply rows let a logged-in member open the reply screen or toggle a like. The like goes through
 * getToPraise, which posts to the server and, on code 200, rewrites isLike in the shared list and
 * calls notifyDataSetChanged so the icon is redrawn.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.valbenex.superbaby.mobile.entity.Reply_QryReply;
import com.valbenex.superbaby.mobile.entity.SecondPostDetailResult;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级回复
 */
public class CommentsReplyAdapter extends BaseAdapter {
	
	Context mContext;
	/**
	 * Replies shown at positions 1..n; getToPraise changes their isLike flags in place on these
	 * same objects.
	 */
	List<Reply_QryReply> result;
	/**
	 * Only 0 shows the per-reply reply link; any other value hides it.
	 */
	int type=0;
	SecondPostDetailResult mHostResult;
	/**
	 * Picture URLs of the host post, shared by row 0 and its grid click handler; it is cleared and
	 * refilled each time row 0 binds.
	 */
	ArrayList<String> arr_photo=new ArrayList<String>();
	/**
	 * Stores references to the list and host result rather than copies, so later changes to them
	 * appear after notifyDataSetChanged.
	 */
	public CommentsReplyAdapter(Context context, List<Reply_QryReply> arr,int type,SecondPostDetailResult hostResult) {
		this.result = arr;
		this.mContext = context;
		this.type=type;
		this.mHostResult=hostResult;
	}

	@Override
	public int getCount() {

		// Adds one row for the host post, but only when there is at least one reply: 3 replies
		// give a count of 4, while none gives 0 and hides the host post too.
		return result.size()>0?result.size()+1:0;
		
	}

	@Override
	public Object getItem(int position) {
		// Row 0 maps to the host result; row 3 maps to result index 2.
		return position==0?mHostResult:result.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		// The host row always has id 0; a reply row uses its reply object's hashCode.
		return position==0?0:result.get(position-1).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// Views are looked up once per new row; both row kinds share comments_item, so a recycled
		// view can serve either position and each branch sets the visibilities it needs.
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.comments_item, null);
			hodler.pc_tv_nickname=(CustomFontTextView) convertView.findViewById(R.id.pc_tv_nickname);
			hodler.review_tv_content=(CustomFontTextView) convertView.findViewById(R.id.review_tv_content);
			hodler.review_tv_address=(CustomFontTextView) convertView.findViewById(R.id.review_tv_address);
			hodler.review_tv_time=(CustomFontTextView) convertView.findViewById(R.id.review_tv_time);
			hodler.review_tv_floor=(CustomFontTextView) convertView.findViewById(R.id.review_tv_floor);
			hodler.tv_Toreply=(CustomFontTextView) convertView.findViewById(R.id.tv_Toreply);
			hodler.iv_user_tx=(ImageView) convertView.findViewById(R.id.iv_user_tx);
			hodler.ll_observer=(LinearLayout) convertView.findViewById(R.id.ll_observer);
			hodler.tv_observer_nick=(CustomFontTextView) convertView.findViewById(R.id.tv_observer_nick);
			hodler.tv_observer_content=(CustomFontTextView) convertView.findViewById(R.id.tv_observer_content);
			
			
			hodler.ll_host=(LinearLayout) convertView.findViewById(R.id.ll_host);
			hodler.ll_comments_too=(LinearLayout) convertView.findViewById(R.id.ll_comments_too);
			hodler.comments_tv_nickname=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_nickname);
			hodler.tv_comments_reply=(CustomFontTextView) convertView.findViewById(R.id.tv_comments_reply);
			hodler.comments_tv_address=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_address);
			hodler.comments_tv_content=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_content);
			hodler.comments_loglist=(MyGridView) convertView.findViewById(R.id.comments_loglist);
			hodler.comments_tv_time=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_time);
			hodler.comments_tv_title=(CustomFontTextView) convertView.findViewById(R.id.comments_tv_title);
			hodler.iv_Tocollect_photo=(ImageView) convertView.findViewById(R.id.iv_Tocollect_islike);
			hodler.Tocomments_loglist=(MyGridView) convertView.findViewById(R.id.Tocomments_loglist);
			hodler.btnReply=(CustomFontButton) convertView.findViewById(R.id.btn_reply);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		hodler.comments_loglist.setSelector(new ColorDrawable(0));
		// Row 0 binds the host post: host section visible, reply section hidden.
		if(position==0){
			hodler.ll_host.setVisibility(View.VISIBLE);
			hodler.ll_comments_too.setVisibility(View.GONE);
			
			// Clearing first keeps repeated binds of row 0 from appending the same pictures again.
			if(arr_photo.size()>0){
				arr_photo.clear();
			}
			hodler.tv_Toreply.setVisibility(View.VISIBLE);
			// Content is set only when present and non-empty; otherwise a recycled host view keeps
			// its earlier text.
			if (null != mHostResult.data
					&& null != mHostResult.data.content
					&&
					!mHostResult.data.content.equals(""))
				hodler.comments_tv_content.setText(mHostResult.data.content);
			mHostResult.data.isLike.equals("1");
			hodler.comments_tv_time.setText(mHostResult.data.creatime);
			// The reply count gets the "回复:" prefix, e.g. replynum 5 shows "回复:5".
			hodler.tv_comments_reply.setText("回复:"+mHostResult.data.replynum);
			hodler.comments_tv_nickname.setText(mHostResult.data.member.nickname);
			hodler.comments_tv_title.setText(mHostResult.data.title);
			
			// Bimp.tempSelectBitmap is static state reached through the class, and binding the
			// host row empties it.
			if (Bimp.tempSelectBitmap.size() > 0) {
				Bimp.tempSelectBitmap.clear();
			}
				
			for (int j = 0; j < mHostResult.data.toppicimgs.size(); j++) {
				arr_photo.add(mHostResult.data.toppicimgs.get(j).picurlView);
			}
			
			LogListGridAdapter adapter = new LogListGridAdapter(mContext,arr_photo);
			hodler.comments_loglist.setAdapter(adapter);
			
			// The listener reads the arr_photo field at click time, so it opens the pictures row 0
			// last loaded, starting at the tapped index.
			hodler.comments_loglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					RootApp.imageBrower(mContext, position, arr_photo);
				}
			});
			// Early return skips the reply-row binding below.
			return convertView;
		}else{
			
			// Fresh list of thumbnail URLs for this reply's grid on each bind.
			final ArrayList<String> Tophoto=new ArrayList<String>();
			hodler.ll_host.setVisibility(View.GONE);
			hodler.ll_comments_too.setVisibility(View.VISIBLE);
			// Reply index is the row position minus one for the host row.
			final Reply_QryReply rq=result.get(position-1);
			hodler.pc_tv_nickname.setText(rq.member.nickname);//回复人
			hodler.review_tv_content.setText(rq.content);
			try {
				// A comma-separated area shows its second and third parts joined, e.g. "A,B,C"
				// shows "BC"; with only two parts the index fails, the catch prints it and the old
				// text stays.
				if(rq.member.areaname.contains(",")){
					String[] adress=rq.member.areaname.split(",");
					hodler.review_tv_address.setText(adress[1]+adress[2]);
				}else{
					hodler.review_tv_address.setText(rq.member.areaname);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}//地址
			
			
			// Only the text before the first space is shown, so "X Y" displays "X"; a value
			// without a space is shown whole.
			String[] time=rq.creatime.split(" ");
			hodler.review_tv_time.setText(time[0]);
			// The floor number equals the row position, so the first reply reads "1楼".
			hodler.review_tv_floor.setText(position+"楼");
			BitmapUtil.getIntance(mContext).display(hodler.iv_user_tx, rq.member.avatarPathView);//图片
			
			if(type==0){
				hodler.tv_Toreply.setVisibility(View.VISIBLE);
			}else{
				hodler.tv_Toreply.setVisibility(View.GONE);
			}
			
			try {
				// A reply to another reply shows the parent's nickname and content in the quoted
				// block; an exception here, such as a null parent member, is printed and leaves
				// the block as it was.
				if(rq.parentReply!=null){
					hodler.ll_observer.setVisibility(View.VISIBLE);
					hodler.tv_observer_nick.setText(" ||  "+rq.parentReply.member.nickname);
					hodler.tv_observer_content.setText(rq.parentReply.content);
				}else{
					hodler.ll_observer.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			hodler.tv_Toreply.setOnClickListener(new View.OnClickListener() {//跳转到回复标题页
				@Override
				public void onClick(View v) {
					// A null member means no login, so the tap opens the login screen instead; the
					// cast requires mContext to be an Activity.
					MemberInfo info=RootApp.getMemberInfo((Activity) mContext);
					if(info==null){
						IntentUtil.jump(mContext, LoginActivity.class);
					}else{
						Intent intent=new Intent(mContext,ReplyTitleActivity.class);
						// The reply screen receives this reply's tid, plus its id as prid.
						intent.putExtra("tid", result.get(position-1).tid);
						intent.putExtra("prid", result.get(position-1).id);
						mContext.startActivity(intent);	
					}
				}
			});
			
			// The icon follows the isLike string: "1" uses ico_collect_down, anything else
			// ico_collect_up.
			if(result.get(position-1).isLike.equals("1")){//喜欢
				hodler.iv_Tocollect_photo.setImageResource(R.drawable.ico_collect_down);
			}else{
				hodler.iv_Tocollect_photo.setImageResource(R.drawable.ico_collect_up);
			}
			

			
			hodler.iv_Tocollect_photo.setOnClickListener(new View.OnClickListener() {//点赞
				@Override
				public void onClick(View v) {
					// Type 2 routes to the reply-praise endpoint; islike "2" cancels and "1"
					// likes, and the row changes only after the server answers.
					if(result.get(position-1).isLike.equals("1")){
						getToPraise(2, result.get(position-1).id,"2",result);//取消赞
					}else{
						getToPraise(2, result.get(position-1).id,"1",result);//点赞
					}
				}
			});
			
			
			// Hiding the grid for a null or empty picture list keeps a recycled row from showing
			// another reply's images.
			if(result.get(position-1).replypics==null||result.get(position-1).replypics.size()<=0){
				hodler.Tocomments_loglist.setVisibility(View.GONE);
			}else{
				hodler.Tocomments_loglist.setVisibility(View.VISIBLE);
				for (int j = 0; j < result.get(position-1).replypics.size(); j++) {
					Tophoto.add(result.get(position-1).replypics.get(j).smallpicView);
				}	
				LogListGridAdapter adapter = new LogListGridAdapter(mContext,Tophoto);
				hodler.Tocomments_loglist.setAdapter(adapter);
				hodler.Tocomments_loglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						
						
						// swap the thumbnails for full-size pictures before browsing
						ArrayList<String> Tophoto=new ArrayList<String>();
						// The outer position picks the reply; position1 is only the tapped picture
						// index.
						for (int j = 0; j < result.get(position-1).replypics.size(); j++) {
							Tophoto.add(result.get(position-1).replypics.get(j).picurlView);
						}
						RootApp.imageBrower(mContext, position1, Tophoto);
					}
				});
				
			}
			
		}
		return convertView;
	}
	
	/**
	 * Caches the views of comments_item so recycled rows skip findViewById; it holds both the host
	 * and the reply section.
	 */
	class ViewHodler {
	//host	
		CustomFontTextView comments_tv_nickname,tv_comments_reply,comments_tv_address,comments_tv_content,
		comments_tv_time,comments_tv_title;
		MyGridView comments_loglist;
		
		//回复
		CustomFontTextView  pc_tv_nickname, review_tv_content,
							review_tv_address, review_tv_time,
							review_tv_floor,tv_Toreply;
		MyGridView  Tocomments_loglist;
		
		ImageView iv_user_tx,iv_collect_photo,iv_Tocollect_photo,iv_louzu_user_tx;
		
		//消息回复
		LinearLayout ll_observer;
		CustomFontTextView tv_observer_nick,tv_observer_content;
		
		LinearLayout ll_host,ll_comments_too;
		CustomFontButton btnReply;
	}
	
/**
 * Sends a like or unlike for the topic (type 1) or a reply (any other type) identified by tid,
 * then updates the local isLike and redraws. Without a logged-in member it opens the login screen
 * and sends nothing.
 */
public void getToPraise(final int type, final String tid, final String islike,final List<Reply_QryReply> arr) {
	MemberInfo info=RootApp.getMemberInfo((Activity) mContext);
	if(info==null){
		IntentUtil.jump(mContext, LoginActivity.class);
	}else{
		// The body is a JSON object with channel, session token, target id and like flag, sent as
		// the single form field "param".
		JSONObject jb=new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			jb.put("tokenid", info.getTokenid());
			jb.put("tid", tid);
			jb.put("islike", islike);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params=new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient=new AsyncHttpClient();
		// A throwaway WebView supplies the system browser user agent for the client; creating it
		// needs the main thread, which the click handlers run on.
		WebView web=new WebView(mContext);
		WebSettings setting= web.getSettings();
		String ua= setting.getUserAgentString();
		myClient.setUserAgent(ua);
		// Requests time out after 15000 ms, i.e. 15 seconds.
		myClient.setTimeout(15000);
		 String url;
		 if(type==1){
			 url=Constant.HTTP_URL_HEAD+"like.doTopicPraise.action?";	
		 }else{
			 url=Constant.HTTP_URL_HEAD+"like.doReplyPraise.action?";	
		 }
		
		
		myClient.post(url, params,new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String result) {
				try {
					JSONObject jb_del=new JSONObject(result);
					// Only code 200 counts as success; any other code shows the server's message
					// as a toast.
					if(jb_del.getInt("code")==200){//请求成功
						if(type==1){//主帖
							// islike "1" stores "1"; any other value, such as the cancel flag "2",
							// stores "0".
							if(islike.equals("1")){
								mHostResult.data.setIsLike("1");
							}else{
								mHostResult.data.setIsLike("0");
							}
							notifyDataSetChanged();
						}else{
							// Every reply whose id equals tid is updated; notifyDataSetChanged
							// then rebinds the rows and swaps the icons.
							for (int i = 0; i < arr.size(); i++) {
								if(arr.get(i).id.equals(tid)){
									if(islike.equals("1")){
										arr.get(i).setIsLike("1");
									}else{
										arr.get(i).setIsLike("0");
									}
								}
							}
							notifyDataSetChanged();
						}
					}else{
						ToastUtil.show(mContext,jb_del.getString("message"));
					}
				} catch (JSONException e) {
					// A malformed body or one without "code" ends up here and is only printed,
					// leaving the like state unchanged.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// Network or HTTP errors show a fixed failure toast and leave isLike unchanged.
				ToastUtil.show(mContext, "点赞失败");
			}
		});
	}
}
	
}
