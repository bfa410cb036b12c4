/*
 * Shows a bottom popup with three linked wheels for picking a province, city and district, and
 * fills each wheel from a server area query. The constructor requests provinces, then builds the
 * popup and its listeners. Each successful reply fills its wheel and requests the next level for
 * the current item, giving a province, city, area chain. Turning the province or city wheel
 * queries the level below again, and a city or area reply is dropped if its parent code no longer
 * matches the current item. Confirm joins the three chosen names and codes with commas, passes
 * them to the listener and closes the popup.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.CityInfo;
import com.valbenex.superbaby.mobile.entity.PlaceResult;
import com.valbenex.superbaby.mobile.widget.wheel.OnWheelChangedListener;
import com.valbenex.superbaby.mobile.widget.wheel.WheelView;
import com.valbenex.superbaby.mobile.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePlaceUtil {

	/**
	 * 每个滚轮显示条目数
	 */
	private static final int itemNum = 8;
	private OnItemAreaListener mOnItemListeners;

	public interface OnItemAreaListener {
		/**
		 * result receives the comma-joined area codes and address2 the comma-joined names, both in
		 * province, city, district order.
		 */
		void updateArea(String result, String address2);
	}

	/**
	 * Each list runs parallel to its wheel, so a wheel's current item indexes its list. Each is
	 * null until its first reply, and the city and district lists are set back to null by an empty
	 * reply.
	 */
	List<CityInfo> provinceList;
	List<CityInfo> cityList;
	List<CityInfo> areaList;
	/**
	 * 所有省
	 */
	private String[] mProvinceDatas;
	/**
	 * key - 省 value - 市s
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市 values - 区s
	 */
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	/**
	 * key - 区 values - 邮编
	 */
	private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	private ArrayList<String> City_mZipcodeDatasMap = new ArrayList<String>();
	private Map<String, String[]> city_mDistrictDatasMap = new HashMap<String, String[]>();
	// 弹窗
	private PopupWindow ppCamera;
	// 滚轮属性
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private TextView tvComfirm;
	private ImageView ivCancle;

	private Context mContext;
	// 当前省的名称
	private String mCurrProName;
	// 当前市的名称
	private String mCurrCitName;
	// 当前区的名称
	private String mCurrDisName;

	// 当前市的编码
	private String mCurrCitId;
	// 当前省的编码
	private String mCurrProId;
	// 当前区的编码
	private String mCurrDisId;
	private String address;
	private String mcName;
	private String mdName;
	private String addressname;

	/**
	 * Index of the entry whose name equals the preset name given to the constructor; -1 means no
	 * match yet.
	 */
	private int mpIndex = -1;
	private int mcIndex = -1;
	private int mdIndex = -1;
	private String mpName;

	/**
	 * The three names preselect matching entries as each level's reply arrives.
	 */
	public UpdatePlaceUtil(Context mContext, String mpName, String mcName, String mdName) {
		this.mContext = mContext;

		this.mpName = mpName;
		this.mcName = mcName;
		this.mdName = mdName;

		// A province query carries no pcode, only the channel field.
		String provinceUrl = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
		String type = "province";
		sendQryPlaceRequst(null, provinceUrl, type);
		init(mContext);
		initListerens();
	}

	/**
	 * 初始化参数
	 * 
	 * @param mContext
	 */
	private void init(final Context mContext) {
		View localView = LayoutInflater.from(mContext).inflate(R.layout.update_place_layout, null);
		// The AREA_BG flag equal to 1 gives the popup a white background.
		if (Constant.AREA_BG == 1) {
			localView.setBackgroundResource(R.color.white);
		}
		mViewProvince = (WheelView) localView.findViewById(R.id.id_province);
		mViewCity = (WheelView) localView.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) localView.findViewById(R.id.id_district);
		ivCancle = (ImageView) localView.findViewById(R.id.iv_cancel);
		tvComfirm = (TextView) localView.findViewById(R.id.tv_comfirm);
		ppCamera = new PopupWindow(mContext);
		// An empty drawable background combined with outside-touchable lets a touch outside the
		// popup dismiss it.
		ppCamera.setBackgroundDrawable(new BitmapDrawable());
		ppCamera.setTouchable(true);
		ppCamera.setOutsideTouchable(true);
		ppCamera.setContentView(localView);
		ppCamera.setWidth(LayoutParams.MATCH_PARENT);
		ppCamera.setHeight(LayoutParams.WRAP_CONTENT);
		ppCamera.setAnimationStyle(R.style.popuStyle);
	}

	/**
	 * 监听事件
	 */
	private void initListerens() {
		// 添加change事件
		mViewProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String provinceUrl = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
				// The province now under the wheel supplies the pcode, so a city reply for a
				// province the user has already passed is dropped when it arrives.
				String province_code = provinceList.get(mViewProvince.getCurrentItem()).areaCode;
				String type = "city";
				sendQryPlaceRequst(province_code, provinceUrl, type);
			}
		});
		// 添加change事件
		mViewCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String provinceUrl = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
				String province_code = cityList.get(mViewCity.getCurrentItem()).areaCode;
				String type = "area";
				sendQryPlaceRequst(province_code, provinceUrl, type);
			}
		});
		// 添加change事件
		mViewDistrict.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A district change only records the name and code and sends no request.
				mCurrDisName = areaList.get(mViewDistrict.getCurrentItem()).areaName;
				mCurrDisId = areaList.get(mViewDistrict.getCurrentItem()).areaCode;
			}
		});
		// 添加comfirm事件
		tvComfirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does nothing until all three lists are loaded; the listener is called only
				// when one is set through setOnItemListeners.
				if (provinceList == null || cityList == null || areaList == null) {
					return;
				}
				// For chosen names A, B and C this builds "A,B,C"; the next line does the same
				// with the area codes.
				address = provinceList.get(mViewProvince.getCurrentItem()).areaName + "," + cityList.get(mViewCity.getCurrentItem()).areaName + "," + areaList.get(mViewDistrict.getCurrentItem()).areaName;
				addressname = provinceList.get(mViewProvince.getCurrentItem()).areaCode + "," + cityList.get(mViewCity.getCurrentItem()).areaCode + "," + areaList.get(mViewDistrict.getCurrentItem()).areaCode;
				if (mOnItemListeners != null) {
					// Codes go first and names second, matching the updateArea parameters.
					mOnItemListeners.updateArea(addressname, address);
				}
				closeDialog();
			}
		});
		// 取消按钮事件
		ivCancle.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}

	/**
	 * 显示弹窗
	 * 
	 * @param v
	 */
	public void showCameraDialog(View v) {
		if (ppCamera != null) {
			// Anchored to the bottom of the window that holds v, with no offset.
			ppCamera.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			ppCamera.update();
		}
	}

	/**
	 * 关闭弹窗
	 */
	private void closeDialog() {
		// A failing dismiss is caught and the popup is dropped rather than rethrown.
		try {
			if (ppCamera != null && ppCamera.isShowing()) {
				ppCamera.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ppCamera = null;
		}
	}

	public void setOnItemListeners(OnItemAreaListener areaListener) {
		this.mOnItemListeners = areaListener;
	}

	/**
	 * type is "province", "city" or "area"; areaCode is sent as pcode for the last two and ignored
	 * for provinces. A reply that is handled triggers the next level's request, so one call can
	 * chain down to districts.
	 */
	public void sendQryPlaceRequst(final String areaCode, String url, final String type) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			if (type.equals("city")) {
				jb.put("pcode", areaCode);
			} else if (type.equals("area")) {
				jb.put("pcode", areaCode);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The whole JSON object travels as one form field named param.
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// A WebView is created on each request only to read its default user agent, so these posts
		// send the same agent string as the app's web views.
		WebView localWebView = new WebView(mContext);
		WebSettings settings = localWebView.getSettings();
		String ua = settings.getUserAgentString();
		myClient.setUserAgent(ua);
		// Timeout is 15000 milliseconds.
		myClient.setTimeout(15000);
		myClient.post(url, params, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String result) {
				if (type.equals("province")) {
					PlaceResult provinceResult = JsonUtils.parseObjectJSON(result, PlaceResult.class);
					// Success is judged by code 200 inside the reply body, not by the HTTP status;
					// other codes are ignored.
					if (provinceResult.code == 200) {
						provinceList = provinceResult.data;
						if (provinceList != null && provinceList.size() > 0) {
							mProvinceDatas = new String[provinceList.size()];
							for (int i = 0; i < provinceList.size(); i++) {
								mProvinceDatas[i] = provinceList.get(i).areaName;
								// When names repeat, the last matching index wins.
								if (mProvinceDatas[i].equals(mpName)) {
									mpIndex = i;
								}
							}
							mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mProvinceDatas));
							// Without a match the wheel keeps its current item.
							if (mpIndex != -1) {
								mViewProvince.setCurrentItem(mpIndex);
							}
							// 设置可见条目数量
							mViewProvince.setVisibleItems(itemNum);
							mViewCity.setVisibleItems(itemNum);
							mViewDistrict.setVisibleItems(itemNum);
							String provinceUrl = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
							// Cities are requested for whichever province is current, preset or
							// not.
							String province_code = provinceList.get(mViewProvince.getCurrentItem()).areaCode;
							sendQryPlaceRequst(province_code, provinceUrl, "city");
						}
					}
				} else if (type.equals("city")) {
					PlaceResult CityResult = JsonUtils.parseObjectJSON(result, PlaceResult.class);
					// Stale reply check: the pcode this request was sent with must still equal the
					// current province's code. If the user turns from province 2 to province 3
					// before the reply for 2 arrives, that reply is discarded and cannot overwrite
					// the cities of 3.
					if (CityResult.code == 200 && areaCode.equals(provinceList.get(mViewProvince.getCurrentItem()).areaCode)) {
						// An empty city or district reply empties that list, the lists below it and
						// their wheels.
						if (CityResult.data.size() > 0) {
							cityList = CityResult.data;
							// Reset so a match index from an earlier city list is not reused.
							mcIndex = -1;
							String[] mCitisDatas = new String[cityList.size()];
							for (int j = 0; j < cityList.size(); j++) {
								mCitisDatas[j] = cityList.get(j).areaName;
								if (mCitisDatas[j].equals(mcName)) {
									mcIndex = j;
								}
							}
							mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mCitisDatas));
							if (mcIndex != -1) {
								mViewCity.setCurrentItem(mcIndex);
							}
							// The wheel keeps its old index across adapters; if it held item 7 and
							// only 5 cities arrive, it falls back to 0 so the lookup below stays
							// in range.
							if (mViewCity.getCurrentItem() >= cityList.size()) {
								mViewCity.setCurrentItem(0);
							}
							String provinceUrl = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
							String city_code = cityList.get(mViewCity.getCurrentItem()).areaCode;
							sendQryPlaceRequst(city_code, provinceUrl, "area");
						} else {
							cityList = null;
							areaList = null;
							mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, new String[0]));
							mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, new String[0]));
						}
					}
				} else if (type.equals("area")) {
					PlaceResult areaResult = JsonUtils.parseObjectJSON(result, PlaceResult.class);
					// cityList may have been cleared by an empty city reply; the code comparison
					// drops replies for a city no longer selected.
					if (areaResult.code == 200 && cityList != null && areaCode.equals(cityList.get(mViewCity.getCurrentItem()).areaCode)) {
						if (areaResult.data.size() > 0) {
							areaList = areaResult.data;
							mdIndex = -1;
							String[] mAreas = new String[areaList.size()];
							for (int k = 0; k < areaList.size(); k++) {
								mAreas[k] = areaList.get(k).areaName;
								if (mAreas[k].equals(mdName)) {
									mdIndex = k;
								}
							}
							mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mAreas));
							// Without a match the district wheel keeps its current item.
							if (mdIndex != -1) {
								mViewDistrict.setCurrentItem(mdIndex);
							}
						} else {
							areaList = null;
							mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext, new String[0]));
						}
					}
				}
			}
		});

	}

}
