/*
 * Builds a two-list chooser of cities and their counties, filled from the server. The constructor
 * inflates view_region and hides rg_level1. It wires one TextAdapter over the groups names and one
 * over the childrenItem names, then requests the province's cities. A city tap records its index
 * in level1 and requests that city's counties. Each asynchronous reply refills one name list and
 * replaces the matching CityInfo list. A county tap reads both CityInfo lists at the tapped
 * positions, so names and records must stay index-aligned.
 */
package com.valbenex.superbaby.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.TextAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.CityInfo;
import com.valbenex.superbaby.mobile.entity.PlaceResult;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Area panel of the province 520000: its cities on the left, the chosen city's counties on the
 * right (both from area.qryArea); a tap on a county gives its name and "cityId,countyId".
 */
public class AreaViewMiddle extends LinearLayout implements ViewBaseAction {

	public interface OnSelectListener {
		void getValue(String showText, String code);
	}

	/**
	 * The adapters are built over these exact list objects, so replies clear and refill them
	 * rather than replacing them.
	 */
	private final ArrayList<String> groups = new ArrayList<String>();
	private final ArrayList<String> childrenItem = new ArrayList<String>();
	/**
	 * Index-aligned with groups and childrenItem: after each reply, record i is the row whose name
	 * sits at position i.
	 */
	private List<CityInfo> cityList = new ArrayList<CityInfo>();
	private List<CityInfo> areaList = new ArrayList<CityInfo>();
	private final TextAdapter earaAdapter;
	private final TextAdapter plateAdapter;
	/**
	 * Index into cityList of the last tapped city; the county tap uses it for the first half of
	 * the code.
	 */
	private int level1 = 0;
	private OnSelectListener mOnSelectListener;

	public AreaViewMiddle(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_region, this, true);
		findViewById(R.id.rg_level1).setVisibility(View.GONE);
		earaAdapter = new TextAdapter(context, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		earaAdapter.setTextSize(17.0F);
		plateAdapter = new TextAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		earaAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Stored before the request so a later county tap pairs the counties with this
				// city.
				level1 = position;
				qryArea(cityList.get(position).areaCode, false);
			}
		});
		plateAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (mOnSelectListener != null) {
					// The code joins the two areaCode values with a comma, e.g. city "X" and
					// county "Y" give "X,Y".
					mOnSelectListener.getValue(childrenItem.get(position),
							cityList.get(level1).areaCode + "," + areaList.get(position).areaCode);
				}
			}
		});
		((ListView) findViewById(R.id.listView)).setAdapter(earaAdapter);
		((ListView) findViewById(R.id.listView2)).setAdapter(plateAdapter);
		// Only the city list loads at construction; counties load when a city is tapped.
		qryArea("520000", true);
	}

	/** Lists the areas under pcode: the cities of the province, or the counties of a city. */
	private void qryArea(String pcode, final boolean cities) {
		// The request body is this JSON object, sent as the single form field "param"; a
		// JSONException from put is only logged.
		JSONObject jb = new JSONObject();
		try {
			jb.put("fromChannel", "100010");
			jb.put("pcode", pcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.put("param", jb.toString());
		AsyncHttpClient myClient = new AsyncHttpClient();
		// 15000 ms, so a slow server reaches onFailure after about 15 seconds.
		myClient.setTimeout(15000);
		myClient.post(Constant.HTTP_URL_HEAD + "area.qryArea.action?", params, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				PlaceResult result = JsonUtils.parseObjectJSON(responseString, PlaceResult.class);
				// parseObjectJSON returns null for text that isn't JSON of that shape; that case,
				// a code other than 200, or no data all show a toast and leave both lists as they
				// were.
				if (result == null || result.code != 200 || result.data == null) {
					ToastUtil.show(getContext(), "没有数据");
					return;
				}
				// The cities flag is fixed when the request is made, so the reply refills the list
				// it was asked for.
				ArrayList<String> names = cities ? groups : childrenItem;
				names.clear();
				for (int i = 0; i < result.data.size(); i++) {
					names.add(result.data.get(i).areaName);
				}
				if (cities) {
					cityList = result.data;
					earaAdapter.notifyDataSetChanged();
				} else {
					areaList = result.data;
					// Clears the county highlight, since the old position no longer names the same
					// county.
					plateAdapter.setSelectedPosition(-1);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Any failure shows a toast; the lists keep their earlier contents.
				ToastUtil.show(getContext(), "获取失败");
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	/**
	 * Both calls are empty, so the panel keeps its lists and selection between openings.
	 */
	@Override
	public void hide() {
	}

	@Override
	public void show() {
	}
}
