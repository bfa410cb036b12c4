/*
 * Shows the member's photo timeline in a pull-to-refresh list fed by one request type. initDatas
 * styles the add-log button as selected, hides the share button, loads the first page and sets the
 * shared Constant.IS_SAVE_PHOTO flag to 2. OnHttpTaskComplete refills arr, which the adapter
 * wraps, and the two bottom buttons swap highlight before reloading or opening the log editor.
 */
package com.valbenex.superbaby.mobile.growrecord;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.PhotoWallAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.PhotoWallLeve1;
import com.valbenex.superbaby.mobile.entity.PhotoWallLeve3;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

/**孩子相册 发布目录*/
public class PhotoWallActivity extends RootActivity {
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;//顶栏左边的标题
	@ViewInject(R.id.tv_login_register)
	private TextView tvshare;//头标右边的分享按钮
	@ViewInject(R.id.btn_refresh_photo)
	private CustomFontTextView btn_refresh_photo;
	@ViewInject(R.id.btn_add_log)
	private CustomFontTextView btn_add_log;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;//网络异常布局 view
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;//网络异常提示文字
	
	private PhotoWallAdapter adapter;
	private PhotoWallLeve1 photo_result;
	private int pageNum=1;
	/**
	 * The adapter holds this list, so replies refill it in place rather than replacing it.
	 */
	private ArrayList<PhotoWallLeve3> arr=new ArrayList<PhotoWallLeve3>();
	@Override
	public void setView() {
		setContentView(R.layout.photo_wall);
	}
	@Override
	public void initDatas() {
		// Add-log starts highlighted with a red background and white text; onClick swaps these
		// colors between the two buttons.
		btn_add_log.setBackgroundColor(getResources().getColor(R.color.red_text));
		btn_add_log.setTextColor(getResources().getColor(R.color.white));
		tvshare.setVisibility(View.GONE);//隐藏分享按钮
		tv_content.setText("宝宝记");
		getHttpData();
		Constant.IS_SAVE_PHOTO=2;
	}
	/**获取 数据的接口*/
	public void getHttpData(){
		MemberInfo info = RootApp.getMemberInfo(this);
		// Without a logged-in member the screen opens login and closes; offline it only shows the
		// network banner.
		if (info != null) {
			if (!NetWorkUtil.checkNet(this)) {
				rl_network_title.setVisibility(View.VISIBLE);				
			} else {
				// Uses the token-only parameter form with pageNum, never changed from 1 here, and
				// request type 0, matching the only case handled in OnHttpTaskComplete.
				doRequest(NetGetAddress.getTokenIdParams(pageNum,info.getTokenid(), 21), Constant.HTTP_URL_HEAD+"timeline.qryMyImgline.action?", "加载中...", 0, true);
			}
		}else{
			IntentUtil.jump(this, LoginActivity.class);
			this.finish();
		}
	}
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			photo_result = JsonUtils.parseObjectJSON(result,PhotoWallLeve1.class);			
			if (photo_result != null && photo_result.code == 200) {
				// The list is cleared only for a 200 reply, so a failed or error reply keeps the
				// old photos on screen.
				if (arr.size() > 0) {
					arr.clear();
				}
				// data and datas are null-checked before use; a missing or empty list shows the
				// no-data text and notifies the adapter so the cleared rows disappear.
				if (photo_result.data != null && photo_result.data.datas != null && photo_result.data.datas.size() > 0) {			
					arr.addAll(photo_result.data.datas);
					rl_network_title.setVisibility(View.GONE);
					// The adapter is created on the first non-empty reply and afterwards only
					// notified.
					if (adapter == null) {
						adapter = new PhotoWallAdapter(this,arr);
						lv_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}else{
					rl_network_title.setVisibility(View.VISIBLE);
					tv_network_content.setText("暂无数据");
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}else if (photo_result != null){
				ToastUtil.show(this, photo_result.message);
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
	@OnClick({R.id.rlTitle,R.id.btn_refresh_photo,R.id.btn_add_log,R.id.tv_login_register})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			this.finish();
			break;
		// Refresh takes the highlight from add-log and reloads the same first page.
		case R.id.btn_refresh_photo:
			btn_add_log.setBackgroundColor(getResources().getColor(R.color.white));
			btn_add_log.setTextColor(getResources().getColor(R.color.red_text));
			btn_refresh_photo.setBackgroundColor(getResources().getColor(R.color.red_text));
			btn_refresh_photo.setTextColor(getResources().getColor(R.color.white));
			getHttpData();
			break;
		// Add-log takes the highlight back before opening the log editor.
		case R.id.btn_add_log:
			btn_refresh_photo.setBackgroundColor(getResources().getColor(R.color.white));
			btn_refresh_photo.setTextColor(getResources().getColor(R.color.red_text));
			btn_add_log.setBackgroundColor(getResources().getColor(R.color.red_text));
			btn_add_log.setTextColor(getResources().getColor(R.color.white));
			IntentUtil.jump(this, WriteLogActivity.class);
			break;
		}
	}
	
		private void showShare() {
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			// 关闭sso授权
			oks.disableSSOWhenAuthorize();
			// 启动分享GUI
			oks.show(this);
		}
}
