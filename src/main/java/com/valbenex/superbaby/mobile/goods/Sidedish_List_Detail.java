/*
 * Shows one product's detail page (name, subtitle, intro, sales count, an auto-playing picture
 * banner and a list of shops selling it) and opens a shop's item page in a web view when a shop
 * row is tapped. setView sends request 0 for the product, and OnHttpTaskComplete fills the page
 * from its response. Tapping a shop stores that shop's ids, name, address and picture in fields,
 * then getHtmlAk either sends the user to login or sends request 1 for an access token. Response 1
 * reads those stored fields to build the web view URL, so a tap must come before its token
 * response.
 */
package com.valbenex.superbaby.mobile.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.GoodsBuyAdapter;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SidedishDetailsLevel1;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Sidedish_List_Detail extends RootActivity {

	private int pageNum = 1;
	private SidedishDetailsLevel1 sidedish;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView lv_list;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	// 导航条标题
	@ViewInject(R.id.tv_content)
	private CustomFontTextView btn_name;
	@ViewInject(R.id.goods_level_title)
	private CustomFontTextView tv_level1_title;
	@ViewInject(R.id.goods_level2_title)
	private CustomFontTextView tv_level2_title;
	@ViewInject(R.id.goods_level3_content)
	private CustomFontTextView tv_level3_content;
	@ViewInject(R.id.goods_sales_number)
	private CustomFontTextView tv_sales_number;
	@ViewInject(R.id.rl_mainlayout)
	private RelativeLayout rl_mainlayout;
	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;
	@ViewInject(R.id.v_dot0)
	private View view;
	// 父级传过来的id参数
	private String pid;
	private String shopId;// 商家ID
	private String itemId;// 商品Id
	// 页面标题
	private String title;
	// 页面内容
	private String content;
	// 图片路径
	private String photo;
	@ViewInject(R.id.rl_title_bg)
	private RelativeLayout rl_title_bg;
	private MemberInfo info = null;
	private List<Map<String, String>> list;
	ArrayList<String> parms_title = new ArrayList<String>();
	private ArrayList<String> imageUrlList = new ArrayList<String>();

	@Override
	public void setView() {
		setContentView(R.layout.goods_detail);
		// pid is the product id from the caller; it is the first request parameter, followed by
		// the member token or an empty string for a guest.
		pid = getIntent().getStringExtra("pid");
		info = RootApp.getMemberInfo(this);
		parms_title.add(pid);
		// Both branches send the same product request with whichOne 0; only the token parameter
		// differs.
		if (info == null) {
			// 未登录
			parms_title.add("");
			doRequest(NetGetAddress.getParams(pageNum, parms_title, 29),
					Constant.HTTP_URL_HEAD+"product.getProdSimple.action?", "加载中...", 0, true);
		} else {
			// 已登录
			parms_title.add(info.getTokenid());
			doRequest(NetGetAddress.getParams(pageNum, parms_title, 29),
					Constant.HTTP_URL_HEAD+"product.getProdSimple.action?", "加载中...", 0, true);
		}
	}

	@Override
	public void initDatas() {
		btn_name.setText("商品详情");
		rl_title_bg.setBackgroundColor(getResources().getColor(
				R.color.title_bu_blue));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is offset by one because the pull-to-refresh list places its refresh
				// header at position 0, so tapping position 1 selects shops[0].
				shopId = sidedish.data.shops.get(position - 1).shopId;
				itemId = sidedish.data.shops.get(position - 1).itemId;
				title = sidedish.data.shops.get(position - 1).name;
				content = sidedish.data.shops.get(position - 1).addr;
				photo = sidedish.data.shops.get(position - 1).mainPic;
				getHtmlAk();
			}
		});
	}

	@Override
	public void OnHttpTaskComplete(String json, int whichOne) {
		switch (whichOne) {
		case 0:
			sidedish = JsonUtils
					.parseObjectJSON(json, SidedishDetailsLevel1.class);
			// Only code 200 fills the page; any other code shows the no-data overlay and toasts
			// the message returned by the server.
			if (sidedish.code == 200) {
				tv_level1_title.setText(sidedish.data.name);
				tv_level2_title.setText(sidedish.data.ctitle);
				tv_level3_content.setText(sidedish.data.intro);
				// Sales are shown in brackets, e.g. salenum 12 gives (销量:12).
				tv_sales_number.setText("(销量:"
						+ sidedish.data.prodNum.salenum + ")");
				// 图片播放
				for (int i = 0; i < sidedish.data.prodpics.size(); i++) {
					imageUrlList.add(sidedish.data.prodpics.get(i).picurlView);
				}
				// Banner URLs come from each product picture's picurlView, in the order the server
				// lists them.
				initBanner(imageUrlList);
				GoodsBuyAdapter adapter = new GoodsBuyAdapter(
						Sidedish_List_Detail.this, sidedish.data.shops);
				lv_list.setAdapter(adapter);
			} else {
				tv_network_content.setText("暂无数据");
				rl_network_title.setVisibility(View.VISIBLE);
				ToastUtil.show(Sidedish_List_Detail.this, sidedish.message);
			}
			break;
		case 1:
			try {
				JSONObject jb_ak = new JSONObject(json);
				// A 200 reply carries the token in data; it is appended to the shop and item path
				// taken from the tapped row, e.g. shopId 12, itemId 34 and token abc give
				// GET_GOOD_ADDRESS + 12/34?ak=abc.
				if (jb_ak.getInt("code") == 200) {
					String data = jb_ak.getString("data");
					String url = Constant.GET_GOOD_ADDRESS + shopId + "/"
							+ itemId + "?ak=" + data;
					Intent intent = new Intent(Sidedish_List_Detail.this,
							ActivityWebview.class);
					intent.putExtra("url", url);
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("photo", photo);
					startActivity(intent);
				} else {
					ToastUtil.show(this, jb_ak.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String json) {
	}

	@Override
	public void OnHttpFailure(String json) {
	}

	/**
	 * Tapping the title-bar back area closes this screen.
	 */
	@OnClick({ R.id.rlTitle})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			Sidedish_List_Detail.this.finish();
			break;
		default:
			break;
		}
	}

	public void getHtmlAk() {
		// A guest is sent to the login screen and this detail screen is closed, so no token
		// request is made without a member token.
		if (info == null) {
			IntentUtil.jump(Sidedish_List_Detail.this, LoginActivity.class);
			finish();
		} else {
			doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 20),
					Constant.HTTP_URL_HEAD+"member.createToken.action?", null, 1, false);
		}
	}

	/** 图片播放 */
	private void initBanner(ArrayList<String> imageUrlList) {
		mViewFlow.setAdapter(new ImagePagerAdapter(Sidedish_List_Detail.this,
				imageUrlList, null, null).setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size()); // 实际图片张数
		mViewFlow.setFlowIndicator(mFlowIndicator);
		/*
		 * 手机屏幕可用viewscrool容器对象
		 */
		mViewFlow.setViewGroup(rl_mainlayout);
		mViewFlow.setTimeSpan(4500);
		// Starting at a large multiple of the picture count (3 pictures give 3000) puts the start
		// index on an exact multiple of the count while leaving many positions to scroll back
		// through in the endless loop; an empty list starts at 0.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动播放
	}
}
