/*
 * Displays one post with its images and its reply list, and lets the user share, collect or reply
 * to it. setView reads the post id and optional type from the intent and registers a receiver for
 * reply-success broadcasts. initDatas then requests the post (type 1); its success builds
 * comment_arr and starts the reply query (type 0), which keeps requesting the next page while full
 * pages of 20 come back. Collecting is a type 2 request. Leaving through the title bar broadcasts
 * a refresh hint, chosen from the shared Constant flags, to the list screen that opened the post.
 */
package com.valbenex.superbaby.mobile.momalliance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.Photo.Bimp;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.CommentsListAdapter;
import com.valbenex.superbaby.mobile.adapter.LogListGridAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.Reply_QryReply;
import com.valbenex.superbaby.mobile.entity.SecondPostDetailResult;
import com.valbenex.superbaby.mobile.entity.TitleResult;
import com.valbenex.superbaby.mobile.face.FaceConversionUtil;
import com.valbenex.superbaby.mobile.findsecond.ReplyTitleActivity;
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

/*
	详情
 */


public class PostDetailActivity extends RootActivity {

	@ViewInject(R.id.comments_tv_nickname)
	CustomFontTextView tv_name;
	@ViewInject(R.id.comments_tv_time)
	CustomFontTextView tv_time;
	@ViewInject(R.id.comments_tv_content)
	CustomFontTextView tv_content;
	@ViewInject(R.id.iv_user_tx)
	private ImageView iv_user_photo;
	@ViewInject(R.id.comments_tv_title)
	CustomFontTextView comments_tv_title;
	@ViewInject(R.id.tv_comments_reply)
	private CustomFontTextView comments_reply;
	@ViewInject(R.id.comments_loglist)
	private InnerListView grid;
	@ViewInject(R.id.lst_reply)
	private ListView lstReply;
	@ViewInject(R.id.setting_layout)
	private TextView tvShare;// 详情页分享
	@ViewInject(R.id.tv_content)
	private CustomFontTextView pc_tv_nickname;
	@ViewInject(R.id.iv_post_type)
	private ImageView ivPostType;
	@ViewInject(R.id.mscrollview)
	private BScrollView scrollview;
	@ViewInject(R.id.tv_collects)
	private TextView tvCollect2;// 详情页收藏

	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;

	/**
	 * Re-read from RootApp when the post arrives, to pick the token for comment_arr.
	 */
	private MemberInfo Member_info;
	private TitleResult info;
	private CommentsListAdapter adapter;
	private TitleResult replyInfo;
	private String id;
	/**
	 * Taken from the post's attentionState; "1" lets btn_reply open the reply screen.
	 */
	private String join;// 判断是否加入圈子
	private String postType;
	/**
	 * Read once in setView; it decides the token sent with the post query and whether replying
	 * needs a login.
	 */
	private MemberInfo infoMember = null;
	private UpBroadCast broad = new UpBroadCast();
	/**
	 * pageNum is the next reply page while chaining; replyNum copies it only when a reply reload
	 * restarts at page 2.
	 */
	private int pageNum = 1, replyNum = 1;
	/**
	 * Reply query params in the order token (empty when logged out), post id; filled when the post
	 * arrives and reused by the receiver.
	 */
	ArrayList<String> comment_arr = new ArrayList<String>();
	/**
	 * Post query params in the order post id, token.
	 */
	ArrayList<String> prams_title = new ArrayList<String>();
	/**
	 * Small image URLs handed to the image viewer; arr_photo holds the full-size URLs shown in the
	 * grid, position for position.
	 */
	ArrayList<String> browse_photo = new ArrayList<String>();
	/**
	 * Null until a post reply parses; showShare checks it, and the reply adapter reads the
	 * poster's nickname from it.
	 */
	private SecondPostDetailResult hostresult = null;
	/**
	 * Post id from the server response, sent with collect requests.
	 */
	private String bid = null;
	ArrayList<String> arr_photo = new ArrayList<String>();
	/**
	 * Collect params in the order bid, token; cleared before each request.
	 */
	ArrayList<String> collect = new ArrayList<String>();
	/**
	 * Backs the reply adapter across all loaded pages.
	 */
	ArrayList<Reply_QryReply> replyList = new ArrayList<Reply_QryReply>();
	/**
	 * Set from the broadcast's replyTip extra; true makes the next first-page reply replace
	 * replyList instead of appending to it.
	 */
	private boolean isReplySuccess = false;
	/**
	 * Becomes 2 once a full first page is reloaded after a reply, and then stays 2; with it, a
	 * later short reload under isReplySuccess appends rather than replaces.
	 */
	private int replyCode = 1;

	@Override
	
	public void onResume() {

		super.onResume();

	}
	 
	@Override
	public void setView() {
		setContentView(R.layout.post_detail_layout);
		// Both extras come from the opening list's item click; postType may be null.
		id = getIntent().getStringExtra("id");
		postType = getIntent().getStringExtra("postType");

		// 注册回复成功广播
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.replysucceed");
		// Unregistered in onDestroy.
		registerReceiver(broad, finlter);
		infoMember = RootApp.getMemberInfo(PostDetailActivity.this);
	}

	@Override
	public void initDatas() {
		scrollview.smoothScrollTo(0, 0);
		// postType 仅在帖子有类型时才会传入
		if ("1".equals(postType)) {
			ivPostType.setVisibility(View.VISIBLE);
			ivPostType.setImageResource(R.drawable.ico_forum_essence);
		} else if ("2".equals(postType)) {
			ivPostType.setVisibility(View.VISIBLE);
			ivPostType.setImageResource(R.drawable.ico_forum_recommend);
		} else {
			ivPostType.setVisibility(View.GONE);
		}
		prams_title.add(id);
		pc_tv_nickname.setText("帖子详情");
		tvShare.setBackgroundResource(R.drawable.share_pic);
		// A logged-out user sends an empty token in the second slot, so prams_title holds id then
		// token either way.
		if (infoMember == null) {
			prams_title.add("");
			doRequest(NetGetAddress.getParams(pageNum, prams_title, 15),
					Constant.HTTP_URL_HEAD+"topic.qryTopicById.action?", "加载中...", 1, true);
		} else {
			prams_title.add(infoMember.getTokenid());
			doRequest(NetGetAddress.getParams(pageNum, prams_title, 15),
					Constant.HTTP_URL_HEAD+"topic.qryTopicById.action?", "加载中...", 1, true);
		}
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions index browse_photo, which is built in step with the grid's
				// arr_photo.
				RootApp.imageBrower(PostDetailActivity.this, position,
						browse_photo);
			}
		});
	}

	@OnClick({ R.id.rlTitle, R.id.setting_layout, R.id.tv_collects,
			R.id.btn_reply })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rlTitle:
			// The list screen that opened this post listens for this action, and the extra set
			// here tells it which list to reload, e.g. REPLY_MSG 4 sends reply="nearbyPost". With
			// MSGREAD 1 only type="03" is sent, and a REPLY_MSG outside 1 to 5 sends no extra.
			Intent intent1 = new Intent("com.valbenex.broadcastreceiverregister.message");
			if (Constant.MSGREAD == 1) {
				intent1.putExtra("type", "03");
			} else {
				if (Constant.REPLY_MSG == 1) {
					intent1.putExtra("reply", "myReply");
				} else if (Constant.REPLY_MSG == 2) {
					intent1.putExtra("reply", "reciveReply");
				} else if (Constant.REPLY_MSG == 3) {
					intent1.putExtra("reply", "mysendPost");
				} else if (Constant.REPLY_MSG == 4) {
					intent1.putExtra("reply", "nearbyPost");
				} else if (Constant.REPLY_MSG == 5) {
					intent1.putExtra("reply", "personalReply");
				}
			}
			sendBroadcast(intent1);
			finish();
			break;
		case R.id.setting_layout:// 详情页分享
			showShare();
			break;
		case R.id.tv_collects:// 详情页 收藏

			if (collect.size() > 0) {
				collect.clear();
			}
			// Login is checked again on each tap rather than read from infoMember; a logged-out
			// user is sent to login and this screen closes.
			MemberInfo info = RootApp.getMemberInfo(PostDetailActivity.this);
			if (info == null) {
				IntentUtil.jump(PostDetailActivity.this, LoginActivity.class);
				finish();

			} else {

				collect.add(bid);
				collect.add(info.getTokenid());
				// Result type 2 is handled by the org.json branch in OnHttpTaskComplete.
				doRequest(NetGetAddress.getParams(1, collect, 32),
						Constant.HTTP_URL_HEAD+"collection.collectFornum.action?", "正在收藏", 2, true);
			}

			break;
		case R.id.btn_reply:
			// Replying needs both the joined state "1" from the post response and a login; the
			// post id is passed as tid, with prid "-1".
			if ("1".equals(join)) {// 已加入
				if (infoMember != null) {
					Intent intent = new Intent(PostDetailActivity.this,
							ReplyTitleActivity.class);
					intent.putExtra("tid", id);
					intent.putExtra("prid", "-1");
					startActivity(intent);
				} else {
					IntentUtil.jump(PostDetailActivity.this, LoginActivity.class);

				}

			} else {
				ToastUtil.show(PostDetailActivity.this, "请加入圈子");
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {

		switch (type) {
		case 0:
			// Each reply page lands here; a page of exactly 20 means more may follow, so the next
			// page is requested at the end of this case.
			info = JsonUtils.parseObjectJSON(result, TitleResult.class);
			if (info.code == 200) {
				if (info.data.datas.size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					// A short page is the last one: after a reply reload with replyCode 1 it
					// replaces the list, otherwise it is appended.
					if (info.data.datas.size() < 20) {
						if (isReplySuccess) {
							if (replyCode == 2) {// 回复成功并在当前页面加载更多数据
								replyList.addAll(info.data.datas);
							} else {
								if (replyList.size() > 0) {
									replyList.clear();
								}
								replyList.addAll(info.data.datas);
							}
						} else {
							replyList.addAll(info.data.datas);
						}

						// The adapter is rebuilt on every page with the whole replyList and the
						// poster's nickname from hostresult.
						adapter = new CommentsListAdapter(PostDetailActivity.this,
								replyList, hostresult.data.member.nickname);
						lstReply.setAdapter(adapter);
					} else {
						// Full page after a reply reload: the list is replaced and replyCode
						// becomes 2.
						if (isReplySuccess) {
							if (replyList.size() > 0) {
								replyList.clear();
							}
							replyList.addAll(info.data.datas);
							replyCode = 2;
						} else {
							replyList.addAll(info.data.datas);
						}
						adapter = new CommentsListAdapter(PostDetailActivity.this,
								replyList, hostresult.data.member.nickname);
						lstReply.setAdapter(adapter);
					}
					// Trace for 45 replies: page 1 (20) requests page 2, page 2 (20) requests page
					// 3, and page 3 (5) stops. After a reply reload, a full first page resets
					// pageNum to 2 and clears isReplySuccess, so the following pages append.
					if (info.data.datas.size() == 20) {
						if (isReplySuccess) {
							isReplySuccess = false;
							pageNum = 2;// 第1页已重新加载，继续加载下一页
							replyNum = pageNum;
							doRequest(
									NetGetAddress.getParams(replyNum,
											comment_arr, 19),
									Constant.HTTP_URL_HEAD+"reply.qryReply.action?", "", 0, false);
						} else {
							pageNum++;
							doRequest(
									NetGetAddress.getParams(pageNum,
											comment_arr, 19),
									Constant.HTTP_URL_HEAD+"reply.qryReply.action?", "", 0, false);
						}

					}
				} else if (replyList.size() == 0) {
					// The placeholder appears only when nothing has been loaded; an empty trailing
					// page after full ones leaves the list shown.
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
				}

			} else {
				ToastUtil.show(PostDetailActivity.this, info.getMessage());
			}

			break;
		case 1:
			Member_info = RootApp.getMemberInfo(PostDetailActivity.this);
			// Rebuilt on every post reply so a login since setView is picked up; the order is
			// token then id, the reverse of prams_title.
			if (comment_arr.size() > 0) {
				comment_arr.clear();
			}
			if (Member_info == null) {
				comment_arr.add("");
			} else {
				comment_arr.add(Member_info.getTokenid());
			}
			comment_arr.add(id);
			hostresult = JsonUtils.parseObjectJSON(result,
					SecondPostDetailResult.class);
			if (hostresult.code == 200) {
				// Reply paging starts only once the post query succeeds.
				doRequest(NetGetAddress.getParams(pageNum, comment_arr, 19),
						Constant.HTTP_URL_HEAD+"reply.qryReply.action?", "", 0, true);
				bid = hostresult.data.id;
				join = hostresult.data.attentionState;
				Constant.JOIN_REPLY = join;
				tv_content.setText(FaceConversionUtil.getInstace()
						.getExpressionString(PostDetailActivity.this,
								hostresult.data.content));
				// An already-collected post shows the filled icon and disables the button, so a
				// second collect cannot be sent from here.
				if (hostresult.data.isCollect.equals("1")) {
					tvCollect2
							.setBackgroundResource(R.drawable.iv_collect_title_icon);
					tvCollect2.setEnabled(false);
				} else {
					tvCollect2
							.setBackgroundResource(R.drawable.collect_title_iicon);
				}

				tv_time.setText(hostresult.data.creatime);
				comments_reply.setText(hostresult.data.replynum);
				tv_name.setText(hostresult.data.member.nickname);
				comments_tv_title.setText(hostresult.data.title);
				BitmapUtil.getIntance(this).display(iv_user_photo,
						hostresult.data.member.avatarPathView);

				// Bimp.tempSelectBitmap is a static selection shared across screens; it is cleared
				// here and again in onDestroy.
				if (Bimp.tempSelectBitmap.size() > 0) {
					Bimp.tempSelectBitmap.clear();
				}
				// Each image adds its full URL to arr_photo and its small URL to browse_photo,
				// keeping grid positions aligned with the viewer list.
				for (int j = 0; j < hostresult.data.toppicimgs.size(); j++) {
					arr_photo.add(hostresult.data.toppicimgs.get(j).picurlView);
					browse_photo
							.add(hostresult.data.toppicimgs.get(j).smallpicView);
				}
				LogListGridAdapter adapter = new LogListGridAdapter(
						PostDetailActivity.this, arr_photo);
				grid.setAdapter(adapter);

			} else {
				ToastUtil.show(PostDetailActivity.this, hostresult.message);
			}
			break;

		case 2:
			try {
				// The collect reply is read with org.json directly: code 200 shows a success toast
				// and fills the icon, and any other code shows the server message. A missing key
				// throws JSONException, which is only printed.
				JSONObject jb_louzu = new JSONObject(result);
				int code = jb_louzu.getInt("code");
				if (code == 200) {
					ToastUtil.show(getApplicationContext(), "收藏成功");
					tvCollect2
							.setBackgroundResource(R.drawable.iv_collect_title_icon);
				} else {
					ToastUtil.show(getApplicationContext(),
							jb_louzu.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"com.valbenex.broadcastreceiverregister.replysucceed")) {
				// A missing replyTip extra counts as false, so the page-1 reply requested below is
				// appended to the current list.
				isReplySuccess = intent.getBooleanExtra("replyTip", false);
				// Reloads page 1 directly, without changing pageNum.
				doRequest(NetGetAddress.getParams(1, comment_arr, 19),
						Constant.HTTP_URL_HEAD+"reply.qryReply.action?", "加载中...", 0, true);
				// The reply-count text must hold a plain integer, or parseInt throws
				// NumberFormatException; the count is incremented locally rather than fetched
				// again.
				int i = Integer.parseInt(comments_reply.getText().toString()
						.trim());
				comments_reply.setText((i + 1) + "");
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
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
		// Clears the shared image selection on exit.
		if (Bimp.tempSelectBitmap.size() > 0) {
			Bimp.tempSelectBitmap.clear();
		}
	}

	 
	private void showShare() {
		// Sharing waits until the post has loaded, since the title comes from it.
		if (hostresult == null || hostresult.data == null) {
			return;
		}
		ShareSDK.initSDK(PostDetailActivity.this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(hostresult.data.title);
		// titleUrl跳转链接
		oks.setTitleUrl(Constant.GET_BUSINESS_ADDRESS+"10000000013850124#/forumDetail/" + id);
		// text是分享文本
		oks.setText("【乐育坊】的宝妈们发布了新的帖子，众宝妈快来参与互动吧！");
		// Every post uses the same logo; the title link and url both point at the post's page
		// under the business address, ending in its id.
		oks.setImageUrl(Constant.IMG_SERVER+"images/logo/logo.png");
		// url链接
		oks.setUrl(Constant.GET_BUSINESS_ADDRESS+"10000000013850124#/forumDetail/" + id);
		// 启动分享GUI
		oks.show(PostDetailActivity.this);
	}
}
