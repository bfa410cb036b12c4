/*
 * Shows a single post's detail, its image grid and a paged list of replies, and lets the user
 * like, collect or reply to the post. Loading runs in two steps: initDatas requests the post
 * detail (type 1), and that response both fills the header and starts the first reply page (type
 * 0). Responses come back through OnHttpTaskComplete, keyed by the type code given to doRequest.
 * Codes 2 and 3 handle the collect and like calls made from onClick. pageNum is shared by
 * pull-to-refresh, the failure callbacks and the reply-success broadcast, which all reload or
 * extend the reply list.
 */
package com.valbenex.superbaby.mobile.momalliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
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
import com.valbenex.superbaby.mobile.adapter.Comments_listAdapter;
import com.valbenex.superbaby.mobile.adapter.LogListGridAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.Reply_QryReply;
import com.valbenex.superbaby.mobile.entity.SecondPostDetailResult;
import com.valbenex.superbaby.mobile.entity.TitleResult;
import com.valbenex.superbaby.mobile.findsecond.ReplyTitleActivity;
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

/**
 * 评论详情
 * */
public class Activity_Comments_Content extends RootActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	@ViewInject(R.id.comments_loglist)
	private MyGridView grid;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView Lv_list;
	@ViewInject(R.id.iv_user_tx)
	private ImageView iv_user_photo;
	@ViewInject(R.id.tv_content)//name标题
	private CustomFontTextView pc_tv_nickname;
	@ViewInject(R.id.setting_layout)
	private TextView tv_comments_collect;
	@ViewInject(R.id.tv_comments_reply)
	private CustomFontTextView comments_reply;
	@ViewInject(R.id.btn_reply)
	private CustomFontButton btn_reply;
	@ViewInject(R.id.ll_host)
	private LinearLayout ll_host;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.scroll_comments)
	private ScrollView scroll;
	@ViewInject(R.id.rl_title_right)
	private RelativeLayout rlTitleRight;
	@ViewInject(R.id.iv_collect_photo)
	private ImageView iv_collect_type;
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;
	private MemberInfo Member_info;
	/**
	 * Registered in setView and unregistered in onDestroy; it reloads the first reply page when a
	 * reply succeeds.
	 */
	private UpBroadCast broad = new UpBroadCast();
	private TitleResult info;
	private Comments_listAdapter adapter;
	/**
	 * Current reply page. It is reset to 1 on pull-down and on the broadcast, incremented on
	 * pull-up, and rolled back by resetLoadMore when a load-more call fails.
	 */
	private int pageNum = 1;
	/**
	 * Backing list for the reply adapter; it accumulates pages and is cleared only when page 1
	 * comes back.
	 */
	private List<Reply_QryReply> arr = new ArrayList<Reply_QryReply>();

	/**
	 * Full image URLs (picurlView) shown in the grid, while browse_photo holds the smallpicView
	 * URLs handed to the image browser on tap; both are filled in the same loop, so positions
	 * match.
	 */
	ArrayList<String> arr_photo = new ArrayList<String>(); //图片的list
	ArrayList<String> browse_photo = new ArrayList<String>(); //图片的list

	ArrayList<String> collect = new ArrayList<String>();

	/**
	 * bid is set from the post detail response and is sent with the collect request, so collecting
	 * before the detail loads sends null.
	 */
	private String id,bid=null;
	/**
	 * Parameters for the post detail request: the post id, then the token, or an empty string when
	 * not logged in.
	 */
	ArrayList<String> prams_title = new ArrayList<String>();
	/**
	 * Parsed post detail. It is read by the like toggle and passed to the reply adapter, so it
	 * stays null until the type 1 response arrives.
	 */
	private SecondPostDetailResult hostresult = null;
	private MemberInfo infoMember = null;

	ArrayList<String> like = new ArrayList<String>();
	/**
	 * Parameters for every reply page request: token (or an empty string), then the post id. It is
	 * built only in the type 1 response, so refreshes before that send an empty list.
	 */
	ArrayList<String> comment_arr = new ArrayList<String>();



	@Override
	public void setView() {
		setContentView( R.layout.comments_detail_view);
		id = getIntent().getStringExtra("id");

		//广播
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.replysucceed");
		registerReceiver(broad,finlter);

		infoMember = RootApp.getMemberInfo(this);
	}

	@Override
	public void initDatas() {

		grid.setSelector(new ColorDrawable(0));//去掉item的点击背景
		prams_title.add(id);
		pc_tv_nickname.setText("帖子详情");
		tv_comments_collect.setVisibility(View.VISIBLE);
		tv_comments_collect.setBackgroundResource(R.drawable.collect_title_iicon);
		// A logged-out user gets no reply button and an empty token; both branches otherwise send
		// the same detail request with type 1.
		if(infoMember == null){
			prams_title.add("");
			reply_host.setVisibility(View.GONE);
			doRequest(NetGetAddress.getParams(pageNum, prams_title, 15),
					Constant.HTTP_URL_HEAD+"topic.qryTopicById.action?", null, 1, false);
		}else{
			prams_title.add(infoMember.getTokenid());
			doRequest(NetGetAddress.getParams(pageNum, prams_title, 15),
					Constant.HTTP_URL_HEAD+"topic.qryTopicById.action?", null, 1, false);
		}

		Lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(UnitUtil.getLabel(Activity_Comments_Content.this));
				// Pull-down restarts at page 1; pull-up asks for the next page. The response
				// handler uses pageNum == 1 to decide whether to clear the list.
				if (Lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
							Constant.HTTP_URL_HEAD+"reply.qryReply.action?", null, 0, false);

				} else if (Lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
							Constant.HTTP_URL_HEAD+"reply.qryReply.action?", null, 0, false);

				} else {
					Lv_list.onRefreshComplete();
				}
			}
		});

		Lv_list.setOnItemClickListener(this);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping an image opens the browser at that position over browse_photo.
				RootApp.imageBrower(Activity_Comments_Content.this, position, browse_photo);
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {


		switch (type) {
			case 0:
				// Page-1 results replace the old ones: the list is cleared and the adapter
				// notified before new items are appended, so a pull-down does not duplicate rows.
				Lv_list.onRefreshComplete();
				if (pageNum == 1) {
					if (arr.size() > 0) {
						arr.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				tv_floor.setText("楼主");
				info = JsonUtils.parseObjectJSON(result,TitleResult.class);
				if (info.code == 200) {
					arr.addAll(info.data.datas);
					// An empty page 1 shows the "no data" layout; an empty later page only shows a
					// toast and leaves the list as it was.
					if (info.data.datas.size() > 0) {
						rl_network_title.setVisibility(View.GONE);
						ll_host.setVisibility(View.GONE);
						if (adapter == null) {
							// The adapter gets hostresult as it stands when the first non-empty
							// page arrives; later pages only notify the same adapter.
							adapter = new Comments_listAdapter(Activity_Comments_Content.this, arr, 0,hostresult,id);
							Lv_list.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}else {
						if (pageNum > 1) {
							ToastUtil.show(Activity_Comments_Content.this,getResources().getString(R.string.no_datas));
						}else{
							ll_host.setVisibility(View.VISIBLE);
							tv_network_content.setText("暂无数据");
							rl_network_title.setVisibility(View.VISIBLE);
						}
					}
				} else {
					ToastUtil.show(Activity_Comments_Content.this, info.getMessage());
				}
				break;
			case 1://详情
				// The login state is read again here rather than reusing infoMember, so
				// comment_arr reflects the user at the time the detail arrives.
				Member_info = RootApp.getMemberInfo(this);
				if(comment_arr.size() > 0){
					comment_arr.clear();
				}
				if(Member_info == null){
					comment_arr.add("");
				}else{
					comment_arr.add(Member_info.getTokenid());
				}
				comment_arr.add(id);
				//大家在说接口
				doRequest(NetGetAddress.getParams(pageNum,comment_arr, 19),
						Constant.HTTP_URL_HEAD+"reply.qryReply.action?", null, 0, false);

				hostresult = JsonUtils.parseObjectJSON(result,SecondPostDetailResult.class);
				if(hostresult.code == 200){
					bid = hostresult.data.id;
					tv_content.setText(hostresult.data.content);

					// A post already collected gets the filled icon and the collect button is
					// disabled; isCollect and isLike are compared with equals, so a null value
					// from the server would throw.
					if(hostresult.data.isCollect.equals("1")){
						tv_comments_collect.setBackgroundResource(R.drawable.iv_collect_title_icon);
						tv_comments_collect.setEnabled(false);
					}else{
						tv_comments_collect.setBackgroundResource(R.drawable.collect_title_iicon);
					}

					if(hostresult.data.isLike.equals("1")){
						iv_collect_type.setImageResource(R.drawable.ico_collect_down);
					}else{
						iv_collect_type.setImageResource(R.drawable.ico_collect_up);
					}
					tv_time.setText(hostresult.data.creatime);
					comments_reply.setText(hostresult.data.replynum);
					tv_name.setText(hostresult.data.member.nickname);
					comments_tv_title.setText(hostresult.data.title);

					BitmapUtil.getIntance(this).display(iv_user_photo,hostresult.data.member.avatarPathView);
					// The shared selected-bitmap list is cleared whenever the post detail loads,
					// and again in onDestroy.
					if(Bimp.tempSelectBitmap.size()>0 ){
						Bimp.tempSelectBitmap.clear();
					}
					// Images are appended without clearing arr_photo and browse_photo, so each
					// detail response adds its images to those already in the grid.
					for(int j = 0;j < hostresult.data.toppicimgs.size();j++){
						arr_photo.add(hostresult.data.toppicimgs.get(j).picurlView);
						browse_photo.add(hostresult.data.toppicimgs.get(j).smallpicView);
					}
					LogListGridAdapter adapter = new com.valbenex.superbaby.mobile.adapter.LogListGridAdapter(Activity_Comments_Content.this, arr_photo);
					grid.setAdapter(adapter);

				}else{
					ToastUtil.show(this,hostresult.message);
				}

				// Returns the scroll view to the top after the header is filled.
				scroll.scrollTo(0, 0);
				break;
			case 2://收藏
				try {
					JSONObject jb_louzu = new JSONObject(result);
					if(jb_louzu.getInt("code") == 200){
						ToastUtil.show(getApplicationContext(),"收藏成功");
						// Success only swaps the icon; unlike the detail path, the button stays
						// enabled.
						tv_comments_collect.setBackgroundResource(R.drawable.iv_collect_title_icon);
					}else{
						ToastUtil.show(getApplicationContext(),jb_louzu.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3://点赞

				try {
					JSONObject jb_louzu = new JSONObject(result);
					if(jb_louzu.getInt("code") == 200){

						// On success the local isLike flips between "1" and "2" and the icon
						// follows it, so the next tap sends the opposite action without reloading
						// the detail.
						if(hostresult.data.isLike.equals("1")){
							iv_collect_type.setImageResource(R.drawable.ico_collect_up);
							hostresult.data.setIsLike("2");
						}else{
							iv_collect_type.setImageResource(R.drawable.ico_collect_down);
							hostresult.data.setIsLike("1");
						}

					}else{
						ToastUtil.show(getApplicationContext(),jb_louzu.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
		resetLoadMore();
	}

	@Override
	public void OnHttpFailure(String msg) {
		resetLoadMore();
	}

	private void resetLoadMore() {
		// Only a failed pull-up load-more undoes its increment. For example, page 3 fails, pageNum
		// drops back to 2, and the next pull-up asks for page 3 again.
		if (Lv_list.isRefreshing() && Lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
			pageNum--;
		}
		Lv_list.onRefreshComplete();
	}
	@ViewInject(R.id.btn_reply)
	private CustomFontButton reply_host;
	@ViewInject(R.id.comments_tv_title)
	CustomFontTextView comments_tv_title;
	@ViewInject(R.id.comments_tv_nickname)
	CustomFontTextView tv_name;
	@ViewInject(R.id.comments_tv_time)
	CustomFontTextView tv_time;
	@ViewInject(R.id.comments_tv_address)
	CustomFontTextView tv_address;
	@ViewInject(R.id.comments_tv_content)
	CustomFontTextView tv_content;
	@ViewInject(R.id.tv_floor)
	private CustomFontTextView tv_floor;
	@Override
	@OnClick({R.id.rlTitle, R.id.btn_reply, R.id.iv_collect_photo, R.id.setting_layout})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlTitle:
				finish();

				break;
			case R.id.setting_layout:
				// Logged-out users are sent to the login screen and this screen closes; otherwise
				// the collect request sends bid and the token with a loading message.
				if (collect.size() > 0) {
					collect.clear();
				}
				MemberInfo info = RootApp.getMemberInfo(this);
				if (info == null) {
					IntentUtil.jump(this, LoginActivity.class);
					finish();
				} else {
					collect.add(bid);
					collect.add(info.getTokenid());
					doRequest(NetGetAddress.getParams(1, collect, 32),
							Constant.HTTP_URL_HEAD+"collection.collectFornum.action?", "正在收藏", 2, true);
				}
				break;

			case R.id.iv_collect_photo: //点赞
				MemberInfo info1 = RootApp.getMemberInfo(this);
				if (info1 == null) {
					IntentUtil.jump(this, LoginActivity.class);
				} else {
					// Liking needs the parsed detail, because the action sent ("2" to cancel, "1"
					// to like) comes from hostresult.data.isLike.
					if (hostresult == null || hostresult.data == null) {
						break;
					}
					if(like.size() > 0){
						like.clear();
					}
					like.add(info1.getTokenid());
					like.add(id);
					if(hostresult.data.isLike.equals("1")){
						like.add("2");//2为取消点赞
					}else{
						like.add("1");
					}
					doRequest(NetGetAddress.getParams(1, like, 61),
							Constant.HTTP_URL_HEAD+"like.doTopicPraise.action?", null, 3, false);
				}
				break;

			case R.id.btn_reply://评论
				Intent intent = new Intent(this, ReplyTitleActivity.class);
				// prid "-1" marks a reply to the post itself rather than to another reply.
				intent.putExtra("tid",id);//母婴贴id
				intent.putExtra("prid","-1");
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in setView; without it the receiver would stay
		// registered after the activity ends.
		unregisterReceiver(broad);
		if (Bimp.tempSelectBitmap.size() > 0) {
			Bimp.tempSelectBitmap.clear();
		}

	}
	//广播接收器
	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads page 1 of the replies with a loading message, reusing comment_arr from the
			// detail response.
			if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.replysucceed")){
				pageNum = 1;
				doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
						Constant.HTTP_URL_HEAD+"reply.qryReply.action?", "加载中...", 0, true);
			}

		}

	}



}
