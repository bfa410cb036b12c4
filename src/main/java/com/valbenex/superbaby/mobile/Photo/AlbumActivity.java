/*
 * Lets the user tick photos from the device's image store and appends them to the shared
 * Bimp.tempSelectBitmap. onCreate loads every image path newest first, then builds a bar (cancel,
 * title, done) above a three-column grid. A tap toggles a path in picked, but a new tick is
 * refused once the photos already held plus those picked reach PublicWay.num. The shared list is
 * changed only by done, which adds one ImageItem per picked path and returns RESULT_OK; cancel
 * leaves it as it was.
 */
package com.valbenex.superbaby.mobile.Photo;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbenex.superbaby.mobile.utils.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo picker: the phone's pictures in a grid; the ones ticked are added to
 * Bimp.tempSelectBitmap on "完成", as long as it then holds no more than PublicWay.num.
 */
public class AlbumActivity extends Activity {

	/**
	 * Every image path found, in the grid's order.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Paths ticked during this visit only, in tap order; they become ImageItems on done.
	 */
	private final List<String> picked = new ArrayList<String>();
	private TextView done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs synchronously before the views exist, so the grid has its data on its first layout.
		loadPaths();
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = barText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = barText("相册");
		title.setGravity(Gravity.CENTER);
		// Empty here; showCount fills it once the bar is built.
		done = barText("");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appended in tap order after whatever the shared list already held.
				for (String path : picked) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					Bimp.tempSelectBitmap.add(item);
				}
				setResult(RESULT_OK);
				finish();
			}
		});
		bar.addView(cancel);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(done);
		root.addView(bar);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new PhotoAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (picked.contains(path)) {
					picked.remove(path);
				} else if (Bimp.tempSelectBitmap.size() + picked.size() >= PublicWay.num) {
					Toast.makeText(AlbumActivity.this, "最多选择" + PublicWay.num + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					picked.add(path);
				}
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
				// Runs after every tap, even a refused one, so the count always matches the ticks.
				showCount();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		showCount();
	}

	private void loadPaths() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			// A null cursor leaves the list empty, giving an empty grid.
			while (cursor != null && cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} catch (RuntimeException e) {
			// A query that throws keeps whatever paths were read before it; the grid shows those.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void showCount() {
		// Counts the photos held plus those ticked against the limit, e.g. 完成(4/9) with 1 held and
		// 3 ticked.
		done.setText("完成(" + (Bimp.tempSelectBitmap.size() + picked.size()) + "/" + PublicWay.num + ")");
	}

	private TextView barText(String text) {
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setTextSize(16);
		// 12 dp converted to pixels with the screen density.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused cells were all built below, so the cast holds, child 0 is the image and child
			// 1 is the tick.
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(AlbumActivity.this);
				// A third of the grid's width makes roughly square cells; before the grid is
				// measured, the height falls back to wrap_content.
				int side = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
				cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
				ImageView image = new ImageView(AlbumActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				TextView check = new TextView(AlbumActivity.this);
				check.setText("✓");
				check.setTextColor(Color.WHITE);
				check.setBackgroundColor(0xFF4CAF50);
				check.setPadding(8, 0, 8, 0);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			String path = paths.get(position);
			// The loader is given a file URI, hence the prefix.
			BitmapUtil.getIntance(AlbumActivity.this).display((ImageView) cell.getChildAt(0), "file://" + path);
			// Set on every bind, because a recycled cell may still show another photo's tick.
			cell.getChildAt(1).setVisibility(picked.contains(path) ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
