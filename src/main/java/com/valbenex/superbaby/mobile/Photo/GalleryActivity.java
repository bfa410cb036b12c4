/*
 * Pages through the shared Bimp.tempSelectBitmap full screen, starting at the index in extra "ID",
 * under a bar with back, an "n/total" counter and, only when extra "position" is "1", a delete
 * button. Deleting removes the current photo from the shared list, caps Bimp.max at the new size
 * and rebuilds the adapter. It then stays at the same index, or moves to the new last one;
 * deleting the only photo left closes the screen.
 */
package com.valbenex.superbaby.mobile.Photo;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the picked photos (Bimp.tempSelectBitmap) one by one from the one at extra "ID"; when
 * extra "position" is "1" (opened from a screen being written) the one shown can be removed.
 */
public class GalleryActivity extends Activity {

	private ViewPager pager;
	private TextView count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView back = barText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		count = barText("");
		count.setGravity(Gravity.CENTER);
		TextView delete = barText("删除");
		// INVISIBLE rather than GONE keeps its space, so the weighted counter stays centred either
		// way.
		delete.setVisibility("1".equals(getIntent().getStringExtra("position")) ? View.VISIBLE : View.INVISIBLE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int current = pager.getCurrentItem();
				if (current < Bimp.tempSelectBitmap.size()) {
					Bimp.tempSelectBitmap.remove(current);
					// After the removal, max may not exceed the number of photos left.
					Bimp.max = Math.min(Bimp.max, Bimp.tempSelectBitmap.size());
				}
				if (Bimp.tempSelectBitmap.isEmpty()) {
					finish();
					return;
				}
				// Setting a new adapter rebuilds every page; with the default getItemPosition,
				// notifyDataSetChanged would leave the pages already shown in place.
				pager.setAdapter(new PhotoPager());
				// Example: deleting index 4 of 5 leaves 4 photos, so the pager moves to index 3;
				// deleting index 1 stays at 1, which now shows the next photo.
				pager.setCurrentItem(Math.min(current, Bimp.tempSelectBitmap.size() - 1));
				showCount();
			}
		});
		bar.addView(back);
		bar.addView(count, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(delete);
		root.addView(bar);
		pager = new ViewPager(this);
		// Gives the pager, built in code, an id so its state can be saved with the view hierarchy.
		pager.setId(View.generateViewId());
		pager.setAdapter(new PhotoPager());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount();
			}
		});
		root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		// Set after the adapter, so the pager clamps the index to the list; an ID past the end
		// lands on the last photo.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		showCount();
	}

	private void showCount() {
		// Shows the 1-based position, e.g. 2/5 on the second of five photos.
		count.setText((pager.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
	}

	private TextView barText(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(16);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private class PhotoPager extends PagerAdapter {

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(GalleryActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Decodes through ImageItem.getBitmap, which keeps the bitmap on the item, so
			// revisiting a page does not decode the file again.
			image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
