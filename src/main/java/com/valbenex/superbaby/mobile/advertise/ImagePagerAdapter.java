/*
 * Supplies full-size advertisement images to a banner widget through the BaseAdapter API, loading
 * each image by URL with the Universal Image Loader. The image list decides what is shown, and the
 * parallel AdvertiseLevel3 list decides where a tap goes; getPosition indexes both. When looping
 * is turned on with setInfiniteLoop, getCount reports Integer.MAX_VALUE and getPosition folds
 * every adapter position back into the real list by modulo, so the banner can keep scrolling
 * forward.
 */
package com.valbenex.superbaby.mobile.advertise;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.AdvertiseLevel3;
import com.valbenex.superbaby.mobile.findsecond.FindSecondDetailActivity;
import com.valbenex.superbaby.mobile.findserve.FindService_Detail_Activity;
import com.valbenex.superbaby.mobile.goods.Sidedish_List_Detail;
import com.valbenex.superbaby.mobile.momaSchool.Activity_Content_Details;
import com.valbenex.superbaby.mobile.momalliance.PostDetailActivity;
import com.valbenex.superbaby.mobile.webview.ActivityWebview;

import java.util.List;

public class ImagePagerAdapter extends BaseAdapter {
	private boolean isInfiniteLoop;
	/**
	 * Image count taken once in the constructor; getPosition wraps by this value, so later changes
	 * to imageIdList are not reflected here.
	 */
	private int size;
	private List<String> imageIdList;
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Advert records matched to images by index; when null, taps do nothing.
	 */
	List<AdvertiseLevel3> marr;
	private static class ViewHolder {
		ImageView imageView;
	}

	public ImagePagerAdapter(Context mContext, List<String> imageIdList,
                             List<AdvertiseLevel3> urllist, List<String> urlTitlesList) {

		this.mContext = mContext;
		this.imageIdList = imageIdList;
		this.size = imageIdList == null ? 0 : imageIdList.size();
		// Looping starts off; setInfiniteLoop turns it on and returns this, so the call can be
		// chained onto the constructor.
		this.isInfiniteLoop = false;
		this.marr = urllist;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// One placeholder drawable serves while loading, for an empty URI and on failure; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.apps_logo_icon)
                .showImageForEmptyUri(R.drawable.apps_logo_icon)
                .showImageOnFail(R.drawable.apps_logo_icon)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// Infinite loop
		return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// Maps an adapter position to a list index: with size 5 and looping on, position 12 gives
		// 12 % 5 = 2; with looping off the position passes through unchanged; an empty list always
		// yields 0.
		return size==0?0:isInfiniteLoop ? position % size : position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup container) {
		ViewHolder holder = null;
		// A new view is a plain ImageView that fills its parent with FIT_XY; the holder is stored
		// as its tag, so recycled views skip this setup.
		if (v == null) {
			holder = new ViewHolder();
			v = new ImageView(mContext);
			holder.imageView = (ImageView) v;
			holder.imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// display image
		imageLoader.displayImage(imageIdList.get(getPosition(position)),
				holder.imageView, options);

		// The listener is set on every call, recycled view or not, so it captures the position
		// this view shows now rather than an earlier one.
		holder.imageView
				.setOnClickListener(new ImageView.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (marr!=null){
								AdvertiseLevel3 data = marr.get(getPosition(position));
								// advertType selects the target screen. "01" builds a URL from
								// GET_BUSINESS_ADDRESS plus the type code and advertId, for
								// example base + "01?ak=" + advertId. Every other code passes
								// advertValue to its screen under that screen's own key, and a
								// code with no match does nothing.
								if(data.advertType.equals("01")){
									String path = Constant.GET_BUSINESS_ADDRESS;
									String url = path+data.advertType + "?" + "ak=" + data.advertId;
									Intent intent = new Intent();
									intent.putExtra("url", url);
									intent.setClass(mContext, ActivityWebview.class);
									mContext.startActivity(intent);
								}
								else if(data.advertType.equals("02")){
									Intent intent = new Intent();
									intent.putExtra("pid", data.advertValue);
									intent.setClass(mContext, Sidedish_List_Detail.class);
									mContext.startActivity(intent);
								}
								else if(data.advertType.equals("03")){
									Intent intent = new Intent();
									intent.putExtra("oId", data.advertValue);
									intent.setClass(mContext, FindService_Detail_Activity.class);
									mContext.startActivity(intent);
								}
								else if(data.advertType.equals("04")){
									Intent intent = new Intent();
									intent.putExtra("id", data.advertValue);
									intent.setClass(mContext, FindSecondDetailActivity.class);
									mContext.startActivity(intent);
								}
								else if(data.advertType.equals("05")){
                                    Intent intent = new Intent(mContext, ActivityWebview.class);
                                    intent.putExtra("url", data.advertValue);
                                    intent.putExtra("type", "advert");
                                    mContext.startActivity(intent);
								}
								else if(data.advertType.equals("06")){
									Intent intent = new Intent();
									intent.putExtra("id", data.advertValue);
									intent.putExtra("title", "1");
									intent.putExtra("classification", "1");
									intent.setClass(mContext, Activity_Content_Details.class);
									mContext.startActivity(intent);
								}
								else if(data.advertType.equals("07")){
									Intent intent = new Intent();
									intent.putExtra("id", data.advertValue);
									intent.putExtra("postType", "11");
									intent.setClass(mContext, PostDetailActivity.class);
									mContext.startActivity(intent);
								}
							}
						} catch (Exception e) {
							// Any failure in the lookup or the launch, such as marr being shorter
							// than the image list or a null advertType, is caught and only
							// printed, so a bad record does not end the tap with a crash.
							e.printStackTrace();
						}

					}
				});
		return v;
	}

	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	/**
	 * Both the item and the id are the raw adapter position, not the wrapped index.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
