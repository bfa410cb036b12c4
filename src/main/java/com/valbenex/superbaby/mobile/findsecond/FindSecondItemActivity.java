/*
 * Shows one second-hand post, with its photos and a pageable list of replies, and lets the member
 * like it, collect it or reply to it. setView registers the reply-posted receiver and reads the
 * post id. initDatas requests the post detail (type 3). When that completes, OnHttpTaskComplete
 * fills comment_arr and requests the first reply page (type 4). Pull-to-refresh and the receiver
 * reuse comment_arr, so reply reloads depend on the detail load having finished first. Like and
 * collect taps send types 6 and 5, whose results are handled in the same callback.
 */
package com.valbenex.superbaby.mobile.findsecond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.FindSecondItemAdapter;
import com.valbenex.superbaby.mobile.adapter.LogListGridAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostCommentInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostCommentResult;
import com.valbenex.superbaby.mobile.entity.SecondPostDetailResult;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.MyGridView;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontButton;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindSecondItemActivity extends RootActivity implements View.OnClickListener {

	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.scroll_comments)
	private ScrollView scroll;
	
	@ViewInject(R.id.comments_tv_title)
	private CustomFontTextView tvTitle;
	
	@ViewInject(R.id.iv_collect_photo)
	private ImageView iv_collect;
	
	@ViewInject(R.id.comments_tv_nickname)
	private CustomFontTextView tvAcount;
	
	@ViewInject(R.id.comments_tv_content)
	private CustomFontTextView tv_fs_content;
	
	@ViewInject(R.id.comments_loglist)
	private MyGridView grid;
	
	@ViewInject(R.id.goods_tv_shopName)
	private CustomFontTextView tvCommonTitle;
	
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_contentn;
	
	@ViewInject(R.id.tv_reply)
	private CustomFontTextView tvReply;
	
	@ViewInject(R.id.ll_host)
	private LinearLayout ll_host;
	
	@ViewInject(R.id.tv_area)
	private CustomFontTextView spArea;
	
	@ViewInject(R.id.tv_city)
	private CustomFontTextView spCity;
	
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	
	@ViewInject(R.id.pc_btn_login)
	private Button btnSearch;
	
	@ViewInject(R.id.comments_tv_address)
	private CustomFontTextView comments_tv_address;

	@ViewInject(R.id.comments_tv_time)
	private CustomFontTextView tvTime;
	
	@ViewInject(R.id.tv_collects)
	private TextView tv_collect;
	
	@ViewInject(R.id.fs2_tv_scan)
	private CustomFontTextView tvScan;
	
	@ViewInject(R.id.tv_comments_reply)
	private CustomFontTextView tv_comments_reply;
	
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	
	@ViewInject(R.id.fs2_iv_head)
	private ImageView ivHead;
	
	/**
	 * Created with the activity, registered in setView and unregistered in onDestroy; those two
	 * calls must stay paired.
	 */
	private UpBroadCast broadCast = new UpBroadCast();
	FindSecondItemAdapter adapter;
	private String id;
	private SecondPostDetailResult detailResult;
	/**
	 * Current reply page: set to 1 by pull-from-start and by the broadcast, raised by
	 * pull-from-end; the type 4 handler clears the list only when it is 1.
	 */
	private int pageNum = 1;
	int page = 1;
	private String prid;
	private MemberInfo info;
	/**
	 * The adapter holds this same list instance, so it is cleared and appended in place and never
	 * reassigned.
	 */
	private List<SecondPostCommentInfo> postCommentList = new ArrayList<SecondPostCommentInfo>();
	private SecondPostCommentResult postComment;
	/**
	 * Detail request parameters: post id, then the token or an empty string for guests.
	 */
	private ArrayList<String> title_parme = new ArrayList<String>();
	/**
	 * Thumbnail URLs for the grid; browse_photo holds the full-size URLs in the same index order,
	 * so a grid position maps to its full image.
	 */
	ArrayList<String> arr_photo = new ArrayList<String>();
	ArrayList<String> browse_photo = new ArrayList<String>();
	/**
	 * Like request parameters, rebuilt on each tap: token, post id, action.
	 */
	private ArrayList<String> like = new ArrayList<String>();
	/**
	 * Reply request parameters, token or empty string, then post id; filled only when the detail
	 * load completes.
	 */
	ArrayList<String> comment_arr = new ArrayList<String>();
	
	@Override
	public void setView() {
		setContentView(R.layout.comments_list_view);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.replypostsucceed");
		registerReceiver(broadCast, finlter);
		// Post id used by every request here and passed to the reply screen as "tid".
		id = getIntent().getStringExtra("id");
		
	}

	@Override
	public void initDatas() {
		CustomFontButton reply_host = (CustomFontButton) findViewById(R.id.btn_reply_host);
		reply_host.setOnClickListener(this);
		// A transparent selector hides the tap highlight on the photo grid.
		grid.setSelector(new ColorDrawable(0));
		tv_contentn.setText("淘二手");
		info = RootApp.getMemberInfo(FindSecondItemActivity.this);
		// Guests send an empty token and get no reply-to-host button.
		if(info==null) {
			title_parme.add(id);
			title_parme.add("");
			reply_host.setVisibility(View.GONE);
		} else {
			reply_host.setVisibility(View.VISIBLE);
			title_parme.add(id);
			title_parme.add(info.getTokenid());
		}
		
		// Request type 3; its result arrives in OnHttpTaskComplete and triggers the first reply
		// load.
		doRequest(NetGetAddress.getParams(pageNum, title_parme, 15), Constant.HTTP_URL_HEAD+"topic.qryTopicById.action?", "加载中...", 3, true);
		
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}

		});
		
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(FindSecondItemActivity.this));
				// Pulling from the top reloads page 1 and replaces the list; pulling from the
				// bottom fetches the next page, e.g. pageNum 2 becomes 3, and appends it.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
							Constant.HTTP_URL_HEAD+"reply.qryReply.action?", null,
							4, false);
				} else if(ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
							Constant.HTTP_URL_HEAD+"reply.qryReply.action?", null,
							4, false);
				} else {
					// Any other mode only stops the refresh indicator.
					ptrListview.onRefreshComplete();
				}
			}
		});
		
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Works because browse_photo follows the same order as the thumbnails the grid
				// shows.
				RootApp.imageBrower(FindSecondItemActivity.this, position, browse_photo);
			}
		});
		
		iv_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-reads the member each tap so a login made after opening the screen is used.
				info = RootApp.getMemberInfo(FindSecondItemActivity.this);
				if(info==null){
					IntentUtil.jump(FindSecondItemActivity.this, LoginActivity.class);
					return;
				} else {
					// With no post detail yet, the like state to toggle is unknown.
					if(detailResult == null || detailResult.data == null){
						return;
					}
					// Cleared so the request carries exactly three parameters.
					if(like.size()>0){
						like.clear();
					}
					like.add(info.getTokenid());
					like.add(id);
					// "2" removes the like, "1" adds it
					if(detailResult.data.isLike.equals("1")){
						like.add("2");
					} else {
						like.add("1");
					}
					// The icon is not changed here; the type 6 handler flips it only after the
					// server confirms.
					doRequest(NetGetAddress.getParams(1, like, 61), Constant.HTTP_URL_HEAD+"like.doTopicPraise.action?", null, 6, false);
				}
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int requestType) {
		// post detail loaded
		if(requestType==3) {
			// Cleared so repeated detail loads do not stack parameters.
			if(comment_arr.size()>0){
				comment_arr.clear();
			}
		
			info = RootApp.getMemberInfo(FindSecondItemActivity.this);	
			if(info==null) {
				comment_arr.add("");
			} else {
				comment_arr.add(info.getTokenid());
			}
			comment_arr.add(id);
			doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
					Constant.HTTP_URL_HEAD+"reply.qryReply.action?", "加载中...",
					4, true);
			detailResult = JsonUtils.parseObjectJSON(result,
					SecondPostDetailResult.class);
			// Code 200 means success; any other code shows the server's message.
			if (detailResult.code == 200) {
				// Each try block keeps a failure in its part, such as a missing field, from
				// skipping the UI updates after it.
				try {
					if(detailResult.data.member!=null){
						if(detailResult.data.member.avatarPathView!=null){
							BitmapUtil.getIntance(FindSecondItemActivity.this).display(ivHead, detailResult.data.member.avatarPathView);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					if(detailResult.data.isCollect.equals("1")){
						tv_collect.setBackgroundResource(R.drawable.iv_collect_title_icon);
					}
					if(detailResult.data.isLike.equals("1")){
						iv_collect.setImageResource(R.drawable.ico_collect_down);
					} else {
						iv_collect.setImageResource(R.drawable.ico_collect_up);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(detailResult.data.toppicimgs!=null && detailResult.data.toppicimgs.size()>0){
					// Clears the shared Bimp.tempSelectBitmap list before this post's photos are
					// loaded.
					if(Bimp.tempSelectBitmap.size()>0){
						Bimp.tempSelectBitmap.clear();
					}
					for (int j = 0; j < detailResult.data.toppicimgs.size(); j++) {
						arr_photo.add(detailResult.data.toppicimgs.get(j).smallpicView);
						browse_photo.add(detailResult.data.toppicimgs.get(j).picurlView);
					}
					LogListGridAdapter adapter = new LogListGridAdapter(FindSecondItemActivity.this, arr_photo);
					grid.setAdapter(adapter);
				}
				tvTime.setText(detailResult.data.creatime);
				tvAcount.setText(detailResult.data.member.nickname);
				comments_tv_address.setText(detailResult.data.areaname);
				tvTitle.setText(detailResult.data.title);
				tv_fs_content.setText(detailResult.data.content);
				tv_comments_reply.setText(detailResult.data.replynum); 
			} else {
				ToastUtil.show(this, detailResult.message);
			}
			// Returns the page to the top after filling the header.
			scroll.scrollTo(0, 0);
		}
		
		// reply list loaded
		if(requestType==4) {
			// Stops the refresh indicator whatever the outcome.
			ptrListview.onRefreshComplete();
			// Page 1 replaces the replies; later pages append to them.
			if (pageNum == 1) {
				if (postCommentList.size() > 0) {
					postCommentList.clear();
				}
			}
			postComment = JsonUtils.parseObjectJSON(result,
					SecondPostCommentResult.class);
			if (postComment.code == 200) {
				if (postComment.data.datas.size() > 0) {
					postCommentList.addAll(postComment.data.datas);
					ll_host.setVisibility(View.GONE);
					rl_network_title.setVisibility(View.GONE);
					// The adapter is created once with the shared list and detailResult; later
					// loads only notify it.
					if (adapter == null) {
						adapter = new FindSecondItemAdapter(this,
								postCommentList, detailResult);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page just reports there is no more data, while an empty first
					// page shows the empty-state view and the host panel.
					if(pageNum>1){
						ToastUtil.show(FindSecondItemActivity.this, getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						ll_host.setVisibility(View.VISIBLE);
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				ToastUtil.show(this, postComment.message);
			}
		}
		
		// collect result
		if(requestType==5) {
			try {
				JSONObject jb = new JSONObject(result);
				// Success only switches the collect icon to its collected look.
				if(jb.getInt("code")==200){
					tv_collect.setBackgroundResource(R.drawable.iv_collect_title_icon);
				} else {
					ToastUtil.show(FindSecondItemActivity.this, jb.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// like toggle result
		if(requestType==6) {
			try {
				JSONObject jb_louzu = new JSONObject(result);
				if(jb_louzu.getInt("code")==200){
					// Flips the stored isLike and the icon to match the action sent, so the next
					// tap sends the opposite action: "1" becomes "2" and "2" becomes "1".
					if(detailResult.data.isLike.equals("1")){
						iv_collect.setImageResource(R.drawable.ico_collect_up);
						detailResult.data.setIsLike("2");
					} else {
						iv_collect.setImageResource(R.drawable.ico_collect_down);
						detailResult.data.setIsLike("1");
					}
				} else {
					ToastUtil.show(getApplicationContext(), jb_louzu.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in setView.
		unregisterReceiver(broadCast);
	}
	
	/**
	 * When a reply has been posted, reloads reply page 1 with the stored comment_arr, so the new
	 * reply appears without a manual refresh.
	 */
	class UpBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.replypostsucceed")) {
				pageNum = 1;
				doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
						Constant.HTTP_URL_HEAD+"reply.qryReply.action?", null,
						4, false);
			}
		}
	}
	
	/**
	 * Binds the listed views to this method; ids without a case fall to default, and
	 * btn_reply_host is also wired in initDatas.
	 */
	@OnClick({R.id.rlTitle,R.id.comments_loglist,R.id.comments_tv_address,R.id.comments_tv_time,R.id.tv_reply,R.id.tv_collects,R.id.btn_reply_host})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
			
		case R.id.tv_collects:
			ArrayList<String> list = new ArrayList<String>();
			MemberInfo member = RootApp.getMemberInfo(FindSecondItemActivity.this);
			// Guests are sent to login and this screen closes.
			if (member == null) {
				IntentUtil.jump(FindSecondItemActivity.this, LoginActivity.class);
				finish();
			} else {
				String tokenid = member.getTokenid();
				String bid = id;
				list.add(bid);
				// Parameter order here is post id then token, unlike the like request, which sends
				// token first.
				list.add(tokenid);
				doRequest(NetGetAddress.getParams(pageNum, list, 32), Constant.HTTP_URL_HEAD+"collection.collectFornum.action?", "", 5, false);
			}
			break;
		case R.id.btn_reply_host:
			MemberInfo info = RootApp.getMemberInfo(FindSecondItemActivity.this);
			if (info == null) {
				IntentUtil.jump(this, LoginActivity.class);
				finish();
				return;
			} else {
				Intent intent = new Intent(this,ReplyPostActivity.class);
				intent.putExtra("tid", id);
				startActivity(intent);
			}
			break;
		// Opens the reply screen without checking login, unlike btn_reply_host.
		case R.id.tv_reply:
			Intent intent = new Intent(this,ReplyPostActivity.class);
			intent.putExtra("tid", id);
			startActivity(intent);
			break;
		default:
			break;
			
		}
	}

}
