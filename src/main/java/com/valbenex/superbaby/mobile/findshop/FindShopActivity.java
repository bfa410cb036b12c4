/*
 * Shows a shopping-street screen as a fragment, with a banner of advert images above a
 * pull-to-refresh list of shops requested for a province, city and district. setView registers a
 * broadcast receiver and asks for adverts; initDatas builds the area picker, then loads shops
 * either for the saved area or, with no saved area, by first turning the located place names into
 * area codes. Every response returns through OnHttpTaskComplete, where the request code given to
 * doRequest picks the branch. dataType records which area source produced the current list, so
 * pull-down and pull-up rebuild the same query with a new pageNum. Tapping a shop needs a
 * logged-in member, fetches a token and opens the shop page in a web view.
 */
package com.valbenex.superbaby.mobile.findshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alritro.mmhelper.base.BaseApplication;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.FindShopAdapter;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel1;
import com.valbenex.superbaby.mobile.entity.AreaEntity;
import com.valbenex.superbaby.mobile.entity.CityInfo;
import com.valbenex.superbaby.mobile.entity.FindShopInfo;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.ShopInfo;
import com.valbenex.superbaby.mobile.entity.ShopResult;
import com.valbenex.superbaby.mobile.homepage.SearchContntActivity;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.root.RootFragment;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.utils.UnitUtil;
import com.valbenex.superbaby.mobile.utils.UpdatePlaceDataUtil;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现--购物街
 */
public class FindShopActivity extends RootFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.framelayout)
	private FrameLayout fl_framelayout;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;
	@ViewInject(R.id.pc_btn_login)
	private ImageView btnSearch;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	@ViewInject(R.id.tv_city)
	private CustomFontTextView spCity;
	@ViewInject(R.id.tv_area)
	private CustomFontTextView spArea;
	@ViewInject(R.id.tv_province)
	private CustomFontTextView tvProvince;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvTitle;
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;

	/**
	 * Parsed advert response; initBanner reads its data list again, so it must be set before the
	 * banner is built.
	 */
	private AdvertiseLevel1 Advertise_result;

	private List<FindShopInfo> list;
	private List<CityInfo> listCity, listArea;

	int page = 1;
	/**
	 * Page of shop results last requested; pull-up adds one, pull-down and a new area reset it to
	 * 1, and OnHttpFailure takes a failed pull-up back down.
	 */
	private int pageNum = 1;
	/**
	 * Filled by the area picker from comma-separated strings, with index 0, 1 and 2 used as
	 * province, city and district.
	 */
	private String[] areaNameArray, idArray;
	private String areaId, cityId;
	private String placeId;
	private boolean hadIntercept;
	private FindShopAdapter adapter;
	private UpBroadCast broad = new UpBroadCast();
	private ListView cp_list;
	private PopupWindow cpPopupWindow;
	/**
	 * Rows shown by FindShopAdapter; pages are appended to this same list object, so
	 * notifyDataSetChanged is enough when the adapter is kept.
	 */
	private List<ShopInfo> shopInfoList = new ArrayList<ShopInfo>();
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private MemberInfo info = null;
	/**
	 * Area codes for the saved-area and located-area queries (dataType 3 and 2); cleared before
	 * each refill so it always holds exactly three codes.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	private AreaEntity areaInfo;
	private String shopID,title,content,photo;
	/**
	 * Which query the list came from: 0 none yet, 2 located codes in data, 3 saved areaInfo, 4
	 * picked district, 5 picked city with district "全部". Refresh uses it to repeat the query.
	 */
	private int dataType = 0;
	/**
	 * Codes for a picked area: three for a single district, two when the district is "全部".
	 */
	private ArrayList<String> typeList = new ArrayList<String>();
	/**
	 * The "data" object from the location-code lookup, kept so refreshes can read provinceCode,
	 * cityCode and countyCode again.
	 */
	private JSONObject data;
	private ArrayList<String> qryCode = new ArrayList<String>();// 区域编码

	@Override
	public void setView() {
		this.setContentView(R.layout.find_shop);
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.search_shop_data");
		// Paired with unregisterReceiver in onDestroy; the receiver reloads shops whenever the
		// search broadcast arrives.
		getActivity().registerReceiver(broad, finlter);
		
		info = RootApp.getMemberInfo(getActivity());
		// Request code 7 sends the advert response to case 7 of OnHttpTaskComplete.
		doRequest(NetGetAddress.getTokenIdParams(1, "2", 45), Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?", null, 7, false);// 广告接口
	}

	@Override
	public void initDatas() {
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		tvTitle.setText("购物街");
		areaInfo = RootApp.getAreaInfo(getActivity());
		if(areaInfo!=null){
			// The picker starts on the saved area when there is one, and on empty names otherwise.
			mAreaUtil = new UpdatePlaceDataUtil(getActivity(),areaInfo.getProvinceName(),areaInfo.getCityName(),areaInfo.getAreaName());
		}else{
			mAreaUtil = new UpdatePlaceDataUtil(getActivity(), "", "", "");
		}
		
		mAreaUtil.setOnItemListeners(new UpdatePlaceDataUtil.OnItemAreaListener() {

			@Override
			public void updateArea(String id, String area) {
				// Set to 4 first and changed to 5 below when the district is "全部".
				dataType = 4;
				pageNum = 1;
				placeId = id;
				// Both strings must split into at least three comma parts, for example ids "p,c,a"
				// giving idArray {"p","c","a"}.
				idArray = placeId.split(",");
				areaNameArray = area.split(",");
				tvProvince.setText(areaNameArray[0]);
				spCity.setText(areaNameArray[1]);
				spArea.setText(areaNameArray[2]);
				
				// Constant.QRY_DATA is a shared static, so other screens reading it see the choice
				// made here.
				if (areaNameArray[2].toString().equals("全部")) {
					Constant.QRY_DATA = 1;
				} else {
					Constant.QRY_DATA = 0;
				}

				if (typeList.size() > 0) {
					typeList.clear();
				}
				if (Constant.QRY_DATA == 1) {// 只显示区域信息
					
					dataType = 5;
					typeList.add(idArray[0]);
					typeList.add(idArray[1]);
					// City-wide query: only province and city codes with parameter 73, versus
					// three codes with 53 below.
					doRequest(NetGetAddress.getParams(1, typeList, 73), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", "加载中...", 5, true);
				} else {
					typeList.add(idArray[0]);
					typeList.add(idArray[1]);
					typeList.add(idArray[2]);
					doRequest(NetGetAddress.getParams(1, typeList, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", "加载中...", 5, true);
				}

			}
		});
		// With no network only the notice is shown and no shop request is sent, leaving dataType
		// at 0.
		if (!NetWorkUtil.checkNet(getActivity())) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			sendAreaRequest();
		}

		ptrListview.setOnItemClickListener(this);
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = UnitUtil.getLabel(getActivity());

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts at page 1 and repeats the current dataType query; results
				// arrive in case 5, which clears the list because pageNum is 1.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					if (dataType == 2) {
						if (arr.size() > 0) {
							arr.clear();
						}
						// dataType 2 is only set after data was stored in case 8, so the codes are
						// read from that saved object.
						try {
							arr.add(data.getString("provinceCode"));
							arr.add(data.getString("cityCode"));
							arr.add(data.getString("countyCode"));
							doRequest(NetGetAddress.getParams(pageNum, arr, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", " ", 5, false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (dataType == 3) {
						if (arr.size() > 0) {
							arr.clear();
						}
						arr.add(areaInfo.getProvinceId());
						arr.add(areaInfo.getCityId());
						arr.add(areaInfo.getAreaId());
						doRequest(NetGetAddress.getParams(pageNum, arr, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", " ", 5, false);
					} else if (dataType == 4) {
						if (typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						typeList.add(idArray[2]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", " ", 5, false);
					} else if (dataType == 5) {
						if (typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 73), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", "加载中...", 5, false);
					} else {
						// With dataType 0 there is no query to repeat, so the spinner is simply
						// stopped.
						ptrListview.onRefreshComplete();
					}

				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Pull-up asks for the next page with the same codes; case 5 then appends
					// instead of clearing.
					pageNum++;
					if (dataType == 2) {
						if (arr.size() > 0) {
							arr.clear();
						}
						try {
							arr.add(data.getString("provinceCode"));
							arr.add(data.getString("cityCode"));
							arr.add(data.getString("countyCode"));
							doRequest(NetGetAddress.getParams(pageNum, arr, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", " ", 5, false);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (dataType == 3) {
						if (arr.size() > 0) {
							arr.clear();
						}
						arr.add(areaInfo.getProvinceId());
						arr.add(areaInfo.getCityId());
						arr.add(areaInfo.getAreaId());
						doRequest(NetGetAddress.getParams(pageNum, arr, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", " ", 5, false);
					} else if (dataType == 4) {
						if (typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						typeList.add(idArray[2]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", " ", 5, false);
					} else if (dataType == 5) {
						if (typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 73), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", "加载中...", 5, false);
					} else {
						// Undoes the increment above so a later pull-up after a real query still
						// asks for page 2, not 3.
						pageNum--;
						ptrListview.onRefreshComplete();
					}

				} else {
					ptrListview.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 按已保存的地区或当前定位加载店铺列表
	 */
	private void sendAreaRequest() {
		// A saved area is queried straight away with its ids (dataType 3); otherwise the located
		// names go first to the area-code lookup with request code 8.
		if (areaInfo != null) {
			dataType = 3;
			tvProvince.setText(areaInfo.getProvinceName());
			spCity.setText(areaInfo.getCityName());
			spArea.setText(areaInfo.getAreaName());
			if (arr.size() > 0) {
				arr.clear();
			}
			arr.add(areaInfo.getProvinceId());
			arr.add(areaInfo.getCityId());
			arr.add(areaInfo.getAreaId());
			doRequest(NetGetAddress.getParams(pageNum, arr, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", "加载中...", 5, true);
		} else {
			tvProvince.setText(BaseApplication.prov);
			spCity.setText(BaseApplication.city);
			spArea.setText(BaseApplication.dist);
			if (qryCode.size() > 0) {
				qryCode.clear();
			}
			qryCode.add(BaseApplication.prov);
			qryCode.add(BaseApplication.city);
			qryCode.add(BaseApplication.dist);
			// Request code 8 makes case 8 turn these names into codes and then send the real shop
			// query.
			doRequest(NetGetAddress.getParams(1, qryCode, 70), Constant.HTTP_URL_HEAD+"area.locationArea.action?", " ", 8, false);// 地区编码查询
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, int requestType) {

		// Each case matches the request code passed to doRequest: 0 broadcast search, 3 and 4 shop
		// lists, 5 area query, 6 token, 7 adverts, 8 location codes.
		switch (requestType) {
		case 0:// 店铺搜索
			ptrListview.onRefreshComplete();
			// Only a first page replaces the list; later pages are added below the rows already
			// shown.
			if (pageNum == 1) {
				if (shopInfoList.size() > 0) {
					shopInfoList.clear();
				}
			}
			ShopResult shopResult = JsonUtils.parseObjectJSON(result, ShopResult.class);

			if (shopResult.getCode() == 200) {
				shopInfoList.addAll(shopResult.getData().getDatas());
				if (shopResult.getData().getDatas().size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					// A new adapter is built on each non-empty page, which also scrolls the list
					// back to its top.
					adapter = new FindShopAdapter(getActivity(), shopInfoList);
					ptrListview.setAdapter(adapter);
				} else {
					// An empty later page only shows a toast and keeps the rows; an empty first
					// page shows the "暂无数据" notice.
					if (pageNum > 1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						if (adapter != null) {
							// The list was already cleared above, so notifying removes stale rows
							// from view.
							adapter.notifyDataSetChanged();
						}
					}
				}
			} else {
				ToastUtil.show(getActivity(), shopResult.getMessage());
			}
			break;

		case 8:// 根据区域编码查询
			try {
				JSONObject jb = new JSONObject(result);
				if (jb.getInt("code") == 200) {
					data = jb.getJSONObject("data");
					// From here on refreshes rebuild the query from the saved data object.
					dataType = 2;
					if (arr.size() > 0) {
						arr.clear();
					}
					arr.add(data.getString("provinceCode"));
					arr.add(data.getString("cityCode"));
					arr.add(data.getString("countyCode"));
					doRequest(NetGetAddress.getParams(1, arr, 53), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", "加载中...", 5, true);
				} else {
					ToastUtil.show(getActivity(), jb.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 7:// 广告
			Advertise_result = JsonUtils.parseObjectJSON(result, AdvertiseLevel1.class);
			if (Advertise_result.code == 200) {
				if (Advertise_result.data.datas.size() > 0) {
					// URLs are appended to the field list, so each advert response adds to any
					// URLs already there.
					for (int i = 0; i < Advertise_result.data.datas.size(); i++) {
						imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
					}
					initBanner(imageUrlList);
				} else {
					// With no adverts the whole banner frame is hidden.
					fl_framelayout.setVisibility(View.GONE);
				}
			}
			break;

		case 3:
			// Clears on every response whatever pageNum is, so this branch always shows one result
			// set.
			if (shopInfoList.size() > 0) {
				shopInfoList.clear();
			}
			ShopResult searchShopResult = JsonUtils.parseObjectJSON(result, ShopResult.class);
			if(searchShopResult.getCode() == 200){
				shopInfoList.addAll(searchShopResult.getData().getDatas());
				if (searchShopResult.getData().getDatas().size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					ptrListview.setVisibility(View.VISIBLE);
					if (adapter == null) {
						adapter = new FindShopAdapter(getActivity(), shopInfoList);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

				} else {
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
					ptrListview.setVisibility(View.GONE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}else{
				ToastUtil.show(getActivity(),"网络连接失败！");
			}
			break;

		case 4:
			ptrListview.onRefreshComplete();
			if (pageNum == 1) {
				if (shopInfoList.size() > 0) {
					shopInfoList.clear();
				}
			}
			ShopResult cityShopResult = JsonUtils.parseObjectJSON(result, ShopResult.class);
			if (cityShopResult.getCode() == 200) {
				if (cityShopResult.getData().getDatas().size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					ptrListview.setVisibility(View.VISIBLE);
					shopInfoList.addAll(cityShopResult.getData().getDatas());
					// Like case 0, a fresh adapter replaces the old one on each non-empty page.
					adapter = new FindShopAdapter(getActivity(), shopInfoList);
					ptrListview.setAdapter(adapter);
				} else {
					if (pageNum > 1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						ptrListview.setVisibility(View.GONE);
					}
				}
			} else {
				ToastUtil.show(getActivity(), cityShopResult.getMessage());
			}
			break;
			
		case 5:// 根据地区查询
			ptrListview.onRefreshComplete();
			if (pageNum == 1) {
				if (shopInfoList.size() > 0) {
					shopInfoList.clear();
				}
			}
			ShopResult areaShopResult = JsonUtils.parseObjectJSON(result, ShopResult.class);
			if (areaShopResult.getCode() == 200) {
				if (areaShopResult.getData().getDatas().size() > 0) {
					rl_network_title.setVisibility(View.GONE);
					ptrListview.setVisibility(View.VISIBLE);
					shopInfoList.addAll(areaShopResult.getData().getDatas());
					// The adapter is created once and then just notified, since it holds
					// shopInfoList itself.
					if (adapter == null) {
						adapter = new FindShopAdapter(getActivity(), shopInfoList);
						ptrListview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					if (pageNum > 1) {
						ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
					} else {
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
						ptrListview.setVisibility(View.GONE);
					}
				}
			} else {
				ToastUtil.show(getActivity(), areaShopResult.getMessage());
			}
			break;
			
		case 6:
			try {
				JSONObject jb_ak = new JSONObject(result);
				if(jb_ak.getInt("code")==200){
					String	data = jb_ak.getString("data");
					// The shop page URL is the business address plus the shop id, with the
					// returned token as the ak query value.
					String url = Constant.GET_BUSINESS_ADDRESS+shopID+"?"+"ak="+data;
					Intent intent = new Intent(getActivity(), ActivityWebview.class);
					intent.putExtra("type", "storeInfo");
					intent.putExtra("url", url);
					// title, content and photo were stored by onItemClick before this request was
					// sent.
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("photo", photo);
					startActivity(intent);
				}else{
					ToastUtil.show(getActivity(), jb_ak.getString("message"));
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
	public void OnHttpNetWork(String isNetWorkDone) {

	}

	@Override
	public void OnHttpFailure(String result) {
		if (ptrListview.isRefreshing()) {
			// Only a failed pull-up moves pageNum back, so the next pull-up retries the same page;
			// pageNum never drops below 1.
			if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
				pageNum--;
			}
			ptrListview.onRefreshComplete();
		}
	}

	/**
	 * tv_city and tv_area appear twice; ids with no case below, such as tv_province and
	 * pc_btn_login, do nothing.
	 */
	@OnClick({ R.id.rlTitle, R.id.pc_btn_login, R.id.tv_city, R.id.tv_area, R.id.Product_sort_Search, R.id.tv_province, R.id.setting_layout, R.id.tv_city,
			R.id.tv_area,R.id.tv_news_data })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			FragmentManager fgManager = getFragmentManager();
			RootApp.getCloseFragment(fgManager);
			break;
		case R.id.setting_layout:
			Intent intent = new Intent(getActivity(), SearchContntActivity.class);
			intent.putExtra("otype", "1");
			startActivity(intent);
			break;
		case R.id.Product_sort_Search:
			// All three area views open the same picker; its choice comes back through updateArea
			// set in initDatas.
			mAreaUtil.showCameraDialog(spArea);
			break;
		case R.id.tv_city:
			mAreaUtil.showCameraDialog(spArea);
			break;
		case R.id.tv_area:
			mAreaUtil.showCameraDialog(spArea);
			break;
		}
	}

	/**
	 * Assigned in initDatas, so the picker clicks in onClick need initDatas to have run first.
	 */
	private UpdatePlaceDataUtil mAreaUtil = null;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions are treated as one ahead of shopInfoList indices, so position 1 picks the
		// first shop.
		shopID = shopInfoList.get(position - 1).getShopId();
		title = shopInfoList.get(position - 1).getName();
		content = shopInfoList.get(position - 1).getAddr();
		photo = shopInfoList.get(position - 1).getMainPic();

		// The shop fields are saved first because case 6 reads them when the token reply arrives.
		getHtmlAk();
	}

	public void getHtmlAk() {
		info = RootApp.getMemberInfo(getActivity());
		// With no logged-in member the login screen opens and no token is requested.
		if (info == null) {
			IntentUtil.jump(getActivity(), LoginActivity.class);
		} else {
			// Request code 6 makes case 6 open the web view once the token comes back.
			doRequest(NetGetAddress.getTokenIdParams(1, info.getTokenid(), 20), Constant.HTTP_URL_HEAD+"member.createToken.action?", null, 6, false);
		}
	}

	class UpBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.search_shop_data")) {
				info = RootApp.getMemberInfo(getActivity());
				// The broadcast always reloads from page 1; case 0 then replaces the list with the
				// results.
				pageNum = 1;
				if (info == null) {
					doRequest(NetGetAddress.getTokenIdParams(pageNum, "", 11), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", null, 0, false);
				} else {
					doRequest(NetGetAddress.getTokenIdParams(pageNum, info.getTokenid(), 11), Constant.HTTP_URL_HEAD+"shopInfo.findShop.action?", null,
							0, false);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in setView.
		getActivity().unregisterReceiver(broad);
	}

	private void initBanner(ArrayList<String> imageUrlList) {
		// The adapter gets the URLs plus the advert records from Advertise_result, so that field
		// must already be parsed.
		mViewFlow.setAdapter(new ImagePagerAdapter(getActivity(), imageUrlList, Advertise_result.data.datas, null).setInfiniteLoop(true));
		mViewFlow.setSideBuffer(imageUrlList.size()); // 设置左右缓冲数量（在加载Bitmap时，如果设置缓冲数量太大，会导致内存问题（需要加载更多的Bitmap）；如果设置时间过短，在刷新下一张图片前，下一张还没加载完成，则不会有动画效果）
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setViewGroup(fl_framelayout);
		mViewFlow.setTimeSpan(4500); // 列表自动滚动时间间隔
		// Starting far into the infinite loop lets the user swipe both ways; with 3 images the
		// start is 3000, and 3000 mod 3 is 0, the first image.
		mViewFlow.setSelection(imageUrlList.size() * 1000); // 设置初始位置
		mViewFlow.startAutoFlowTimer(); // 启动自动滚动
	}

}
