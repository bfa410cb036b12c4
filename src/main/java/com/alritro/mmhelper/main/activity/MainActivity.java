/*
 * Hosts the four main tabs in a pager and keeps the bottom bar, the unread badge and the
 * conversation tab in step with instant-messaging events; it ends itself on logout or kick-out.
 * doBusiness builds the fragment list in the same order as the bottomViews list that initView
 * fills, so in selectTab and onActivityResult one index picks both a page and its bottom item.
 * Broadcasts from the messaging layer reach handleBroadcast, which refreshes the conversation tab
 * after short delays. On a kick-out it relaunches this activity with CONNECT_FAIL, so onNewIntent
 * shows a dialog and then finishes.
 */
package com.alritro.mmhelper.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.adapter.MainFragmentPagerAdapter;
import com.alritro.mmhelper.common.util.VersionManager;
import com.alritro.mmhelper.common.widget.InformationDialog;
import com.alritro.mmhelper.common.widget.NoScrollViewPager;
import com.alritro.mmhelper.http.UserByNet;
import com.alritro.mmhelper.main.fragment.ConversationListFragment;
import com.alritro.mmhelper.main.fragment.HomePageFragment;
import com.alritro.mmhelper.main.fragment.HotFragment;
import com.alritro.mmhelper.main.fragment.MyFragment;
import com.alritro.mmhelper.main.widget.MainBottomView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements View.OnClickListener{
	//constants
	public static final String CONNECT_FAIL = "connectFail";
	/**
	 * TAG prefixes the two jump extras below, so their keys read "MainActivity.EXTRA_DATA_...".
	 */
	public static final String TAG = MainActivity.class.getSimpleName();
	/** 自定义T的intent标识 */
	public static final String EXTRA_DATA_JUMP_ACTIVITY = TAG + ".EXTRA_DATA_JUMP_ACTIVITY";
	/**
	 * Only when this boolean extra is true does onNewIntent read EXTRA_DATA_JUMP_ACTIVITY as a
	 * Class and start it.
	 */
	public static final String EXTRA_DATA_FLAG_JUMP_ACTIVITY = TAG + ".EXTRA_DATA_FLAG_JUMP_ACTIVITY";
	//Views
	private NoScrollViewPager viewPager;
	private TextView unreadCountView;
	//data
	private List<Fragment> fragments= new ArrayList<Fragment>();
	/**
	 * initView fills this in the order home, hot, messages, my; index i must match page i of
	 * fragments.
	 */
	private List<MainBottomView> bottomViews = new ArrayList<>();
	private MainFragmentPagerAdapter pagerAdapter;
	/**
	 * Time in milliseconds of the last back press that only showed the exit hint. It starts at 0,
	 * so the first press always shows the hint.
	 */
	private long lastBackPressTime;
	
	/**
	 * Layout that BaseActivity inflates for this screen.
	 */
	@Override
	protected int bindView() {
		return R.layout.activity_main;
	}
	
	/**
	 * Reads the badge count again each time the activity comes back to the front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		refreshUnreadCount();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Handles intents delivered to an existing instance: a jump to another activity and the
	 * kick-out notice.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//非聊天跳转
		if (intent.getBooleanExtra(EXTRA_DATA_FLAG_JUMP_ACTIVITY, false)) {
			// The extra must hold a Class object; any other serializable value fails the cast.
			Intent jumpIntent = new Intent(this, (Class<?>)intent.getSerializableExtra(EXTRA_DATA_JUMP_ACTIVITY));
			startActivity(jumpIntent);
		}
		
		// handleBroadcast sets this on a kick-out; closing the dialog in any way finishes the
		// activity.
		if (intent.getBooleanExtra(CONNECT_FAIL, false)) {
			InformationDialog dialog = new InformationDialog(this, getString(R.string.kicked_out), getString(R.string.connect_fail_content));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back must be pressed twice within 2000 ms to leave. A press at 10000 ms shows the hint;
		// one at 11500 ms (gap 1500) falls through to super; one at 12500 ms (gap 2500) only shows
		// the hint again and restarts the window.
		long currentTime = System.currentTimeMillis();
		if (currentTime - this.lastBackPressTime > 2000) {
			this.lastBackPressTime = currentTime;
			Toast.makeText(this, R.string.pressed_again_exit, Toast.LENGTH_SHORT).show();
		}
		else {
			super.onBackPressed();
		}
	}
	
	/** 注册广播*/
	private void registerReceivers() {
		// Logout uses a plain receiver that onDestroy unregisters. The three messaging actions go
		// through registerBroadcast and come back in handleBroadcast.
		IntentFilter filter = new IntentFilter();
		filter.addAction("logoutBroadcast");
		this.registerReceiver(this.logoutReceiver, filter);
		//在线状态
		registerBroadcast("NIM_BROADCAST_ONLINE_STATUS", "NIM_BROADCAST_RECEIVE_MSG", "NIM_BROADCAST_MSG_RECEIPT");
	}
	
	@Override
	public void initView() {
		super.initView();
		// doBusiness sets the pager adapter on this view, so initView must run first.
		viewPager = (NoScrollViewPager)findViewById(R.id.main_view_pager);
		MainBottomView mainHomeView = (MainBottomView)findViewById(R.id.main_bottom_view_home);
        MainBottomView mainHotView = (MainBottomView)findViewById(R.id.main_bottom_view_hot);
        MainBottomView mainMsgView = (MainBottomView)findViewById(R.id.main_bottom_view_msg);
        MainBottomView mainMyView = (MainBottomView)findViewById(R.id.main_bottom_view_my);
        this.unreadCountView = (TextView)findViewById(R.id.notifyText);
        // This order must match the fragment order in doBusiness, because selectTab uses one index
        // for both lists.
        this.bottomViews.add(mainHomeView);
        this.bottomViews.add(mainHotView);
        this.bottomViews.add(mainMsgView);
        this.bottomViews.add(mainMyView);
        this.viewPager.setNoScroll(true);
        mainHomeView.setOnClickListener(this);
        mainHotView.setOnClickListener(this);
        mainMsgView.setOnClickListener(this);
        mainMyView.setOnClickListener(this);
        
		// Home starts highlighted to match page 0, which the pager shows first.
		mainHomeView.setItemSelected(true);
	}
	
	@Override
	public void doBusiness() {
		super.doBusiness();
		// The order home, hot, conversations, my gives page indexes 0 to 3, which onClick and
		// onActivityResult use.
		Fragment homePageFragment = new HomePageFragment();
		fragments.add(homePageFragment);
		Fragment hotFragment = new HotFragment();
		fragments.add(hotFragment);
		Fragment conversationListFragment = new ConversationListFragment();
		fragments.add(conversationListFragment);
		Fragment myFragment = new MyFragment();
		fragments.add(myFragment);
		
		pagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		// With four pages a limit of 4 keeps every page within reach of the current one, so none
		// is dropped once created.
		viewPager.setOffscreenPageLimit(4);
		// Uploads the located city, then registers receivers; by then fragments is filled, so
		// getConversationListFragment can find the conversation page.
		this.saveCityInfo();
		this.registerReceivers();
		VersionManager.checkVersion(this, true);
	}

	@Override
	public void onClick(View v) {
		// Clears all four highlights first so only the tapped tab stays selected.
		this.clearTabSelection();
		switch (v.getId()) {
		case R.id.main_bottom_view_home:
			this.selectTab(0);
			break;
		case R.id.main_bottom_view_hot:
			this.selectTab(1);
			break;
		case R.id.main_bottom_view_msg:
			this.selectTab(2);
			// Reloads recent contacts each time the messages tab is tapped.
			if(getConversationListFragment()!=null)
			getConversationListFragment().refresh();
			break;
		case R.id.main_bottom_view_my:
			this.selectTab(3);
			break;
		}
	}
	
	/**
	 * index must be 0 to 3; switches pages without animation and highlights the matching bottom
	 * item.
	 */
	private void selectTab(int index) {
		this.viewPager.setCurrentItem(index, false);
		this.bottomViews.get(index).setItemSelected(true);
	}
	
	private void clearTabSelection() {
		for(int i=0;i<this.bottomViews.size();i++){
			this.bottomViews.get(i).setItemSelected(false);
		}
	}

	/**
	 * The badge is hidden at 0 and capped at 99: 42 unread shows "42", 150 shows "99".
	 */
	public void refreshUnreadCount() {
		int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
		if(unreadNum == 0){
			unreadCountView.setVisibility(View.GONE);
		}else{
			unreadCountView.setVisibility(View.VISIBLE);
			unreadCountView.setText(String.valueOf(unreadNum < 100 ? unreadNum : 99));
		}
	}
	
	private void saveCityInfo(){
		// Skips the upload unless location succeeded. Both callbacks are empty, so the result is
		// ignored.
		if(BaseApplication.isPositionSucess){
			Map<String, String> params = new HashMap<String, String>();
			params.put("city", BaseApplication.areaInfo);
			UserByNet.saveUserInfo(params, new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int i) {
					
				}

				@Override
				public void onResponse(String s, int i) {
					
				}
			});
		}
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
        // A kick-out relaunches this activity with CONNECT_FAIL and FLAG_ACTIVITY_CLEAR_TOP.
        // NET_BROKEN shows the network tip in the conversation tab 100 ms later, and LOGINED hides
        // it.
        if("NIM_BROADCAST_ONLINE_STATUS".equals(action)){
        	StatusCode code = (StatusCode) intent.getSerializableExtra("NIM_KEY_ONLINE_STATUS");
            if(StatusCode.KICK_BY_OTHER_CLIENT == code || StatusCode.KICKOUT == code) {
            	Intent i = new Intent(MainActivity.this, MainActivity.class);
            	i.putExtra(MainActivity.CONNECT_FAIL, true);
            	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	startActivity(i);
            } else if (StatusCode.NET_BROKEN == code) {
            	final ConversationListFragment conversationFragment = getConversationListFragment();
				if (conversationFragment != null) {
					getBaseHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							conversationFragment.onNetStatusChange(false);
						}
					}, 100);
				}
            } else if (StatusCode.LOGINED == code) {
            	final ConversationListFragment conversationFragment = getConversationListFragment();
				if (conversationFragment != null) {
					getBaseHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							conversationFragment.onNetStatusChange(true);
						}
					}, 100);
				}
            }
        } else if ("NIM_BROADCAST_RECEIVE_MSG".equals(action)) {
        	// A new message refreshes the conversation list after 700 ms but updates the badge at
        	// once.
        	final ConversationListFragment conversationFragment = getConversationListFragment();
			if (conversationFragment != null) {
				getBaseHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						conversationFragment.refresh();
					}
				}, 700);
			}
			refreshUnreadCount();
		} else if ("NIM_BROADCAST_MSG_RECEIPT".equals(action)) {
			// A read receipt refreshes the list after 100 ms and leaves the badge unchanged.
			final ConversationListFragment conversationFragment = getConversationListFragment();
			if (conversationFragment != null) {
				getBaseHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						conversationFragment.refresh();
					}
				}, 100);
			}
		}
	}
	
	/**
	 * Returns null until doBusiness has filled fragments, so callers check for null. Otherwise it
	 * returns the first ConversationListFragment, which is page 2.
	 */
	private ConversationListFragment getConversationListFragment() {
		if (this.fragments == null || this.fragments.size() <= 0) {
			return null;
		}
		for (Fragment fragment : this.fragments) {
			if (fragment instanceof ConversationListFragment) {
				return (ConversationListFragment)fragment;
			}
		}
		return null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in registerReceivers.
		unregisterReceiver(this.logoutReceiver);
	}
	
	//点击注销后的广播接收器
	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets the shared operation message counter to 0 before closing.
			BaseApplication.messageCount_OPER=0;
			finish();
		}
	};
	
	/**
	 * Request 998 comes from HomePageFragment's task tile, which starts TaskActivity through this
	 * activity. On RESULT_OK the hot tab opens on its page 1.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 998:
			if(resultCode==Activity.RESULT_OK) {
				clearTabSelection();
				selectTab(1);
				((HotFragment)fragments.get(1)).switchPage(1);
			}
			break;
		}
	}
}
