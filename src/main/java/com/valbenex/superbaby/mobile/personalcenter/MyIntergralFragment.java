/*
 * Lists the point log for one point type, given as the "optype" string extra, for the signed-in
 * member. setView reads the extra and calls getData, which builds the parameter list and sends a
 * single request tagged type 0. OnHttpTaskComplete then either sets a list adapter or shows the
 * empty-data view, and a non-200 code only shows a toast.
 */
package com.valbenex.superbaby.mobile.personalcenter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.IntegralDetailAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.IntergralLevel1;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class MyIntergralFragment extends RootActivity {
	@ViewInject(R.id.tv_network_title)
	private TextView tv_show_content;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_data;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	@ViewInject(R.id.setting_layout)
	private TextView tvSetting;
	private MemberInfo info;
	private int type;

	/**
	 * Rebuilt on each getData call; the order, point type first and token second, is the order the
	 * parameters reach getParams.
	 */
	private ArrayList<String> parm = new ArrayList<String>();
	/**
	 * Sent as the page argument; nothing in this class changes it, so only page 1 is requested.
	 */
	private int pageNum = 1;

	@Override
	public void setView() {
		setContentView(R.layout.activity_my_commodity);
		// Null when the caller gave no extra; it is passed on as-is.
		String otype = getIntent().getStringExtra("optype");
		getData(otype);

	}

	@Override
	public void initDatas() {
		tvSetting.setVisibility(View.GONE);
		tv_content.setText("积分明细");

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
			case 0:
				IntergralLevel1 level1 = JsonUtils.parseObjectJSON(result, IntergralLevel1.class);
				if (level1.code == 200) {
					// With no log entries the list stays empty and the overlay shows "暂无数据".
					if (level1.data.datas.size() > 0) {
						rl_data.setVisibility(View.GONE);
						IntegralDetailAdapter adapter = new IntegralDetailAdapter(this, level1.data.datas);
						lv_list.setAdapter(adapter);

					} else {
						rl_data.setVisibility(View.VISIBLE);
						tv_show_content.setText("暂无数据");

					}
				} else {
					ToastUtil.show(this, level1.message);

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

	public void getData(String otype) {
		// Clearing first keeps a second call from appending a second type and token after the
		// first pair.
		if (parm.size() > 0) {
			parm.clear();
		}
		info = RootApp.getMemberInfo(this);

		// Without a stored login the screen opens the login activity and finishes, and no request
		// is sent.
		if (info == null) {
			IntentUtil.jump(this, LoginActivity.class);
			finish();
		} else {
			parm.add(otype);
			parm.add(info.getTokenid());
			doRequest(NetGetAddress.getParams(pageNum, parm, 58), Constant.HTTP_URL_HEAD+"userpoint.qryUserpointlog.action", null, 0, false);

		}

	}

	@OnClick({R.id.rlTitle})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlTitle:
				finish();
				break;
		}

	}

}
