/*
 * Shows one second-hand post with its replies. initDatas requests the post by id as type 3; that
 * callback sends the first reply request (type 4) and fills the header, images and text, and reply
 * pages then chain one after another until a short or empty page shows the list. Collecting (type
 * 5), sharing and replying start from onClick, and collecting or replying needs a logged-in
 * member. A broadcast sent after a reply succeeds resets the reply paging fields and reloads from
 * page 1, so the receiver registered in setView has to be unregistered in onDestroy.
 */
package com.valbenex.superbaby.mobile.findsecond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.FindSecondDetailAdapter;
import com.valbenex.superbaby.mobile.adapter.LogListGridAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.Reply_QryReply;
import com.valbenex.superbaby.mobile.entity.SecondPostDetailResult;
import com.valbenex.superbaby.mobile.entity.TitleResult;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.BitmapUtil;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.alritro.mmhelper.common.widget.BScrollView;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FindSecondDetailActivity extends RootActivity {

	/**
	 * Handles the reply-success broadcast; registered in setView and unregistered in onDestroy, so
	 * the two calls must stay paired.
	 */
	private UpBroadCast broadCast = new UpBroadCast();

	/**
	 * Fields with ViewInject are bound by xUtils view injection from the layout set in setView.
	 */
	@ViewInject(R.id.lst_reply)
	private ListView lstReply;
	/**
	 * Replaced by a new adapter whenever the reply list is shown, always over the same commentList
	 * instance.
	 */
	private FindSecondDetailAdapter adapter;

	@ViewInject(R.id.iv_user_tx)
	private ImageView ivHead;
	

	@ViewInject(R.id.tv_comments_reply)
	private CustomFontTextView comments_reply;


	// 分享
	@ViewInject(R.id.setting_layout)
	private TextView tvShare;


	
	/** 昵称 */
	@ViewInject(R.id.comments_tv_nickname)
	CustomFontTextView tv_name;
	/** 时间 */
	@ViewInject(R.id.comments_tv_time)
	CustomFontTextView tv_time;

	@ViewInject(R.id.tv_collects)
	private TextView tv_collect;

	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	@ViewInject(R.id.mscrollview)
	private BScrollView scrollview;


	/** 内容 */
	@ViewInject(R.id.comments_tv_content)
	CustomFontTextView commentContent;
	/** 标题 */
	@ViewInject(R.id.comments_tv_title)
	CustomFontTextView comments_tv_title;
	/** 图片列表 */
	@ViewInject(R.id.comments_loglist)
	private InnerListView grid;
	/** 帖子id */
	private String id;

	/**
	 * Logged-in member read from RootApp; null means a guest, for whom an empty token is sent.
	 */
	private MemberInfo info;

	/**
	 * Last parsed reply page, replaced on every type 4 response.
	 */
	private TitleResult postComment;
	/** 页码 默认为1 */
	private int pageNum = 1;
	/** 评论内容传入参数的集合 */
	ArrayList<String> comment_arr = new ArrayList<String>();
	/**
	 * Post request parameters in the order id then token; comment_arr uses the reverse order,
	 * token then id.
	 */
	private ArrayList<String> title_parme = new ArrayList<String>();
	/** 大图浏览的数据源 */
	ArrayList<String> browse_photo = new ArrayList<String>();
	/** 显示小图的集合 */
	ArrayList<String> arr_photo = new ArrayList<String>();
	/** 评论的数据源 */
	ArrayList<Reply_QryReply> commentList = new ArrayList<Reply_QryReply>();
	/** 帖子数据源 */
	private SecondPostDetailResult detailResult;
	/** 个人帖子是否回复成功 */
	private boolean isReplySuccess = false;
	/** 判断是否是滚动机制，1为正常加载 2为回复后点赞或者回复 */
	private int replyCode = 1;

	/** 回复改变的时候页面问读取,默认为1 */
	private int replyNum = 1;

	/**
	 * Registers the receiver and reads the post id, which then keys the detail, reply, collect and
	 * reply-screen requests.
	 */
	@Override
	public void setView() {
		setContentView(R.layout.post_detail_layout);
		IntentFilter finlter=new IntentFilter();
        finlter.addAction("com.valbenex.broadcastreceiverregister.replypostsucceed");
        registerReceiver(broadCast,finlter);
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void initDatas() {
		scrollview.smoothScrollTo(0,0);
		tv_content.setText("淘二手");
		info = RootApp.getMemberInfo(FindSecondDetailActivity.this);
		// A guest sends an empty token, so the post still loads; the id goes first either way.
		if (info == null) {
			title_parme.add(id);
			title_parme.add("");
		} else {
			title_parme.add(id);
			title_parme.add(info.getTokenid());
		}

		// Type 3 routes the response to the post-detail case of OnHttpTaskComplete.
		doRequest(NetGetAddress.getParams(pageNum, title_parme, 15),
				Constant.HTTP_URL_HEAD+"topic.qryTopicById.action?", "加载中...", 3, true);

		// Grid positions match browse_photo indexes because both photo lists are filled in one
		// loop, so a tap opens the matching large image.
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long itemId) {
						RootApp.imageBrower(FindSecondDetailActivity.this, position,
								browse_photo);
					}
				});
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		// Each case matches the type number given to doRequest: 3 post detail, 4 one reply page, 5
		// collect result.
		switch (type) {
		// 加载帖子详情
		case 3:
			// 重新组装评论请求参数
			if(comment_arr.size()>0 ){
				// Cleared before rebuilding so a repeated detail response does not leave extra
				// token and id entries in the reply parameters.
				comment_arr.clear();
			}
			info = RootApp.getMemberInfo(FindSecondDetailActivity.this);
			if (info == null) {
				comment_arr.add("");
			} else {
				comment_arr.add(info.getTokenid());
			}
			comment_arr.add(id);
			// Sent before the detail body is parsed; it uses pageNum, which later full pages
			// advance in case 4.
			doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
					Constant.HTTP_URL_HEAD+"reply.qryReply.action?", "加载中...", 4, true);

			detailResult = JsonUtils.parseObjectJSON(result,
					SecondPostDetailResult.class);
			// Any code other than 200 shows the server message and leaves the post views as they
			// were.
			if (detailResult.code == 200) {
				try {
					// Avatar and collect-state lookups each sit in their own try, so a missing
					// field there does not stop the rest of the screen being filled.
					if (detailResult.data.member != null
							&& detailResult.data.member.avatarPathView != null) {
						// 头像
						BitmapUtil.getIntance(FindSecondDetailActivity.this).display(
								ivHead, detailResult.data.member.avatarPathView);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// Only the string 1 marks the post as already collected; any other value keeps
					// the default icon.
					if (detailResult.data.isCollect.equals("1")) {
						tv_collect
								.setBackgroundResource(R.drawable.iv_collect_title_icon);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (detailResult.data.toppicimgs != null
						&& detailResult.data.toppicimgs.size() > 0) {
					// The shared static selection in Bimp is emptied here when post images are
					// shown, and again in onDestroy.
					if (Bimp.tempSelectBitmap.size() > 0) {
						Bimp.tempSelectBitmap.clear();
					}

					// Small and large urls go in at the same index, which the grid click listener
					// relies on.
					for (int j = 0; j < detailResult.data.toppicimgs.size(); j++) {
						arr_photo
								.add(detailResult.data.toppicimgs.get(j).smallpicView);
						browse_photo
								.add(detailResult.data.toppicimgs.get(j).picurlView);
					}
					LogListGridAdapter adapter = new LogListGridAdapter(
							FindSecondDetailActivity.this, arr_photo);
					grid.setAdapter(adapter);

				}
				
				tv_time.setText(detailResult.data.creatime); //发帖时间显示
				tv_name.setText(detailResult.data.member.nickname);
				comments_tv_title.setText(detailResult.data.title);
				commentContent.setText(detailResult.data.content);
				comments_reply.setText(detailResult.data.replynum);
			} else {
				ToastUtil
						.show(FindSecondDetailActivity.this, detailResult.message);
			}
			break;

		// Replies arrive 20 per page: a page of exactly 20 requests the next one, and a shorter or
		// empty page ends the chain and shows the list. Normal loading appends and advances
		// pageNum. Example, 45 replies on open: pages of 20, 20 and 5 give 20, 40 and then 45
		// entries, pageNum ends at 3, and the adapter is set once, on the 5-entry page.
		case 4:
			postComment = JsonUtils.parseObjectJSON(result, TitleResult.class);
			if (postComment.code == 200) {
				if (postComment.data.datas.size() > 0) {
					// Short page: this is the last page of the current load, so the list gets
					// shown below.
					if (postComment.data.datas.size() < 20) {
						if (isReplySuccess) {
							// replyCode 2 means earlier full pages of this reload were already
							// stored after a clear, so this last page is appended; otherwise the
							// reload fit on one page and replaces the old list.
							if (replyCode == 2) {
								commentList.addAll(postComment.data.datas);
							} else {
								if (commentList.size() > 0) {
									commentList.clear();
								}
								commentList.addAll(postComment.data.datas);
							}

						} else {
							commentList.addAll(postComment.data.datas);
						}
						// The adapter also receives the post author's nickname along with the
						// reply list.
						adapter = new FindSecondDetailAdapter(FindSecondDetailActivity.this,
								commentList,detailResult.data.member.nickname);
						lstReply.setAdapter(adapter);
					} else {
						// Full page during a reload: only the first one clears the list, then
						// replyCode 2 makes later pages append. Example, 46 replies after a reply:
						// page 1 clears and stores 20, page 2 makes 40, page 3 appends 6 for 46.
						if (isReplySuccess) {
							if (replyCode != 2 && commentList.size() > 0) {
								commentList.clear();
							}
							commentList.addAll(postComment.data.datas);
							replyCode = 2;
						} else {
							commentList.addAll(postComment.data.datas);
						}
					}

					// Exactly 20 entries asks for the next page, counting with replyNum during a
					// reload and with pageNum otherwise.
					if (postComment.data.datas.size() == 20) {
						if (isReplySuccess) {
							replyNum++;
							doRequest(
									NetGetAddress.getParams(replyNum, comment_arr,
											19), Constant.HTTP_URL_HEAD+"reply.qryReply.action?",
									"加载中...", 4, true);
						} else {
							pageNum++;
							doRequest(
									NetGetAddress.getParams(pageNum, comment_arr,
											19), Constant.HTTP_URL_HEAD+"reply.qryReply.action?",
									"加载中...", 4, true);
						}
					}
				} else {
					// An empty page, such as the one after a last page of exactly 20, shows what
					// is already in commentList.
					adapter = new FindSecondDetailAdapter(FindSecondDetailActivity.this,
							commentList,detailResult.data.member.nickname);
					lstReply.setAdapter(adapter);
				}
			} else {
				ToastUtil.show(FindSecondDetailActivity.this, postComment.message);
			}
			break;
		// 收藏
		case 5:
			// The collect response is read straight as JSON; success switches to the collected
			// icon, and parse errors are only logged.
			JSONObject jb;
			try {
				jb = new JSONObject(result);
				if (jb.getInt("code") == 200) {
					tv_collect
							.setBackgroundResource(R.drawable.iv_collect_title_icon);
				} else {
					ToastUtil.show(FindSecondDetailActivity.this,
							jb.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@OnClick({ R.id.rlTitle, R.id.setting_layout, R.id.tv_collects,
			R.id.btn_reply })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		case R.id.setting_layout:
			showShare();
			break;

		// 收藏
		case R.id.tv_collects:
			ArrayList<String> list = new ArrayList<String>();
			MemberInfo member = RootApp
					.getMemberInfo(FindSecondDetailActivity.this);
			// Guests are sent to LoginActivity and this screen closes; nothing is sent until the
			// post detail has loaded.
			if (member == null) {
				IntentUtil.jump(FindSecondDetailActivity.this,
						LoginActivity.class);
				FindSecondDetailActivity.this.finish();
				break;
			}
			if (detailResult == null) {
				break;
			}
			String tokenid = member.getTokenid();
			String bid = id;
			// Collect parameters go id first, then token, the opposite order to comment_arr.
			list.add(bid);
			list.add(tokenid);

			// Type 5 routes the result to the collect case; this request passes an empty loading
			// message and false where the detail and reply loads pass true.
			doRequest(NetGetAddress.getParams(pageNum, list, 32),
					Constant.HTTP_URL_HEAD+"collection.collectFornum.action?", "", 5, false);
			break;
		// 回复
		case R.id.btn_reply:
			MemberInfo info = RootApp.getMemberInfo(FindSecondDetailActivity.this);
			// Same login gate as collecting; the reply screen opens only after the post detail has
			// loaded, and it gets the post id as tid.
			if (info == null) {
				IntentUtil.jump(FindSecondDetailActivity.this, LoginActivity.class);
				FindSecondDetailActivity.this.finish();
			} else if (detailResult != null) {
				Intent intent = new Intent(FindSecondDetailActivity.this,
						ReplyPostActivity.class);
				intent.putExtra("tid", id);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in setView; without it the receiver would outlive the
		// activity.
		unregisterReceiver(broadCast);
		// Empties the shared Bimp selection so images picked for this post do not remain after the
		// screen closes.
		if (Bimp.tempSelectBitmap.size() > 0) {
			Bimp.tempSelectBitmap.clear();
		}
	}
	/**
	 * 分享软件
	 */
	private void showShare() {
		// The share title comes from the loaded post, so nothing happens before the detail
		// response arrives.
		if (detailResult == null) {
			return;
		}
		// The share SDK is initialized on every share, before the OnekeyShare dialog is built and
		// shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(detailResult.data.title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.valbenex.superbaby.mobile");
		// text是分享文本
		oks.setText("【方便妈】的宝妈们发布了新的帖子，众宝妈快来参与互动吧，可以赚积分滴喔！");
		oks.setImageUrl(Constant.IMG_SERVER+"images/logo/logo.png");
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.valbenex.superbaby.mobile");
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Inner non-static class, so onReceive can reset the activity's paging fields and call
	 * doRequest directly.
	 */
	class UpBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.replypostsucceed")){
				// secondPostTip decides whether the reload replaces the list; replyNum and
				// replyCode reset so case 4 treats the next responses as a fresh reload from page
				// 1.
				isReplySuccess = intent.getBooleanExtra("secondPostTip", false);
				replyNum = 1;
				replyCode = 1;
				// Reuses the comment_arr built in case 3 and shows no loading message.
				doRequest(NetGetAddress.getParams(1, comment_arr, 19),
						Constant.HTTP_URL_HEAD+"reply.qryReply.action?", null, 4, false);
			}
		}
	}


}
