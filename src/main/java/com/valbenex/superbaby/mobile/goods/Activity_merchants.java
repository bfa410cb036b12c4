/*
 * Lists products and lets the user narrow them with four drop-down panels hosted in an
 * ExpandTabView. Filter is a seven-slot list of query values: slot 0 is the category id, 1 the
 * brand code, 2 to 4 the area, and 5 the sort key. Each panel listener writes its slots, then
 * re-requests page 1 through Condition_Filter. initDatas either parses product JSON passed in the
 * intent or requests the first page. OnHttpTaskComplete replaces or appends rows depending on
 * pageNum. Pull-down and pull-up change pageNum before requesting, and a failure rolls the page
 * back.
 */
package com.valbenex.superbaby.mobile.goods;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.Sidedish_Adapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.QryProdSimpleLevel1;
import com.valbenex.superbaby.mobile.entity.QryProdSimpleLevel3;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.AreaViewMiddle;
import com.valbenex.superbaby.mobile.utils.BrandViewMiddle;
import com.valbenex.superbaby.mobile.utils.ExpandTabView;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.RankViewMiddle;
import com.valbenex.superbaby.mobile.utils.SortViewMiddle;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;

public class Activity_merchants extends RootActivity implements AdapterView.OnItemClickListener  {
	@ViewInject(R.id.rlTitle)
	private RelativeLayout rl_title;

	@ViewInject(R.id.tv_content) //标题显示文本
	private CustomFontTextView btn_name;

	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;

	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView Lv_list;

	@ViewInject(R.id.rl_title_bg)
	private RelativeLayout rlTitleBg;
	
	/**
	 * Found with the same id as expandTabView, so both fields point at one view; hiding this one
	 * hides the filter tabs.
	 */
	private ExpandTabView rl_sidedish_title;

	View brandView;

	TextView tv;

	/**
	 * Index order must match mTextArray in initVaule, because getPositon's index is used as the
	 * tab position when a title is rewritten.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();

	private ExpandTabView expandTabView;

	private AreaViewMiddle viewMiddle;

	private BrandViewMiddle BrandView;

	private RankViewMiddle rankView;

	private SortViewMiddle sortView;

	/**
	 * Slots are addressed by index, so the list must always keep exactly seven entries, filled
	 * here in setView.
	 */
	ArrayList<String> Filter = new ArrayList<String>();

	/**
	 * Page 1 means the next response replaces the rows; a higher page means it appends.
	 */
	private int pageNum = 1;

	private ArrayList<QryProdSimpleLevel3> datas = new ArrayList<QryProdSimpleLevel3>();

	private Sidedish_Adapter adapter;

	private QryProdSimpleLevel1 qryPro;

	private String codeLevel1;

	@Override
	public void setView() {
		setContentView(R.layout.babything_sidedish_select);
		// Seeds all seven slots with null, because ArrayList.set on a shorter list throws and
		// every listener writes by index.
		for (int i = 0; i < 7; i++) {
			Filter.add(null);
		}
		rl_sidedish_title = (ExpandTabView) findViewById(R.id.expandtab_area);
		String type = getIntent().getStringExtra("type");
		//获取目录id
		codeLevel1 = getIntent().getStringExtra("ctype");
		// A type of "1" hides the whole filter tab bar, which leaves only the list and
		// pull-to-refresh.
		if(type.equals("1")){
			rl_sidedish_title.setVisibility(View.GONE);
		}
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_area);
		// Runs after codeLevel1 is read, because BrandViewMiddle is built with it.
		initVaule();
	}

	private void initVaule() {
		sortView = new SortViewMiddle(this);
		viewMiddle = new AreaViewMiddle(this);
		BrandView = new BrandViewMiddle(this, codeLevel1);
		rankView = new RankViewMiddle(this);
		mViewArray.add(sortView);// 分类
		mViewArray.add(viewMiddle);// 地区
		mViewArray.add(BrandView);// 品牌
		mViewArray.add(rankView);// 排序
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("分类");
		mTextArray.add("地区");
		mTextArray.add("品牌");
		mTextArray.add("排序");
		// Tab i gets the title mTextArray[i] and opens panel mViewArray[i].
		expandTabView.setValue(mTextArray, mViewArray);

		initListener();
	}

	private void initListener() {

		viewMiddle
				.setOnSelectListener(new AreaViewMiddle.OnSelectListener() {

					@Override
					public void getValue(String showText, String code) {
						// The code is split on a comma: "a,b" puts "a" in slot 3 and "b" in slot
						// 4, and slot 2 always gets the fixed value below.
						onRefresh(viewMiddle, showText);
						Filter.set(2, "520000");
						String[]s=code.split(",");
						Filter.set(3, s[0]);
						Filter.set(4, s[1]);
						Condition_Filter();
					}
				});

		BrandView
				.setOnSelectListener(new BrandViewMiddle.OnSelectListener() {
					@Override
					public void getValue(String showText, String code) {
						onRefresh(BrandView, showText);
						Filter.set(1, code);
						Condition_Filter();
					}
				});
		sortView
				.setOnSelectListener(new SortViewMiddle.OnSelectListener() {

					@Override
					public void getValue(String showText, String id) {
						// Choosing a category restarts at page 1 and clears all seven filters. It
						// then requests with getTokenIdParams rather than getParams. The id goes
						// into slot 0 only after that, so later filtered and pull requests carry
						// it.
						pageNum = 1;
						codeLevel1 = id;// 记录当前分类的id
						for (int i = 0; i < 7; i++) {
							Filter.set(i, null);
						}
						onRefresh(sortView, showText);
						doRequest(
								NetGetAddress.getTokenIdParams(pageNum, id, 27),
								Constant.HTTP_URL_HEAD+"product.qryProdSimple.action?", "加载中...", 0,
								true);
						Filter.set(0, id);
					}
				});

		rankView
				.setOnSelectListener(new RankViewMiddle.OnSelectListener() {

					@Override
					public void getValue(String showText) {
						onRefresh(rankView, showText);
						// Maps the rank label to slot 5: "commtnum", "salenum", or an empty string
						// for any other label.
						if (showText.equals("按评论")) {
							Filter.set(5, "commtnum");
						} else if (showText.equals("按销量")) {
							Filter.set(5, "salenum");
						} else {
							Filter.set(5, "");
						}

						Condition_Filter();
					}
				});
	}

	private void onRefresh(View view, String showText) {
		// Closes the open panel first. getPositon returns -1 for a view not in mViewArray, and
		// then no title changes. A title is only rewritten when the text differs.
		expandTabView.onPressBack();

		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}

	}

	/**
	 * Compares by reference, so only the exact panel instances added in initVaule are matched.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// onPressBack returns true when it closed an open panel; only when nothing was open does
		// back leave the screen.
		if (!expandTabView.onPressBack()) {
			finish();
		}

	}

	@Override
	public void initDatas() {
		//标题头TextVIew
		btn_name.setText("商品列表");
		
		rlTitleBg.setBackgroundColor(getResources().getColor(R.color.title_bu_blue));
		// "-1" means the list arrives as JSON in the "content" extra, in the same shape as a
		// server reply. No request is made, and slot 0 stays null.
		if(codeLevel1.equals("-1")){
			if (datas.size()>0) {
				datas.clear();				
			}
			qryPro = JsonUtils.parseObjectJSON(getIntent().getStringExtra("content"), QryProdSimpleLevel1.class);
			datas.addAll(qryPro.data.datas);
			
			adapter = new Sidedish_Adapter(this, datas);
			Lv_list.setAdapter(adapter);
		}else {
			// Otherwise the first page is fetched for this category. Slot 0 is then set so later
			// refreshes and filters keep the category.
			doRequest(
					NetGetAddress.getTokenIdParams(pageNum, codeLevel1, 27),
					Constant.HTTP_URL_HEAD+"product.qryProdSimple.action?", "加载中...", 0,
					true);
			Filter.set(0, codeLevel1);
		}
		
		Lv_list.setOnItemClickListener(this);
		// 下拉刷新
		Lv_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						UnitUtil.getLabel(Activity_merchants.this));
				// Pull-down resets pageNum to 1 so the reply replaces the rows. Pull-up increments
				// it so the reply appends. Both send the current Filter through getParams with no
				// progress text.
				if (Lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {// 下拉刷新
					pageNum = 1;
					doRequest(NetGetAddress.getParams(pageNum, Filter, 43),
							Constant.HTTP_URL_HEAD+"product.qryProdSimple.action?", null, 0, false);
				} else if (Lv_list.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {// 上拉加载
					pageNum++;
					doRequest(NetGetAddress.getParams(pageNum, Filter, 43),
							Constant.HTTP_URL_HEAD+"product.qryProdSimple.action?", null, 0, false);
				} else {
					Lv_list.onRefreshComplete();
				}
			}
		});

	}

	@Override
	public void OnHttpTaskComplete(String result, int code) {
		switch (code) {
		case 0:
			Lv_list.onRefreshComplete();
			// Clearing here, before parsing, is what turns a page-1 reply into a replacement;
			// later pages only append.
			if (pageNum == 1 && datas.size() > 0)
				datas.clear();
			qryPro = JsonUtils.parseObjectJSON(result,
					QryProdSimpleLevel1.class);
			if (qryPro.code == 200) {
				datas.addAll(qryPro.data.datas);
				// An empty page after the first only shows a toast and keeps the rows. An empty
				// first page shows the "no data" notice and notifies the adapter so the cleared
				// list is redrawn.
				if (qryPro.data.datas.size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					// The adapter is created on the first non-empty reply when initDatas did not
					// already build one from intent data.
					if (adapter == null) {
						adapter = new Sidedish_Adapter(this, datas);
						Lv_list.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}else {
					if(pageNum>1)
						ToastUtil.show(Activity_merchants.this,getResources().getString(R.string.no_datas));
					else{
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						if(adapter!=null)
							adapter.notifyDataSetChanged();
					}
				}
			} else {
				// On a non-200 code, rows already cleared for page 1 are redrawn empty, and the
				// server message is shown.
				if (adapter != null)
					adapter.notifyDataSetChanged();
				ToastUtil.show(this, qryPro.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String str) {

	}

	@Override
	public void OnHttpFailure(String str) {
		// Stops the refresh spinner and steps pageNum back, so a failed page is asked for again.
		// For example, page 3 fails, pageNum goes back to 2, and the next pull-up requests 3.
		Lv_list.onRefreshComplete();
		if (pageNum > 1)
			pageNum--;
	}

	@OnClick({ R.id.rlTitle })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, Sidedish_List_Detail.class);
		// Subtracts one from position to index datas, so position 1 opens the first product;
		// position 0 is not a data row.
		intent.putExtra("pid", datas.get(position - 1).pid);
		startActivity(intent);

	}
	/**
	 * Every filter change restarts at page 1 with the current seven Filter slots and shows a
	 * progress message while loading.
	 */
	public void Condition_Filter() {  //条件筛选
		pageNum = 1;
		doRequest(NetGetAddress.getParams(pageNum, Filter, 43),
				Constant.HTTP_URL_HEAD+"product.qryProdSimple.action?", "筛选中...", 0, true);
	}
}
