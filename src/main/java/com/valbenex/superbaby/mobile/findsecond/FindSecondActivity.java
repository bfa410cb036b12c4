/*
 * Shows a paged, pull-to-refresh list of second-hand posts filtered by province, city and area,
 * with an auto-scrolling advertisement banner above it. setView loads the layout, registers a
 * receiver for two app broadcasts and requests the banner ads. initDatas then picks the starting
 * area: a saved area is queried directly, and otherwise the located place names are first resolved
 * to codes by a location request whose reply starts the post query. Replies arrive in
 * OnHttpTaskComplete under the int passed as doRequest's fourth argument (5 for posts, 6 for ads,
 * 7 for location in the shown calls). The dataType field records which source of area codes is
 * current, so pull-down and pull-up repeat the same query with pageNum reset or advanced; the
 * picker callback, the receiver and the failure handler all share pageNum, dataType and the post
 * list behind the adapter.
 */
package com.valbenex.superbaby.mobile.findsecond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.valbenex.superbaby.mobile.adapter.FindSecondAdapter;
import com.valbenex.superbaby.mobile.advertise.CircleFlowIndicator;
import com.valbenex.superbaby.mobile.advertise.ImagePagerAdapter;
import com.valbenex.superbaby.mobile.advertise.ViewFlow;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel1;
import com.valbenex.superbaby.mobile.entity.AreaEntity;
import com.valbenex.superbaby.mobile.entity.CityInfo;
import com.valbenex.superbaby.mobile.entity.FindSecondInfo;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostInfo;
import com.valbenex.superbaby.mobile.entity.SecondPostResult;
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
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends RootFragment, so despite its name it runs as a fragment; getActivity() supplies the host
 * for windows, receivers, resources and intents.
 */
public class FindSecondActivity extends RootFragment {
	private List<FindSecondInfo> list = null;
	/**
	 * Holds the last parsed ad reply; initBanner reads its data list, so it must be set before
	 * initBanner runs, as case 6 does.
	 */
	private AdvertiseLevel1 Advertise_result;
	@ViewInject(R.id.pc_btn_login)
	private ImageView btnSearch;
	@ViewInject(R.id.tv_province)
	private CustomFontTextView tvProvince;
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tvCommonTitle;
	@ViewInject(R.id.tv_city)
	private TextView spCity;
	@ViewInject(R.id.tv_area)
	private TextView spArea;
	@ViewInject(R.id.setting_layout)
	private TextView tvSearch;
	@ViewInject(R.id.ptr_listview)
	private PullToRefreshListView ptrListview;
	private PopupWindow cpPopupWindow;
	private ListView cp_list;
	@ViewInject(R.id.viewflow)
	private ViewFlow mViewFlow;
	@ViewInject(R.id.viewflowindic)
	private CircleFlowIndicator mFlowIndicator;
	private List<CityInfo> listArea;
	private List<CityInfo> listCity;
	private List<String> areaList;
	@ViewInject(R.id.framelayout)
	private FrameLayout fl_framelayout;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;
	/**
	 * Both arrays come from comma-splitting the picker's strings; the dataType 4 and 5 refresh
	 * branches read idArray, and only the picker callback sets those types, so the array exists
	 * whenever they run.
	 */
	private String[] areaNameArray;
	private String[] idArray;
	private int page = 1;
	/**
	 * A value of 1 means the next reply replaces the list; pull-up raises it, and OnHttpFailure
	 * lowers it again when a pull-up request fails.
	 */
	private int pageNum = 1;
	private FindSecondAdapter adapter;
	/**
	 * Backs the adapter; it is cleared and refilled in place, so an existing adapter still points
	 * at it and only needs notifyDataSetChanged.
	 */
	private List<SecondPostInfo> secondPostInfoList = new ArrayList<SecondPostInfo>();
	/**
	 * The "data" object of the last successful location reply; dataType 2 refreshes read its three
	 * codes again from here.
	 */
	private JSONObject data;
	/**
	 * Registered in setView and unregistered in onDetach, so the two calls must stay paired.
	 */
	private UpdateBroadCast upbBroadCast = new UpdateBroadCast();
	private ArrayList<String> imageUrlList = new ArrayList<String>();
	private List<String> cityList;
	private ArrayAdapter<String> adt_area;
	private ArrayAdapter<String> adt_city;
	private MemberInfo info = null;
	private List<SecondPostInfo> cityPostInfoList;
	/**
	 * Reusable code lists: arr carries codes for dataType 2 and 3, typeList ids for 4 and 5, and
	 * qryCode place names for the location lookup; every builder clears its list before adding.
	 */
	private ArrayList<String> arr = new ArrayList<String>();
	private AreaEntity areaInfo;
	// 2: located area, 3: saved area, 4: picked area, 5: picked city with all areas
	private int dataType = 0;
	ArrayList<String> typeList = new ArrayList<String>();
	private String placeId;
	private ArrayList<String> qryCode = new ArrayList<String>();
	/**
	 * Created in initDatas; the area click handlers call it, so initDatas must run before any
	 * click arrives.
	 */
	private UpdatePlaceDataUtil mAreaUtil = null;
	
	/**
	 * Puts the host window's alpha back to fully opaque when a popup is dismissed.
	 */
	class poponDismissListener implements android.widget.PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	}
	
	@Override
	public void setView() {
		setContentView(R.layout.findsecond);
		
		IntentFilter finlter = new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.secondpost");
		finlter.addAction("com.valbenex.broadcastreceiverregister.search_second_data");
		// On API 33 and above the receiver has to be registered as not exported, which limits
		// delivery to broadcasts from this app; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(upbBroadCast, finlter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(upbBroadCast, finlter);
		}
		
		// Requests the banner ads; the reply is handled by case 6 and does not show a loading
		// message.
		doRequest(NetGetAddress.getTokenIdParams(1, "6", 45), 
				Constant.HTTP_URL_HEAD+"advert.qtyAdvert.action?", null, 6, false);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initDatas() {
		tvSearch.setBackgroundResource(R.drawable.search_icon);
		tvCommonTitle.setText("淘二手");
		// Null when no area has been saved, in which case the picker starts with empty names.
		areaInfo = RootApp.getAreaInfo(getActivity());
		if(areaInfo != null) {
			mAreaUtil 
			= new UpdatePlaceDataUtil(getActivity(), areaInfo.getProvinceName(), areaInfo.getCityName(), areaInfo.getAreaName());
		} else {
			mAreaUtil = new UpdatePlaceDataUtil(getActivity(), "", "", "");
		}
		mAreaUtil.setOnItemListeners(new UpdatePlaceDataUtil.OnItemAreaListener() {
			@Override
			public void updateArea(String id, String area) {
				dataType = 4;
				pageNum = 1;
				placeId = id;
				// Both strings must hold at least three comma-separated parts in province, city,
				// area order; for example "p,c,a" gives idArray[2] "a", while fewer parts throw
				// ArrayIndexOutOfBoundsException.
				idArray = placeId.split(",");
				areaNameArray = area.split(",");
				tvProvince.setText(areaNameArray[0]);
				spCity.setText(areaNameArray[1]);
				spArea.setText(areaNameArray[2]);
				// Picking "全部" (all) as the area sets the shared Constant.QRY_DATA flag and
				// switches to a city-wide query.
				if(areaNameArray[2].toString().equals("全部")) {
					Constant.QRY_DATA = 1;
				} else {
					Constant.QRY_DATA = 0;
				}
				
				if(typeList.size() > 0) {
					typeList.clear();
				}
				if(Constant.QRY_DATA == 1) {
					// City-wide mode sends only the province and city ids with parameter 72, while
					// a single area sends all three ids with 51; dataType 5 makes refreshes repeat
					// the same form.
					dataType = 5;
					typeList.add(idArray[0]);
					typeList.add(idArray[1]);
					// Always page 1, matching the pageNum reset above, so the reply replaces the
					// list.
					doRequest(NetGetAddress.getParams(1, typeList, 72), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
				} else {
					typeList.add(idArray[0]);
					typeList.add(idArray[1]);
					typeList.add(idArray[2]);
					doRequest(NetGetAddress.getParams(1, typeList, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
				}
			}
		});
		
		
		
		// Offline, the status row is shown and no post request is made; dataType stays 0, so pulls
		// do nothing until an area is picked.
		if(!NetWorkUtil.checkNet(getActivity())) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			// A saved area already has ids, so posts are queried at once as dataType 3.
			if(areaInfo != null) {
				dataType = 3;
				tvProvince.setText(areaInfo.getProvinceName()); 
				spCity.setText(areaInfo.getCityName());  
				spArea.setText(areaInfo.getAreaName());  
				if(arr.size() > 0) {
					arr.clear();
				}
				arr.add(areaInfo.getProvinceId());
				arr.add(areaInfo.getCityId());
				arr.add(areaInfo.getAreaId());
				doRequest(NetGetAddress.getParams(pageNum, arr, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
			} else {
				// Without a saved area, the located names are sent to the location lookup; case 7
				// turns them into codes and sets dataType 2 before asking for posts.
				tvProvince.setText(BaseApplication.prov); 
				spCity.setText(BaseApplication.city);  
				spArea.setText(BaseApplication.dist);  
				if(qryCode.size() > 0) {
					qryCode.clear();
				}
				qryCode.add(BaseApplication.prov);
				qryCode.add(BaseApplication.city);
				qryCode.add(BaseApplication.dist);
		 		doRequest(NetGetAddress.getParams(1, qryCode, 70), Constant.HTTP_URL_HEAD+"area.locationArea.action?", " ", 7, false);
			}
		}
		
		
		ptrListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String labeLong = UnitUtil.getLabel(getActivity());
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(labeLong);
				if (dataType == 0) {
					ptrListview.onRefreshComplete();
					return;
				}
				// Pull-down resets pageNum to 1 so case 5 replaces the list, and pull-up advances
				// it so case 5 appends; at page 2, a pull-up asks for page 3.
				if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					pageNum = 1;
					if(dataType == 2) {
						if(arr.size() > 0) {
							arr.clear();
						}
						// Codes come from the stored location reply; if one is missing, getString
						// throws and no request is sent.
						try {
							arr.add(data.getString("provinceCode"));
							arr.add(data.getString("cityCode"));
							arr.add(data.getString("countyCode"));
							doRequest(NetGetAddress.getParams(pageNum, arr, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if(dataType == 3) {
						if(arr.size() > 0) {
							arr.clear();
						}
						// areaInfo is non-null here because dataType 3 is only set after that
						// check in initDatas.
						arr.add(areaInfo.getProvinceId());
						arr.add(areaInfo.getCityId());
						arr.add(areaInfo.getAreaId());
						doRequest(NetGetAddress.getParams(pageNum, arr, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
					} else if(dataType == 4) {
						if(typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						typeList.add(idArray[2]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
					} else if(dataType == 5) {
						if(typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 72), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
					}
				} else if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					pageNum++;
					if(dataType == 2) {
						if(arr.size() > 0) {
							arr.clear();
						}
						try {
							arr.add(data.getString("provinceCode"));
							arr.add(data.getString("cityCode"));
							arr.add(data.getString("countyCode"));
							doRequest(NetGetAddress.getParams(pageNum, arr, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if(dataType == 3) {
						if(arr.size() > 0) {
							arr.clear();
						}
						arr.add(areaInfo.getProvinceId());
						arr.add(areaInfo.getCityId());
						arr.add(areaInfo.getAreaId());
						doRequest(NetGetAddress.getParams(pageNum, arr, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
					} else if(dataType == 4) {
						if(typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						typeList.add(idArray[2]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
					} else if(dataType == 5) {
						if(typeList.size() > 0) {
							typeList.clear();
						}
						typeList.add(idArray[0]);
						typeList.add(idArray[1]);
						doRequest(NetGetAddress.getParams(pageNum, typeList, 72), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
					}
				} else {
					// Any other mode has no query to run, so the gesture is simply ended.
					ptrListview.onRefreshComplete();
				}
			}
		});
		ptrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The code treats list position 1 as the first post, so it subtracts one to index
				// secondPostInfoList.
				Intent intent = new Intent(getActivity(), FindSecondDetailActivity.class);
				intent.putExtra("id", secondPostInfoList.get(position - 1).getId());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
			case 0:
				ptrListview.onRefreshComplete();
				// A first page replaces earlier posts, while later pages are added after them.
				if(pageNum == 1 && secondPostInfoList.size() > 0) {
					secondPostInfoList.clear();
				}
				
				SecondPostResult secondPostResult = JsonUtils.parseObjectJSON(result, SecondPostResult.class);
				if(secondPostResult.getCode() == 200) {
					if(secondPostResult.getData().getDatas().size() > 0) {
						secondPostInfoList.addAll(secondPostResult.getData().getDatas());
						rl_network_title.setVisibility(View.GONE);
						// A new adapter over the same list is set each time posts arrive on this
						// path.
						adapter = new FindSecondAdapter(getActivity(), secondPostInfoList);
						ptrListview.setAdapter(adapter);
					} else {
						// An empty page after the first means the results have run out, so only a
						// toast is shown; an empty first page shows the "暂无数据" (no data) row
						// instead.
						if(pageNum > 1) {
							ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
						} else {
							tv_network_content.setText("暂无数据");
							rl_network_title.setVisibility(View.VISIBLE);
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					ToastUtil.show(getActivity(), secondPostResult.getMessage());
				}
				break;
			// This path always replaces the list whatever pageNum is, and does not end a running
			// refresh.
			case 3:
				if(secondPostInfoList.size() > 0) {
					secondPostInfoList.clear();
				}
				SecondPostResult findPostResult = JsonUtils.parseObjectJSON(result, SecondPostResult.class);
				if (findPostResult.getCode() == 200) {
					secondPostInfoList.addAll(findPostResult.getData().getDatas());
					if (findPostResult.getData().getDatas().size() > 0) {
						rl_network_title.setVisibility(View.GONE);
						adapter = new FindSecondAdapter(getActivity(), secondPostInfoList);
						ptrListview.setAdapter(adapter);

					} else {
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
						tv_network_content.setText("暂无数据");
						rl_network_title.setVisibility(View.VISIBLE);
					}

				} else {
					ToastUtil.show(getActivity(), findPostResult.getMessage());
				}
				break;
			case 4:
				ptrListview.onRefreshComplete();
				if (pageNum == 1 && secondPostInfoList.size() > 0) {
					secondPostInfoList.clear();
				}
				SecondPostResult cityPostResult = JsonUtils.parseObjectJSON(result, SecondPostResult.class);
				if (cityPostResult.getCode() == 200) {
					if (cityPostResult.getData().getDatas().size() > 0) {
						secondPostInfoList.addAll(cityPostResult.getData().getDatas());
						rl_network_title.setVisibility(View.GONE);
						adapter = new FindSecondAdapter(getActivity(),secondPostInfoList);
						ptrListview.setAdapter(adapter);

					} else {
						if(pageNum > 1) {
							ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
						} else {
							if(adapter != null) {
								adapter.notifyDataSetChanged();
							}
							tv_network_content.setText("暂无数据");
							rl_network_title.setVisibility(View.VISIBLE);
						}
					}
				} else {
					ToastUtil.show(getActivity(), "联网获取数据失败！");
				}
				break;
			// Reply to every post query built in this fragment; it ends the refresh, then replaces
			// or appends according to pageNum.
			case 5:
				ptrListview.onRefreshComplete();
				if (pageNum == 1 && secondPostInfoList.size() > 0) {
					secondPostInfoList.clear();
				}
				SecondPostResult areaPostResult = JsonUtils.parseObjectJSON(result, SecondPostResult.class);
				if (areaPostResult.getCode() == 200) {
					if (areaPostResult.getData().getDatas().size() > 0) {
						rl_network_title.setVisibility(View.GONE);
						secondPostInfoList.addAll(areaPostResult.getData().getDatas());
						// An existing adapter already wraps secondPostInfoList, so notifying it is
						// enough and keeps the list's place.
						if (adapter == null) {
							adapter = new FindSecondAdapter(getActivity(),secondPostInfoList);
							ptrListview.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else {
						if(pageNum > 1) {
							ToastUtil.show(getActivity(), getResources().getString(R.string.no_datas));
						} else {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							tv_network_content.setText("暂无数据");
							rl_network_title.setVisibility(View.VISIBLE);
						}
					}
				} else {
					ToastUtil.show(getActivity(), "联网获取数据失败！");
				}
				break;

			// Collects each ad's image path for the banner; an empty ad list hides the banner
			// frame, and a non-200 reply leaves it as it is.
			case 6:
				Advertise_result = JsonUtils.parseObjectJSON(result, AdvertiseLevel1.class);
				if (Advertise_result.code == 200) {
					if (Advertise_result.data.datas.size() > 0 ) {
						for (int i = 0; i < Advertise_result.data.datas.size(); i++) {
							imageUrlList.add(Advertise_result.data.datas.get(i).imgPathView);
						}
						initBanner(imageUrlList);
					} else{
						fl_framelayout.setVisibility(View.GONE);
					}
				} 
				break;
			// Location reply: stores its data object, sets dataType 2 and pageNum 1, then requests
			// the first page of posts by the returned codes; a malformed reply is only logged.
			case 7:
				try {
					JSONObject jb = new JSONObject(result);
					if (jb.getInt("code") == 200) {
						data = jb.getJSONObject("data");
						dataType = 2;
						pageNum = 1;
						if(arr.size() > 0) {
							arr.clear();
						}
						arr.add(data.getString("provinceCode"));
						arr.add(data.getString("cityCode"));
						arr.add(data.getString("countyCode"));
						doRequest(NetGetAddress.getParams(1, arr, 51), Constant.HTTP_URL_HEAD+"topic.qryUsedTopic.action?", "加载中...", 5, true);
					} else {
						ToastUtil.show(getActivity(), jb.getString("message"));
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
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		if (ptrListview.isRefreshing()) {
			if (ptrListview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && pageNum > 1) {
				pageNum--;
			}
			ptrListview.onRefreshComplete();
		}
		
	}

	@OnClick({R.id.tv_province, R.id.tv_city, R.id.setting_layout, R.id.rlTitle,
		R.id.tv_content, R.id.pc_btn_login, 
		R.id.tv_province,  R.id.tv_city, R.id.ll_area_select,
		R.id.tv_area , R.id.btn_edit, R.id.btn_edit_new_topic,
		R.id.btn_upTop})
	public void onClick(View view) {
		// The area views all open the picker anchored on spArea; btn_edit needs a logged-in member
		// and otherwise opens login, while btn_edit_new_topic opens the editor without that check;
		// btn_upTop scrolls to the first row.
		switch (view.getId()) {
		case R.id.rlTitle:
			getFragmentManager().popBackStack();
			break;
		case R.id.setting_layout:
			Intent intent2 = new Intent(getActivity(), SearchContntActivity.class);
			intent2.putExtra("otype", "4");
			startActivity(intent2);
			break;
		case R.id.ll_area_select:
			mAreaUtil.showCameraDialog(spArea);
			break;
		case R.id.tv_city:
			mAreaUtil.showCameraDialog(spArea);
			break;
		case R.id.tv_area:
			mAreaUtil.showCameraDialog(spArea);
			break;
			
		case R.id.btn_edit:
			info = RootApp.getMemberInfo(getActivity());
			if(info == null) {
				IntentUtil.jump(getActivity(), LoginActivity.class);
			} else {
				IntentUtil.jump(getActivity(), FindSecondEditActivity.class);
			}
			break;
		case R.id.btn_edit_new_topic:
			IntentUtil.jump(getActivity(), FindSecondEditActivity.class);
			break;
		case R.id.btn_upTop:
			ptrListview.getRefreshableView().setSelection(0);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Handles the two actions registered in setView, both of which change the shown list.
	 */
	class UpdateBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After a post is published, the names currently shown are resolved again through the
			// location lookup, and case 7 then reloads page 1 as dataType 2.
			if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.secondpost")) {
				if(qryCode.size() > 0) {
					qryCode.clear();
				}
				qryCode.add(tvProvince.getText().toString().trim());
				qryCode.add(spCity.getText().toString().trim());
				qryCode.add(spArea.getText().toString().trim());
		 		doRequest(NetGetAddress.getParams(1, qryCode, 70), Constant.HTTP_URL_HEAD+"area.locationArea.action?", " ", 7, false);
			} else if (intent.getAction().equals("com.valbenex.broadcastreceiverregister.search_second_data")) {
				// A search result arrives as SecondPostResult JSON in the "data" extra and fully
				// replaces the shown posts.
				SecondPostResult secondPostResult = JsonUtils.parseObjectJSON(intent.getStringExtra("data"), SecondPostResult.class);
				secondPostInfoList.clear();
				secondPostInfoList.addAll(secondPostResult.getData().getDatas());
				if (adapter == null) {
					adapter = new FindSecondAdapter(getActivity(), secondPostInfoList);
					ptrListview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} 
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Undoes the registration made in setView.
		getActivity().unregisterReceiver(upbBroadCast);
	}
	
	/**
	 * 初始化广告
	 * @param imageUrlList
	 */
	@SuppressWarnings("deprecation")
	private void initBanner(ArrayList<String> imageUrlList) {
		ImagePagerAdapter adapter = new ImagePagerAdapter(getActivity(), imageUrlList, Advertise_result.data.datas, null).setInfiniteLoop(true);
		mViewFlow.setAdapter(adapter);
		mViewFlow.setSideBuffer(imageUrlList.size());
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setViewGroup(mViewFlow);
		mViewFlow.setTimeSpan(4500);
		mViewFlow.setSelection(imageUrlList.size() * 1000);
		mViewFlow.startAutoFlowTimer();
	}

}
