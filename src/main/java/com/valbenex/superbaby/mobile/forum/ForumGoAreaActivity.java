/*
 * A community-browsing screen: a list of all forum sections, an image banner of adverts, and a
 * footer with a join/exit toggle, a member count and links to activity pages. Every network call
 * goes through doRequest with a load type, and OnHttpTaskComplete dispatches on that type: 0 for
 * the section list, 1 for adverts, 2 for join, 3 for exit and 4 for the join-state query. The
 * footer toggle, the `state` field and the global Constant.WODERFUL_REPLY are kept in step by the
 * handlers for types 2, 3 and 4. The handlers for 2 and 3 also adjust the count shown in forumHot.
 * A broadcast receiver reloads the section list while the view exists, and the header links push
 * other fragments onto the same back stack.
 */
package com.valbenex.superbaby.mobile.forum;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.ForumAdapter;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel1;
import com.valbenex.superbaby.mobile.entity.ForumResult;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.homepage.AreaActivities;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.momalliance.Fragment_MamiContent;
import com.valbenex.superbaby.mobile.momalliance.NearByPostFragment;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.personalcenter.MyCirclesFragment;
import com.valbenex.superbaby.mobile.personalcenter.MyForumPostFragment;
import com.valbenex.superbaby.mobile.personalcenter.MyForumReplyFragment;
import com.valbenex.superbaby.mobile.personalcenter.ReceivePostFragment;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumGoAreaActivity extends RootFragment{
	@ViewInject(R.id.ls_forum) private ListView lstForum;
	@ViewInject(R.id.framelayout) private FrameLayout fl_framelayout;
	@ViewInject(R.id.viewflowindic) private CircleFlowIndicator mFlowIndicator;
	@ViewInject(R.id.viewflow) private ViewFlow mViewFlow;
	@ViewInject(R.id.tv_content) private TextView tvTitle;
	@ViewInject(R.id.framelayout) private FrameLayout framelayout;
	/**
	 * Request parameter list that holds at most the current member's tokenid; it is cleared before
	 * each add so a reload never sends a stale or duplicate token.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	private ForumResult forumResult;
	private ForumAdapter adapter;
	private AdvertiseLevel1 Advertise_result;
	private View footView;
	private MemberInfo memberInfo;
	private CustomFontTextView tv_footViewJoin;
	private RelativeLayout rlJoin,rlHotActivity,rlWonderful;
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	private MyForumPostFragment myPostFragment;
	private MyForumReplyFragment myReplyFragment;
	private ReceivePostFragment receivePostFragment;
	/**
	 * Join state as the server reports it: "0" means not joined and "1" means joined. It stays
	 * null until the type-4 reply arrives, and while it is null a tap on the join row does
	 * nothing.
	 */
	private String state;
	private int num;
	private CustomFontTextView forumHot;
	/**
	 * The receiver is registered in setView and unregistered in onDestroyView, so it is only
	 * active between those two lifecycle calls.
	 */
	private UpBroadCast broad = new UpBroadCast();
	private MyCirclesFragment myCircleFragment;
	private NearByPostFragment nearByPostFragment;
	private String isJoin;
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	@Override
	public void setView() {
		setContentView(R.layout.go_area_layout);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.updatecircle");
		finlter.addAction("com.valbenex.broadcastreceiverregister.updatehot");
		// Both actions are registered, but the receiver below acts only on the updatehot action.
		getActivity().registerReceiver(broad, finlter);  
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters the receiver here because it was registered against the host activity, which
		// outlives this fragment's view.
		getActivity().unregisterReceiver(broad);
	}
	 class UpBroadCast extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				// On an updatehot broadcast the section list is fetched again with load type 0,
				// with no progress text and the final flag false. When no member is cached, a
				// toast is shown instead.
				if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.updatehot")) {
					if (arr.size() > 0) {
						arr.clear();
					}
					if (memberInfo != null) {
						arr.add(memberInfo.getTokenid());
						doRequest(NetGetAddress.getParams(1, arr, 69),
								Constant.HTTP_URL_HEAD+"section.qrySectionAll.action?", "", 0, false);
					}else{
						ToastUtil.show(getActivity(), "tokenid为空");
					}
				}
			}
		}
	@Override
	public void initDatas() {
		tvTitle.setText("逛社区");
		// The cached member is read once here; later clicks and broadcasts use this snapshot,
		// except the header links, which query RootApp again.
		memberInfo = RootApp.getMemberInfo(getActivity());
		// Both branches use load type 4, so the same handler fills in the join state and member
		// count whether or not a user is logged in.
		if (memberInfo != null) {
			//查询是否已加入社区
			doRequest(NetGetAddress.getTokenIdParams(1, memberInfo.getTokenid(), 75),
					Constant.HTTP_URL_HEAD+"section.getSection.action?", "", 4, false);
		}else{
			doRequest(NetGetAddress.getNoParams(76),
					Constant.HTTP_URL_HEAD+"section.getSection.action?", "", 4, false);
		}
		//广告请求接口
			doRequest(NetGetAddress.getTokenIdParams(1,"12",45), Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?", null, 1, false);
			// jumpFragment and the list adapter both depend on this manager, so neither works
			// before initDatas has run.
			fragmentManager = getActivity().getSupportFragmentManager();
			//加载底部view
			footView = LayoutInflater.from(getActivity()).inflate(R.layout.go_area_foot_layout, null);
			//初始化控件
			rlHotActivity = (RelativeLayout) footView.findViewById(R.id.rl_hot_activity);
			rlWonderful = (RelativeLayout) footView.findViewById(R.id.rl_activity_woderful);
			tv_footViewJoin = (CustomFontTextView) footView.findViewById(R.id.tv_footview_join);
			forumHot = (CustomFontTextView) footView.findViewById(R.id.tv_forum_hot);
			//加入退出点击事件
			rlJoin = (RelativeLayout) footView.findViewById(R.id.rl9);
			// The footer row acts on `state`. With "0" it sends a join request (type 2), or opens
			// login when no member is cached. With "1" it asks for confirmation through
			// exitCircle.
			rlJoin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ("0".equals(state)) {
						if (memberInfo != null) {
							doRequest(NetGetAddress.getTokenIdParams(1, memberInfo.getTokenid(), 75), 
									Constant.HTTP_URL_HEAD+"section.joinSection.action?", "", 2, false);
						}else{
							IntentUtil.jump(getActivity(), LoginActivity.class);
						}
					}else if ("1".equals(state))
						exitCircle(memberInfo);
					
				}
			});
			rlHotActivity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.jump(getActivity(), AreaActivities.class);
				}
			});
			rlWonderful.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Copies the current join flag into the arguments and sets the global
					// Constant.WONDERFUL to 1 before opening the fixed section page, so the opened
					// fragment can read both.
					isJoin = Constant.WODERFUL_REPLY;
					Constant.WONDERFUL = 1;
					Fragment_MamiContent mamiContent =new Fragment_MamiContent();
					Bundle bundle = new Bundle();
					bundle.putString("id","7");
					bundle.putString("name", "活动精彩时");
					bundle.putString("hot", "0");
					bundle.putString("isJoin", isJoin);
					bundle.putString("titleStyle", "优惠活动天天享");
					mamiContent.setArguments(bundle);
					// Uses a local transaction with a named back-stack entry, separate from the
					// shared fragmentTransaction field used by jumpFragment.
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);	
					fragmentTransaction.add(R.id.fl_good,	mamiContent);
					fragmentTransaction.addToBackStack("tag2");
					fragmentTransaction.commit();
				}
			});
			// Logged-in users send their tokenid with the section query; guests send the
			// parameterless variant. Both use load type 0 with a loading message.
			if (memberInfo != null) {
				if (arr.size() > 0) {
					arr.clear();
				}
				arr.add(memberInfo.getTokenid());
				// 调用获取数据的接口
				doRequest(NetGetAddress.getParams(1, arr, 69),
						Constant.HTTP_URL_HEAD+"section.qrySectionAll.action?", "加载中...", 0, true);	
			}else{
				doRequest(NetGetAddress.getNoParams(69),
						Constant.HTTP_URL_HEAD+"section.qrySectionAll.action?", "加载中...", 0, true);	
			}
			// The footer is attached here, before the type-0 handler sets any adapter; older
			// ListView versions accept footers only before setAdapter.
			lstForum.addFooterView(footView);
	}

	@Override
	public void OnHttpTaskComplete(String result, int loadType) {
		// The cases follow the load type passed to doRequest, and the default branch ignores any
		// unknown type.
		switch (loadType) {
		case 0:
			/*所有的社区*/
			forumResult = JsonUtils.parseObjectJSON(result, ForumResult.class);
			// Only code 200 with at least one row builds a new ForumAdapter. An empty result keeps
			// the footer attached so the join controls still show, and any other code shows the
			// server's message.
			if (forumResult.code == 200) {
					if (forumResult.data.size() > 0) {
						adapter = new ForumAdapter(getActivity(), forumResult.data,fragmentManager);
						lstForum.setAdapter(adapter);
					}else{
						if (lstForum.getFooterViewsCount() == 0) {
							lstForum.addFooterView(footView);
						}
						lstForum.setAdapter(adapter);
						ToastUtil.show(getActivity(), "暂时没有数据");
					}
			}else{
				ToastUtil.show(getActivity(), forumResult.message);
			}
			break;	
		case 1:
			// Each advert's imgPathView is appended to imageUrlList in server order; an empty
			// advert list hides the banner frame. A non-200 reply changes nothing.
			Advertise_result = JsonUtils.parseObjectJSON(result, AdvertiseLevel1.class);
			if (Advertise_result.code == 200) {
				if (Advertise_result.data.datas.size()>0) {
					for (int i = 0; i < Advertise_result.data.datas.size(); i++) {
						imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
					}
					initBanner(imageUrlList);
				}else{
					fl_framelayout.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			//加入社区
			JSONObject jb_join;
			try {
				jb_join = new JSONObject(result);
				// A successful join flips the toggle text, sets state and the global flag to "1",
				// and adds one to the displayed count.
				if (jb_join.getInt("code") == 200) {
					tv_footViewJoin.setText("退出");
					state = "1";
					Constant.WODERFUL_REPLY = "1";
					ToastUtil.show(getActivity(), "加入成功");
					// The count is read back from the label, with trim() because Integer.parseInt
					// rejects surrounding spaces. For example, a label of "12" becomes 13.
					num = Integer.parseInt(forumHot.getText().toString().trim());
					forumHot.setText((++num)+"");
				}else{
					ToastUtil.show(getActivity(), jb_join.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			JSONObject jb_exit;
			try {
				jb_exit = new JSONObject(result);
				// A successful exit reverses the join: state and the global flag go to "0", and a
				// label of "13" drops to 12. Malformed JSON is only logged, and the UI stays
				// unchanged.
				if (jb_exit.getInt("code") == 200) {
					tv_footViewJoin.setText("加入");
					state = "0";
					Constant.WODERFUL_REPLY = "0";
					num = Integer.parseInt(forumHot.getText().toString().trim());
					forumHot.setText((--num)+"");
				}else{
					ToastUtil.show(getActivity(), jb_exit.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 4:
			//逛社区判断是否加入
			try {
				JSONObject qryResult = new JSONObject(result);
				if (qryResult.getInt("code") == 200) {
					// attentionState and jnum come from the "data" object. A state other than "0"
					// or "1" is stored, but the toggle text and global flag are left unchanged.
					state = qryResult.getJSONObject("data").getString("attentionState");
					forumHot.setText(qryResult.getJSONObject("data").getString("jnum"));
					if (state.equals("0")) {
						tv_footViewJoin.setText("加入");
						Constant.WODERFUL_REPLY = "0";
					}else if(state.equals("1")){
						tv_footViewJoin.setText("退出");
						Constant.WODERFUL_REPLY = "1";
					}
				}else{
					ToastUtil.show(getActivity(), qryResult.getString("message"));
				}
			} catch (JSONException e ) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}

	@OnClick({R.id.rlTitle, R.id.ll_my_circle, R.id.ll_my_forum_post, R.id.ll_my_forum_reply, R.id.ll_receive_post, R.id.rlTitle, R.id.rlTitle, R.id.ll_nearby_post})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.rlTitle:
			// The title bar pops this fragment's own manager, undoing the latest back-stack entry.
			getFragmentManager().popBackStack();
			break;
		case R.id.ll_nearby_post://附近的帖子
			nearByPostFragment = new NearByPostFragment();
			jumpFragment(nearByPostFragment);
			break;
		case R.id.ll_my_circle:
			// Each "my" page re-reads the member from RootApp at click time and opens login when
			// there is none. The nearby-posts page opens without that check.
			if(RootApp.getMemberInfo(getActivity()) != null){
				myCircleFragment = new MyCirclesFragment();
				jumpFragment(myCircleFragment);
			}else{
				IntentUtil.jump(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_my_forum_post:
			if(RootApp.getMemberInfo(getActivity()) != null){
				myPostFragment = new MyForumPostFragment();
				jumpFragment(myPostFragment);
			}else{
				IntentUtil.jump(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_my_forum_reply:
			if(RootApp.getMemberInfo(getActivity()) != null){
				myReplyFragment = new MyForumReplyFragment();
				jumpFragment(myReplyFragment);
			}else{
				IntentUtil.jump(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.ll_receive_post:
			if(RootApp.getMemberInfo(getActivity()) != null){
				receivePostFragment = new ReceivePostFragment();
				jumpFragment(receivePostFragment);
			}else{
				IntentUtil.jump(getActivity(), LoginActivity.class);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 各种Fragment跳转的方法
	 */
	public void jumpFragment(Fragment fragment){
		// add rather than replace keeps this screen underneath, and addToBackStack lets Back or
		// the title bar return to it.
		fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out); 
        fragmentTransaction.add(R.id.fl_good,fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
	}
	 private void initBanner(ArrayList<String> imageUrlList) {
		    mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), imageUrlList,Advertise_result.data.datas,null)
                    .setInfiniteLoop(true));
            // The side buffer matches the number of images, so every banner page can be kept
            // around for the looping pager.
            mViewFlow.setSideBuffer(imageUrlList.size());
            mViewFlow.setFlowIndicator(mFlowIndicator);
            mViewFlow.setViewGroup(framelayout);
            mViewFlow.setTimeSpan(4500L);
            // Starts at a large multiple of the list size so the looping pager can scroll both
            // ways. With 3 URLs the first selection is 3000.
            mViewFlow.setSelection(imageUrlList.size() * 1000);
            mViewFlow.startAutoFlowTimer();
	 }
	 /*
	  * 退出对话框
	  */
	 public void exitCircle(final MemberInfo info){
		 LayoutInflater inflater = LayoutInflater.from(getActivity());
			final RelativeLayout layout = (RelativeLayout) inflater.inflate(
					R.layout.dialog_style_view, null);
			// The custom layout is set on the window after show(), because AlertDialog installs
			// its own content when shown and would replace it. The dialog cannot be cancelled, so
			// only the two buttons close it.
			final Dialog dialog =new AlertDialog.Builder(getActivity()).create();
			dialog.setCancelable(false);
			dialog.show();
			dialog.getWindow().setContentView(layout);
			CustomFontTextView tv_dialog_content = (CustomFontTextView) layout
					.findViewById(R.id.tv_dialog_content);
			CustomFontTextView dialog_ok = (CustomFontTextView) layout
					.findViewById(R.id.tv_dialog_ok);
			CustomFontTextView tv_dialog_cancel = (CustomFontTextView) layout.findViewById(R.id.tv_dialog_cancel);
			tv_dialog_content.setText("亲,真的要退出吗？我好不舍得你哟！");
			dialog_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 dialog.dismiss();
					 // Confirming sends the exit request as load type 3 when a tokenid exists;
					 // otherwise it opens login.
					 if (info.getTokenid()!=null) {
						 doRequest(NetGetAddress.getTokenIdParams(1,info.getTokenid(),75),Constant.HTTP_URL_HEAD+"section.exitSection.action?", "", 3, false);
					}else{
						IntentUtil.jump(getActivity(), LoginActivity.class);
					}
				}
			});
			tv_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
	 }
}
