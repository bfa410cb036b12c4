/*
 * Builds the home tab: member certification text, a banner pager, shortcut tiles and a paged list
 * of recommended live rooms. onCreateView inflates the layout, binds views, registers the avatar
 * receiver and starts three independent loads. Pull-to-refresh runs all three again through
 * refreshAll, and scrolling to the bottom asks loadLiveList for the next page. pageNum,
 * canLoadMore and loading are shared by loadLiveList and refreshAll; bannerResp and bannerIndex
 * are shared by the banner load and the banner click handler.
 */
package com.alritro.mmhelper.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.base.BaseApplication;
import com.alritro.mmhelper.common.activity.TaskActivity;
import com.alritro.mmhelper.common.adapter.RecmdLiveListAdapter;
import com.alritro.mmhelper.common.model.AnchorLiveInfo;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.UserInfo;
import com.alritro.mmhelper.common.util.JsonUtil;
import com.alritro.mmhelper.common.util.StringUtil;
import com.alritro.mmhelper.common.widget.BScrollView;
import com.alritro.mmhelper.common.widget.BannerViewPager;
import de.hdodenhof.circleimageview.CircleImageView;
import com.alritro.mmhelper.common.widget.InnerListView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.findserve.OrganListActivity;
import com.alritro.mmhelper.findshop.ShopListActivity;
import com.alritro.mmhelper.http.LiveByNet;
import com.alritro.mmhelper.http.base.HttpEntity;
import com.alritro.mmhelper.http.base.HttpManager;
import com.alritro.mmhelper.http.base.HttpUtil;
import com.alritro.mmhelper.http.base.RequestCallback;
import com.alritro.mmhelper.http.response.BannerResp;
import com.alritro.mmhelper.live.activity.AudienceActivity;
import com.alritro.mmhelper.http.WebViewActivity;
import com.valbenex.superbaby.mobile.webview.ActivityTextViewHtml;
import com.alritro.mmhelper.other.location.LocationUtil;
import com.alritro.mmhelper.user.MyInfoActivity;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HomePageFragment extends Fragment implements View.OnClickListener{
	//Views
	private BScrollView scrollView;
	SwipeRefreshLayout refreshLayout;
	CircleImageView avatarView;
	TextView nameView;
	TextView noticeView;
	private BannerViewPager bannerPager;
	private InnerListView liveListView;
	LoadingDialog loadingDialog;
	//Data
	BannerResp bannerResp;
	/**
	 * Index of the banner page on screen; setBanner resets it to 0 and the page-change listener
	 * updates it.
	 */
	int bannerIndex;
	/**
	 * Stays null until the member request reaches its fully certified branch; onClick passes it as
	 * the "content" extra.
	 */
	String babyNoticeId = null;
	List<AnchorLiveInfo> liveList = new ArrayList<AnchorLiveInfo>();
	private RecmdLiveListAdapter liveAdapter = null;
	/**
	 * Next page to request, starting at 1; it rises only after a response without error.
	 */
	int pageNum = 1;
	/**
	 * A short or empty page or an error clears this; only refreshAll sets it back.
	 */
	boolean canLoadMore = true;
	/**
	 * True while a live-list request is out, so repeated bottom scrolls cannot start a second one.
	 */
	Boolean loading = false;
	private View rootView;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is made once here and shown by every loadLiveList call.
		this.createLoadingDialog();
	}
	
	/** 创建对话框 */
	private void createLoadingDialog() {
		this.loadingDialog = new LoadingDialog(getActivity(), "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept because onResume and bindListeners look up views by id later.
		this.rootView = inflater.inflate(R.layout.fragment_homepage, container, false);
		this.initViews();
		this.bindListeners();
		// Registered here and unregistered in onDestroy.
		this.registerUploadReceiver();
		/**
		 * 加载初使数据
		 **/
		this.loadMemberState();
		// Member state, banners and the first live page load in parallel; none waits for another.
		this.loadBanners();
		this.loadLiveList();
		return this.rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The task tile looks enabled only when both share statuses are "1"; app "1" with live "0"
		// gives the powerless background. This is checked again on each resume.
		boolean isDisable = !"1".equals(MemberInfo.getSharedInstance().getMember().getAppShareStatus())
					|| !"1".equals(MemberInfo.getSharedInstance().getMember().getLiveShareState());
		this.rootView.findViewById(R.id.rl_task).setBackgroundResource(isDisable ? R.drawable.bg_image_task_powerless : R.drawable.bg_image_task_powerful);
	}
	
	private void registerUploadReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("uploadHeadBroadcast");
		this.getActivity().registerReceiver(this.uploadHeadReceiver, filter);
	}
	
	private void initViews() {
		this.avatarView = (CircleImageView)this.rootView.findViewById(R.id.civ_avatar);
		// The avatar comes from the shared member info; uploadHeadReceiver reloads it after an
		// upload.
		ImageLoader.getInstance().displayImage(MemberInfo.getSharedInstance().getMember().getAvatarPath(), this.avatarView, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
		this.nameView = (TextView)this.rootView.findViewById(R.id.tv_name);
		this.noticeView = (TextView)this.rootView.findViewById(R.id.tv_notice);
		this.bannerPager = (BannerViewPager) this.rootView.findViewById(R.id.vp_banner);
		this.bannerPager.setIndicator((RadioGroup) this.rootView.findViewById(R.id.rg_dot));
		this.liveListView = (InnerListView) this.rootView.findViewById(R.id.lv_recmd_list);
		this.scrollView = (BScrollView)this.rootView.findViewById(R.id.bSrollView);
		this.scrollView.smoothScrollTo(0, 0);  
		this.refreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.swiperefresh);
		this.refreshLayout.setColorSchemeResources(R.color.theme_color);
	}
	
	private void bindListeners() {
		this.avatarView.setOnClickListener(this);
		this.noticeView.setOnClickListener(this);
		this.nameView.setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_task).setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_shop).setOnClickListener(this);
		this.rootView.findViewById(R.id.rl_serve).setOnClickListener(this);
		// liveList is the adapter's list, so the tapped position indexes it directly.
		this.liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AnchorLiveInfo anchorLiveInfo = liveList.get(position);
				if(anchorLiveInfo != null) {
					startActivity(new Intent(getActivity(), AudienceActivity.class).putExtra(AudienceActivity.ANCHORINFO, anchorLiveInfo));
				}
			}
		});
		/**
		 * 下拉刷新
		 **/
		this.scrollView.setSwipeRefreshLayout(this.refreshLayout);
		// Pull-to-refresh reloads everything and restarts paging from page 1.
		this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshAll();
			}
		});
		// Reaching the bottom asks for the next page; loadLiveList ignores this while loading or
		// when no pages remain.
		this.scrollView.setOnScrollBottomListener(new BScrollView.OnScrollBottomListener() {
			@Override
			public void onScrollBottom() {
				loadLiveList();
			}
		});
		this.bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				bannerIndex = position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Content list 1 holds click URLs parallel to the images in content list 0, indexed by
		// bannerIndex; an empty URL does nothing.
		this.bannerPager.setOnPageClickListener(new BannerViewPager.OnPageClickListener() {
			@Override
			public void onClick(int state) {
				String  urlAddress_banners = bannerResp.getData().getContent().get(1).get(bannerIndex);
				if(StringUtil.isEmpty(urlAddress_banners)){
					return;
				}
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_DATA_URL, urlAddress_banners);
				startActivity(intent);
				 
			}
		});
	}
	
	/**
	 * Resets paging before loading, so page 1 is fetched even if an earlier request left loading
	 * true or canLoadMore false.
	 */
	final void refreshAll(){ 
		this.loadMemberState();
		this.loadBanners();
		this.pageNum = 1;
		this.canLoadMore = true;
		this.loading = false;
		// Clears the list and notifies the adapter so the old rooms disappear before page 1
		// arrives.
		this.liveList.clear();
		if (this.liveAdapter != null) {
			this.liveAdapter.notifyDataSetChanged();
		}
		this.loadLiveList();
	}
	
	final void setBanner(List<String> images){
		// Banner height is a third of the screen width; for example, 1080 px wide gives 360 px.
		bannerPager.getLayoutParams().height = BaseApplication.SCREEN_WIDTH/3;
		bannerPager.setBannerAdapter(images);
		bannerIndex = 0;
	}
	
	/**
	 * Creates the adapter on the first loaded page; after that it only notifies it of changes to
	 * liveList.
	 */
	final void refreshLiveAdapter() {
		if (this.liveAdapter == null) {
			this.liveAdapter = new RecmdLiveListAdapter(this.getActivity(), this.liveList);
			this.liveListView.setAdapter(this.liveAdapter);
		}
		else {
			this.liveAdapter.notifyDataSetChanged();
		}
	}
	
	/**载入用户认证状态*/
	private void loadMemberState(){
		// Texts and clickability are reset first; only the fully certified branch of the 502
		// response makes them clickable again.
		nameView.setText("");
		noticeView.setText("");
		nameView.setClickable(false);
		noticeView.setClickable(false);
		String state = MemberInfo.getSharedInstance().getMember().getState();
		// A null state means not yet registered and "0" means awaiting certification; any other
		// value asks the server for details.
		if(state==null){
			nameView.setText(getString(R.string.register_sendcomfir));
			noticeView.setText(getString(R.string.notice_certified_failure));
		}else if(state.equals("0")){
			nameView.setText(getString(R.string.waitcertifiedaccount));
			noticeView.setText(getString(R.string.notice_waitcertified));
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("memCard", MemberInfo.getSharedInstance().getMember().getMemCard());
			HttpManager.request(502, params, new StringCallback() {
				@Override
				public void onResponse(String response, int source) {
					// A detached fragment has no context for getString, so replies that arrive
					// late are dropped.
					if(getActivity() == null)return;
					// An empty body, a non-success return code and an unparsable user all fall
					// through to onError's failure text.
					if(StringUtil.isEmpty(response)){
						onError(null, null, source);
						return;
					}
					HttpEntity resp = JsonUtil.toAssignObject(response, HttpEntity.class);
					if(resp == null || !HttpUtil.SUCCESS.equals(resp.returnCode)){
						onError(null, null, source);
						return;
					}
					UserInfo user = JsonUtil.toAssignObject(resp.getData(), UserInfo.class);
					if(user==null){
						onError(null, null, source);
						return;
					}
					nameView.setText(user.getState_info());
					// Product ids take priority; otherwise any state other than
					// STATE_CMOMMAND_SUCESSS shows the waiting texts.
					if(!StringUtil.isEmpty(user.getProductIds())){
						String productInfo = String.format(getString(R.string.product_notice), user.getProductIds());
						noticeView.setText(productInfo);
					}else if(!BaseApplication.STATE_CMOMMAND_SUCESSS.equals(user.getState())){
						nameView.setText(getString(R.string.waitcertifiedaccount2));
						noticeView.setText(getString(R.string.notice_waitcertified2));
					}else{
						// Setting a listener makes the views clickable again after the reset
						// above, so taps open the notice page.
						noticeView.setOnClickListener(HomePageFragment.this);
						nameView.setOnClickListener(HomePageFragment.this);
						noticeView.setText(user.getCertificationInfo());
						babyNoticeId = user.getBabyNoticeInfoId();
					}
				}
				@Override
				public void onError(Call call, Exception e, int source) {
					if(getActivity() == null)return;
					nameView.setText(getString(R.string.certifiedfailure));
					noticeView.setText(getString(R.string.notice_certified_failure_2));
				}
			});
		}
	}
	
	/**载入banner广告图**/
	private void loadBanners() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("channel", "1");
		params.put("withContent", "1");
		HttpManager.request(216, params, new StringCallback() {
			@Override
			public void onResponse(String response, int source) {
				if(getActivity() == null)return;
				// Kept in the field because the banner click handler later reads its URL list.
				bannerResp = JsonUtil.toAssignObject(response, BannerResp.class);
				if(!BaseActivity.validResponse(bannerResp)){
					return;
				}
				// Content list 0 holds the image addresses; an invalid response leaves the current
				// banner unchanged.
				List<String> images=bannerResp.getData().getContent().get(0);
				setBanner(images);
			}

			@Override
			public void onError(Call call, Exception e, int source) {
			}
			
		});
	}
	
	/**载入推荐列表*/
	final void loadLiveList() {
		// Checks and sets the flag together; the call ends if a request is already out or no pages
		// remain.
		synchronized (loading) {
			if(loading || !canLoadMore)return;
			loading = true;
		}
		loadingDialog.show();
		LiveByNet.getLiveList("2", this.pageNum, new RequestCallback<List<AnchorLiveInfo>>() {
			@Override
			public void onEvent(List<AnchorLiveInfo> anchorLiveInfos, Throwable throwable) {
				if(getActivity() == null) return;
				loadingDialog.dismiss();
				// Every response closes both the loading dialog and the pull-to-refresh spinner.
				refreshLayout.setRefreshing(false);
				loading = false;
				// An error stops paging until refreshAll.
				if(throwable != null) {
					canLoadMore = false;
					return;
				}
				
				pageNum++;
				if(anchorLiveInfos !=null && anchorLiveInfos.size() > 0){
					// A page shorter than DEFAULT_PAGE_SIZE is the last one. With a size of 10, a
					// page of 10 rooms allows another request and a page of 7 does not.
					if(anchorLiveInfos.size() < BaseApplication.DEFAULT_PAGE_SIZE){ 
						canLoadMore = false;
					}else{
						canLoadMore = true;
					}
					liveList.addAll(anchorLiveInfos);
					refreshLiveAdapter();
				}else{ 
					canLoadMore = false;
					refreshLiveAdapter();
				}
			}

			@Override
			public void onFailed(int errorCode) {

			}

			@Override
			public void onException(Throwable exception) {

			}
		});
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		// Both texts open the HTML notice page with babyNoticeId.
		case R.id.tv_name:
		case R.id.tv_notice:
			Intent pushIntent = new Intent(getActivity(), ActivityTextViewHtml.class);
			pushIntent.putExtra("content", babyNoticeId);
	        startActivity(pushIntent);
	        break;
		case R.id.civ_avatar: 
			Intent myInfoIntent = new Intent(getActivity(), MyInfoActivity.class);
			startActivity(myInfoIntent);
			break;
		case R.id.rl_task:
			Intent taskIntent = new Intent(getActivity(), TaskActivity.class);
			// Started through the activity so the result reaches MainActivity.onActivityResult
			// with code 998, which opens the hot tab.
			getActivity().startActivityForResult(taskIntent, 998);
			break;
		case R.id.rl_shop:
			// Without location permission the permission dialog is shown, and its listener opens
			// the shop list; with permission the list opens directly. The service tile below
			// follows the same pattern.
			if(!LocationUtil.hasPermission()){
				LocationUtil.showLocationPermissionDialog(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent shopIntent = new Intent(getActivity(), ShopListActivity.class);
						startActivity(shopIntent);
					}
				});
			}else{
				Intent shopIntent = new Intent(getActivity(), ShopListActivity.class);
				startActivity(shopIntent);
			}
			break;
		case R.id.rl_serve:
			if(!LocationUtil.hasPermission()){
				LocationUtil.showLocationPermissionDialog(getActivity(), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent_organ = new Intent(getActivity(), OrganListActivity.class);
						startActivity(intent_organ);
					}
				});
			}else{
				Intent intent_organ = new Intent(getActivity(), OrganListActivity.class);
				startActivity(intent_organ);
			}
			break;
		}
	}

	//头像上传后的广播接收器
	private final BroadcastReceiver uploadHeadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads the avatar from member info when "uploadHeadBroadcast" arrives.
			ImageLoader.getInstance().displayImage(MemberInfo.getSharedInstance().getMember().getAvatarPath(), avatarView, BaseApplication.OPTIONS_FOR_SQUARE_IMAGE);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters from the activity that registered the receiver in onCreateView.
		this.getActivity().unregisterReceiver(uploadHeadReceiver);
	}
}
