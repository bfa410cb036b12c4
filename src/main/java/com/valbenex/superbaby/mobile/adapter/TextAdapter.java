/*
 * Shows a list of strings as TextViews built in code and tracks one selected position. Each row's
 * background is chosen from the two resources on every getView. A tap first updates the selection
 * through setSelectedPosition, which refreshes all rows, and only then calls the listener.
 */
package com.valbenex.superbaby.mobile.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A list of texts of which one is selected: the selected row takes the background selectedRes,
 * the others normalRes. A tap selects the row and tells the OnItemClickListener.
 */
public class TextAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	private final Context mContext;
	private final List<String> mList;
	private final int selectedRes;
	private final int normalRes;
	private float textSize = 15f;
	/**
	 * -1 matches no row, so until a selection is made every row takes normalRes.
	 */
	private int selectedPosition = -1;
	private OnItemClickListener listener;

	public TextAdapter(Context context, List<String> list, int selectedRes, int normalRes) {
		this.mContext = context;
		this.mList = list;
		this.selectedRes = selectedRes;
		this.normalRes = normalRes;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * Moves the highlight and redraws the rows; the NoNotify variant only stores the position, and
	 * the rows change at the list's next refresh.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setSelectedPositionNoNotify(int position) {
		selectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			// The platform turns 12dp into pixels, e.g. 36 pixels at density 3.
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		tv.setText(mList.get(position));
		// Text size and background are set on every bind, not only on creation, because a recycled
		// view may still carry another row's state.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tv.setBackgroundResource(position == selectedPosition ? selectedRes : normalRes);
		// The click listener is replaced on every bind so that a recycled view reports its current
		// position, which the final parameter captures.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setSelectedPosition(position);
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});
		return tv;
	}
}
