/*
 * Drives a ViewPager of advertisement images. Page i shows the i-th ImageView from one list and,
 * on click, acts on the i-th AdvertiseLevel3 from another, so the two lists must stay aligned by
 * index. instantiateItem adds the view to the pager and returns it, which lets isViewFromObject
 * compare by identity. Clicks are routed by advertType to a web view or to a detail screen.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel3;
import com.valbenex.superbaby.mobile.findsecond.FindSecondItemActivity;
import com.valbenex.superbaby.mobile.findserve.FindService_Detail_Activity;
import com.valbenex.superbaby.mobile.goods.Sidedish_List_Detail;
import com.valbenex.superbaby.mobile.momaSchool.Activity_Content_Details;
import com.valbenex.superbaby.mobile.momalliance.Activity_Comments_Content;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import java.util.List;

/**
 * 广告图片数据适配器
 */
public class AdvertisementImageAdapter extends PagerAdapter {

	List<ImageView> mimageViews;
	List<AdvertiseLevel3> mArr;
	Context mContext;

	public AdvertisementImageAdapter(Context context, List<AdvertiseLevel3> arr, List<ImageView> list) {
		super();
		mArr = arr;
		mimageViews = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// The page count comes from the advert list, so the image list must hold at least as many
		// views for get(position) in instantiateItem to succeed.
		return mArr.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	@Override
	public void startUpdate(View arg0) {

	}

	@Override
	public Object instantiateItem(View arg0, final int position) {
		((ViewPager) arg0).addView(mimageViews.get(position));

		ImageView imageView = mimageViews.get(position);
		// The listener reads mArr at click time, so it uses whatever record sits at this position
		// when the page is clicked.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdvertiseLevel3 data = mArr.get(position);
				// Type "01" builds the URL from GET_BUSINESS_ADDRESS, the type and the advert id,
				// e.g. id "9" gives GET_BUSINESS_ADDRESS + "01?ak=9"; type "05" opens advertValue
				// itself as the URL.
				if (data.advertType.equals("01")) {//调取后台跳转信息
					String url = Constant.GET_BUSINESS_ADDRESS + data.advertType + "?ak=" + data.advertId;
					Intent intent = new Intent(mContext, ActivityWebview.class);
					intent.putExtra("url", url);
					mContext.startActivity(intent);
				} else if (data.advertType.equals("02")) {
					// Types "02" to "04" and "07" pass advertValue under the key the target screen
					// reads: "pid", "oId" or "id".
					Intent intent = new Intent(mContext, Sidedish_List_Detail.class);
					intent.putExtra("pid", data.advertValue);
					mContext.startActivity(intent);
				} else if (data.advertType.equals("03")) { //妈家服务首页轮播广告
					Intent intent = new Intent(mContext, FindService_Detail_Activity.class);
					intent.putExtra("oId", data.advertValue);
					mContext.startActivity(intent);
				} else if (data.advertType.equals("04")) {//妈家二手首页轮播广告
					Intent intent = new Intent(mContext, FindSecondItemActivity.class);
					intent.putExtra("id", data.advertValue);
					mContext.startActivity(intent);
				} else if (data.advertType.equals("05")) {
					Intent intent = new Intent(mContext, ActivityWebview.class);
					intent.putExtra("url", data.advertValue);
					mContext.startActivity(intent);
				} else if (data.advertType.equals("06")) {
					Intent intent = new Intent(mContext, Activity_Content_Details.class);
					intent.putExtra("id", data.advertId);
					// Type "06" sends advertId rather than advertValue, along with fixed "title"
					// and "classification" extras. A type outside "01" to "07" ignores the click.
					intent.putExtra("title", "1");
					intent.putExtra("classification", "2");
					mContext.startActivity(intent);
				} else if (data.advertType.equals("07")) {
					Intent intent = new Intent(mContext, Activity_Comments_Content.class);
					intent.putExtra("id", data.advertValue);
					mContext.startActivity(intent);
				}
			}
		});
		return mimageViews.get(position);
	}

	/**
	 * Removes from the pager the view that instantiateItem returned for this page.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public Parcelable saveState() {

		// Returning null means no pager state is saved, and restoreState has nothing to apply.
		return null;

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

}
