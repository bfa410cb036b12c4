/*
 * Shows a bottom popup with three wheels for province, city and district, and fills them by
 * posting to the area query endpoint. The constructor asks for provinces. Each successful reply
 * fills its wheel, selects the entry whose name equals the name given to the constructor, and asks
 * for the next level under the current item, so loading runs province, then city, then district.
 * Turning a wheel asks again for its child level. Confirm joins the codes and names of the three
 * selected entries with commas, hands them to the listener from setOnItemListeners, and closes the
 * popup.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class UpdatePlaceDataUtil {
	private String[] mProvinceDatas;

	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	private ArrayList<String> City_mZipcodeDatasMap = new ArrayList<String>();
	private Map<String, String[]> city_mDistrictDatasMap = new HashMap<String, String[]>();

	private PopupWindow ppCamera;

	private String address;
	private String addressname;
	/**
	 * Stays -1 unless some loaded name equals the matching constructor name; -1 means the wheel is
	 * not moved.
	 */
	private int mpIndex = -1;
	private int mcIndex = -1;
	private int mdIndex = -1;
	private String mpName;
	private String mcName;
	private String mdName;

	private String mCurrProName;
	private String mCurrCitName;
	private String mCurrDisName;

	private String mCurrProId;
	private String mCurrCitId;
	private String mCurrDisId;

	private TextView tvComfirm;
	private ImageView ivCancle;
	private OnItemAreaListener mOnItemListeners;
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Context mContext;

	/**
	 * Row count for each wheel, applied once provinces have loaded.
	 */
	private static final int itemNum = 8;

	List<CityInfo> provinceList;
	List<CityInfo> areaList;
	List<CityInfo> cityList;

	public UpdatePlaceDataUtil(Context mContext, String pName, String cName,String dName) {
		this.mContext = mContext;
		this.mpName=pName;
		this.mcName =cName;
		this.mdName=dName;
		String URL = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
		// Starts the chain: with type province the pcode is not sent, so only fromChannel goes in
		// the request.
		sendQryPlaceRequst(null, URL,"province");
		init(mContext);
		initListerens();
	}

	private void init(Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.update_place_layout, null);
		if (Constant.AREA_BG == 1) {
			view.setBackgroundResource(R.color.white);
		}
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) view.findViewById(R.id.id_district);
		ivCancle = (ImageView) view.findViewById(R.id.iv_cancel);
		tvComfirm = (TextView) view.findViewById(R.id.tv_comfirm);
		ppCamera = new PopupWindow(mContext);
		ppCamera.setBackgroundDrawable(new BitmapDrawable());
		/* 设置控件是否响应touch消息 */
		ppCamera.setTouchable(true);
		/* true 控件周围的区域没有touch消息, false 相反 */
		ppCamera.setOutsideTouchable(true);
		ppCamera.setContentView(view);
		ppCamera.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		ppCamera.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ppCamera.setAnimationStyle(R.style.popuStyle);
	}

	private void initListerens() {
		// 添加change事件
		mViewProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String URL = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
				// Fetches the cities of the newly selected province; the city and district wheels
				// keep their old items until the replies arrive.
				sendQryPlaceRequst(provinceList.get(mViewProvince.getCurrentItem()).areaCode, URL, "city");
			}
		});
		// 添加change事件
		mViewCity.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String URL = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
				sendQryPlaceRequst(cityList.get(mViewCity.getCurrentItem()).areaCode, URL, "area");
			}
		});
		// 添加change事件
		mViewDistrict.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Index 0 is the 全部 entry added in the area reply, which is given no areaCode
				// there.
				mCurrDisName = areaList.get(mViewDistrict.getCurrentItem()).areaName;
				mCurrDisId = areaList.get(mViewDistrict.getCurrentItem()).areaCode;
			}
		});
		tvComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm does nothing until provinceList, cityList and areaList are loaded; a
				// listener must be set through setOnItemListeners.
				if (provinceList == null || cityList == null || areaList == null) {
					return;
				}
				// Names joined in province, city, district order, for example "P,C,全部" when the
				// first district entry is selected.
				address = provinceList.get(mViewProvince.getCurrentItem()).areaName+","+
						cityList.get(mViewCity.getCurrentItem()).areaName+","+
						areaList.get(mViewDistrict.getCurrentItem()).areaName;
				
				// Despite its name, addressname carries the area codes in the same order as
				// address.
				addressname = provinceList.get(mViewProvince.getCurrentItem()).areaCode+","+
						cityList.get(mViewCity.getCurrentItem()).areaCode+","+
						areaList.get(mViewDistrict.getCurrentItem()).areaCode;		
				mOnItemListeners.updateArea(addressname,address);
				closeDialog();
			}
		});
		ivCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}

	/**
	 * 显示弹窗
	 * 
	 * @param parent
	 */
	public void showCameraDialog(View parent) {
		if (ppCamera != null) {
			// Pins the popup to the bottom of the window that holds parent; update applies the
			// width and height set in init.
			ppCamera.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			ppCamera.update();
		}
	}

	/**
	 * If dismiss throws, the popup is dropped, so later calls to showCameraDialog do nothing.
	 */
	private void closeDialog() {
		try {
			if (ppCamera != null && ppCamera.isShowing()) {
				ppCamera.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ppCamera = null;
		}
	}

	public interface OnItemAreaListener {
		public void updateArea(String addressname,String address);
	}

	public void setOnItemListeners(OnItemAreaListener onItemListener) {
		mOnItemListeners = onItemListener;
	}

	/**
	 * 查询行政区划
	 * 
	 * @param pcode
	 * @param Url
	 * @param type
	 */
	public void sendQryPlaceRequst(final String pcode, String Url,final String type) {
		// The body is this JSON as a string under the form field "param"; pcode is added only for
		// the city and area types.
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			if (type.equals("city")) {
				jb.put("pcode", pcode);
			}
			else if(type.equals("area")) {
				jb.put("pcode", pcode);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		RequestParams params = new RequestParams();
		/** 要传递的参数 */
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// The WebView is used only to read its default user agent, which is then sent with the
		// request; the timeout is 15000 ms.
		WebView webview = new WebView(mContext);
		WebSettings webSetting = webview.getSettings();
		String ua = webSetting.getUserAgentString();

		myClient.setUserAgent(ua);
		myClient.setTimeout(15000);
		myClient.post(Url, params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String result) {
				// type, captured when the request was made, decides which list and wheel this
				// reply fills.
				if(type.equals("province")){
					PlaceResult provinceResult = JsonUtils.parseObjectJSON(result,
							PlaceResult.class);
					if(provinceResult.code==200){
						provinceList = provinceResult.data;
					
					// An empty or missing list leaves the wheels untouched and asks for no cities.
					if (provinceList != null && provinceList.size() > 0) {
						mProvinceDatas = new String[provinceList.size()];
						
						for(int i = 0;i < provinceList.size();i++){
							
							mProvinceDatas[i] = provinceList.get(i).areaName;
							
							
							// Only an exact name match selects a province; without one the wheel
							// keeps its current item.
							if(mProvinceDatas[i].equals(mpName)){
								mpIndex = i;
							}
						}	
						mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
								mProvinceDatas));
						if(mpIndex!=-1){
							mViewProvince.setCurrentItem(mpIndex);
						}
				
						//显示多少个条目
						mViewProvince.setVisibleItems(itemNum);
						mViewCity.setVisibleItems(itemNum);
						mViewDistrict.setVisibleItems(itemNum);
						String URL = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
						// Cities are requested for whichever province is current, whether or not
						// it matched pName.
						sendQryPlaceRequst(provinceList.get(mViewProvince.getCurrentItem()).areaCode, URL,"city");	
					}
					}
				}
				else if(type.equals("city")){
					PlaceResult CityResult = JsonUtils.parseObjectJSON(result,
							PlaceResult.class);
					// A reply for a province that is no longer selected is ignored. For example,
					// if the user turns from province A to province B and A's cities arrive late,
					// pcode A differs from B's code, so the wheel is not refilled. An empty reply
					// keeps the previous cityList.
					if(CityResult.code==200 && pcode.equals(provinceList.get(mViewProvince.getCurrentItem()).areaCode)){
					if (CityResult.data.size() > 0) {
						cityList = CityResult.data;
						// Reset so a match against the previous province's cities does not carry
						// over.
						mcIndex = -1;
						String[] mCitisDatas = new String[cityList.size()];						
						for(int i = 0;i < cityList.size();i++){
							mCitisDatas[i] = cityList.get(i).areaName;
							if(mCitisDatas[i].equals(mcName)){
								mcIndex = i;
							}
						}
						mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
								mCitisDatas));
						if(mcIndex!=-1){
							mViewCity.setCurrentItem(mcIndex);
						}
					
						//区域的url
						String URL = Constant.HTTP_URL_HEAD+"area.qryArea.action?";
						// Continues the chain to districts of the current city, matched or not.
						sendQryPlaceRequst(cityList.get(mViewCity.getCurrentItem()).areaCode, URL,"area");
					}
					}
				}else if(type.equals("area")){
					PlaceResult areaResult = JsonUtils.parseObjectJSON(result,
							PlaceResult.class);
					if(areaResult.code==200 && pcode.equals(cityList.get(mViewCity.getCurrentItem()).areaCode)){
						if(areaResult.data.size()>0){
							// Puts 全部 first, so server item k appears at wheel index k+1, and a
							// dName of 全部 selects index 0.
							CityInfo all = new CityInfo();
							all.areaName = "全部";
							areaResult.data.add(0, all);
							areaList = areaResult.data;			
							mdIndex = -1;
							String[] areaArray = new String[areaList.size()];
							for(int i = 0;i < areaList.size();i++){
								areaArray[i] = areaList.get(i).areaName;
								if(areaArray[i].equals(mdName)){
									mdIndex = i;
								}
							}
							mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
									areaArray));
							if(mdIndex!=-1){
								mViewDistrict.setCurrentItem(mdIndex);
							}
						}
					}
					
				}
				
			}
			// Failures are ignored: the wheel keeps its earlier items and the chain stops at this
			// level.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
			}
		});
	}
}
