/*
 * Shows the logged-in user's points. setView sends one request for the point summary, or sends a
 * user without stored member info to the login screen and closes. OnHttpTaskComplete parses the
 * response into IntegralLevel1, fills the total, used and remaining figures, and lists the
 * earned-point entries. Tapping an entry opens MyIntergralFragment with that entry's utype.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.IntergralAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.IntegralLevel1;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.PagerSlidingTabStrip;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

/*********************************************
 * 我的积分逻辑类
 */
public class Activity_Integral_Details extends RootActivity {
	@ViewInject(R.id.lv_Integral_Details)
	private ListView lv_Integral_Details;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content_title;
	@ViewInject(R.id.tv_total_points)
	private TextView total_points;
	@ViewInject(R.id.tv_total_point)
	private TextView tv_total_point;
	@ViewInject(R.id.tv_employ_point)
	private TextView tv_employ_point;
	@ViewInject(R.id.tv_surplus_point)
	private TextView tv_surplus_point;
	@ViewInject(R.id.vPager)
	private ViewPager vp_pager;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip pt_tabs;

	/**
	 * Null when nobody is logged in; setView checks it before reading the token.
	 */
	private MemberInfo info;
	/**
	 * Kept after parsing because the list click handler reads entries from it by position.
	 */
	private IntegralLevel1 level1;

	@Override
	public void setView() {
		setContentView(R.layout.activity_myintegral);
		info = RootApp.getMemberInfo(this);
		// 判断用户是否登陆
		if (info == null) {
			IntentUtil.jump(this, LoginActivity.class);
			finish();
		} else {
			// Task id 0 is the only case handled in OnHttpTaskComplete.
			doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 58),
					Constant.HTTP_URL_HEAD+"userpoint.getMyPoint.action?", null, 0, false);
		}
	}
	
	@Override
	public void initDatas() {
		tv_content_title.setText("我的积分");
		lv_Integral_Details.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Activity_Integral_Details.this,MyIntergralFragment.class);
				// position indexes addpoints directly because the adapter was built from that same
				// list.
				intent.putExtra("optype", level1.data.addpoints.get(position).utype);
				startActivity(intent);

			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String result, int taskId) {
		switch (taskId) {
		case 0:
			level1 = JsonUtils.parseObjectJSON(result, IntegralLevel1.class);
			// Any other code shows the server's message and leaves the list without an adapter.
			if (level1.code == 200) {
				total_points.setText(level1.data.point);
				// total_points shows the bare number, while each of the three summary cells puts a
				// label and then the value with 分 on two lines.
				tv_total_point.setText("总积分" + "\n" + level1.data.point + "分");
				tv_employ_point.setText("已使用积分" + "\n" + level1.data.useint
						+ "分");
				tv_surplus_point.setText("剩余积分" + "\n" + level1.data.surplusint + "分");
				IntergralAdapter adapter = new IntergralAdapter(this,level1.data.addpoints);
				lv_Integral_Details.setAdapter(adapter);
			} else {
				ToastUtil.show(this, level1.message);
			}
			break;

		default:
			break;
		}
		

	}

	@Override
	public void OnHttpNetWork(String TaskId) {

	}

	@Override
	public void OnHttpFailure(String TaskId) {

	}

	@OnClick({ R.id.rlTitle })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;

		default:
			break;
		}

	}

}
