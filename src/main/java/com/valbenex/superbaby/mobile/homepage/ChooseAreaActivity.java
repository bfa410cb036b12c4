/*
 * Loads a three-level place hierarchy into three side-by-side lists. The first response fills the
 * top list; tapping a top item requests its children into the second list, and tapping there
 * requests children into the third. All three requests hit the same area query endpoint and are
 * told apart only by the type code passed to doRequest (0, 1, 2), which OnHttpTaskComplete
 * switches on. Each level keeps its parsed result, so a click position maps back to the areaCode
 * of the same row. Tapping the title bar closes the screen.
 */
package com.valbenex.superbaby.mobile.homepage;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.TextAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.CityInfo;
import com.valbenex.superbaby.mobile.entity.PlaceResult;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseAreaActivity extends RootActivity {

	@ViewInject(R.id.lst_province)
	private ListView provinceListView;
	@ViewInject(R.id.listView)
	private ListView cityListView;
	@ViewInject(R.id.listView2)
	private ListView areaListView;
	@ViewInject(R.id.tv_content)
	private TextView tvTitle;
	/**
	 * One adapter per list; the second- and third-level adapters are replaced with new instances
	 * on every non-empty response rather than refreshed.
	 */
	private TextAdapter proviceAdapter, cityAdapter, areaAdapter;
	/**
	 * Held after parsing so click listeners can read data.get(position).areaCode; the position
	 * matches because the name lists are filled in the same order as data.
	 */
	private PlaceResult proviceResult, cityResult, areaResult;
	/**
	 * Display names handed to the adapters, one list per level, refilled from the matching result.
	 */
	private List<String> proviceList = new ArrayList<String>();
	private List<String> cityList = new ArrayList<String>();
	private List<String> areaList = new ArrayList<String>();

	@Override
	public void setView() {
		setContentView(R.layout.choose_area);
	}

	@Override
	public void initDatas() {
		tvTitle.setText("选择区域");
		// Type 0 routes the response to the top-level branch below.
		doRequest(NetGetAddress.getNoParams(25), Constant.HTTP_URL_HEAD+"area.qryArea.action?", "", 0, false);

	}

	@Override
	public void OnHttpNetWork(String msg) {

	}

	@Override
	public void OnHttpFailure(String msg) {

	}

	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0:
			proviceResult = JsonUtils.parseObjectJSON(result, PlaceResult.class);
			// Only code 200 counts as success; any other code shows the server's message, and an
			// empty data list shows a fixed toast.
			if (proviceResult.code == 200) {
				if (proviceResult.data.size() > 0) {
					// The top list is never cleared, so it is filled once per initDatas call.
					for (CityInfo info : proviceResult.data) {
						proviceList.add(info.areaName);
					}
					proviceAdapter = new TextAdapter(
							ChooseAreaActivity.this,
							proviceList,
							R.drawable.choose_item_selected,
							R.drawable.choose_eara_item_selector);
					proviceAdapter.setTextSize(16f);
					provinceListView.setAdapter(proviceAdapter);
					proviceAdapter
							.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

								@Override
								public void onItemClick(View view, int position) {
									// Picking a new top item empties the third list so it does not
									// keep areas of the previous second-level choice. The size
									// check also guards areaAdapter, which exists only after a
									// non-empty type 2 response has filled areaList.
									if (areaList.size() > 0) {
										areaList.clear();
										areaAdapter.notifyDataSetChanged();
									}
									cityListView.setBackgroundColor(ChooseAreaActivity.this.getResources().getColor(R.color.bg_color));
									// Type 1 sends the result to the second-level branch, using
									// the areaCode of the tapped top-level row.
									doRequest(NetGetAddress.getTokenIdParams(
											1,
											proviceResult.data.get(position).areaCode,
											13), Constant.HTTP_URL_HEAD+"area.qryArea.action?", "", 1, false);
								}
							});
				} else {
					ToastUtil.show(this, "没有查到数据");
				}
			} else {
				ToastUtil.show(this, proviceResult.message);
			}
			break;
		case 1:
			cityResult = JsonUtils.parseObjectJSON(result, PlaceResult.class);
			if (cityResult.code == 200) {
				if (cityResult.data.size() > 0) {
					// Cleared before refilling so names from a previously chosen top item do not
					// accumulate.
					if (cityList.size() > 0) {
						cityList.clear();
					}
					for (CityInfo info : cityResult.data) {
						cityList.add(info.areaName);
					}
					cityAdapter = new TextAdapter(ChooseAreaActivity.this,
							cityList, R.color.bg_color,
							R.drawable.choose_eara_item_selector);
					cityAdapter.setTextSize(14f);
					cityListView.setAdapter(cityAdapter);
					cityAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
							// Type 2 sends the result to the third-level branch for the tapped
							// second-level row.
							doRequest(NetGetAddress.getTokenIdParams(1,
									cityResult.data.get(position).areaCode, 13),
									Constant.HTTP_URL_HEAD+"area.qryArea.action?", "", 2, false);

						}
					});
				} else {
					// An empty child list still clears the second column. cityAdapter stays null
					// until the first non-empty type 1 response, hence the null check before
					// notifying.
					cityList.clear();
					if (cityAdapter != null) {
						cityAdapter.notifyDataSetChanged();
					}
					ToastUtil.show(this, "没有查到数据");
				}
			} else {
				ToastUtil.show(this, cityResult.message);
			}
			break;
		case 2:
			areaResult = JsonUtils.parseObjectJSON(result, PlaceResult.class);
			if (areaResult.code == 200) {
				if (areaResult.data.size() > 0) {
					// Same clear-then-refill rule as the second level, so each response fully
					// replaces the third column.
					if (areaList.size() > 0) {
						areaList.clear();
					}
					for (CityInfo info : areaResult.data) {
						areaList.add(info.areaName);
					}
					areaAdapter = new TextAdapter(ChooseAreaActivity.this,
							areaList, R.drawable.choose_item_right,
							R.drawable.choose_eara_item_selector);
					areaAdapter.setTextSize(12f);
					areaListView.setAdapter(areaAdapter);
					areaAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

						@Override
						public void onItemClick(View view, int position) {
							
						}
					});
				} else {
					ToastUtil.show(this, "没有查到数据");
				}
			} else {
				ToastUtil.show(this, areaResult.message);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * The title bar acts as a back button by finishing the activity.
	 */
	@OnClick(R.id.rlTitle)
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
