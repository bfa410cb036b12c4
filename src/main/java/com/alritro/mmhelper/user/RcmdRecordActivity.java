/*
 * Lists the user's submitted anchor recommendations page by page. doBusiness loads page 1, and
 * reaching the bottom of the BListView loads the next page for as long as hasMore holds. The
 * loading flag blocks a second request while one is pending. RecordListCallback clears that flag,
 * appends each non-empty page and advances pageIndex, or marks the end when a page comes back
 * empty. The adapter is created on the first answer and afterwards only notified, because it wraps
 * the same records list.
 */
package com.alritro.mmhelper.user;

import android.content.Context;
import android.widget.ImageView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.common.widget.BListView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.LiveByNet;
import com.alritro.mmhelper.http.response.eneity.RcmdRecord;

import java.util.ArrayList;
import java.util.List;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.alritro.mmhelper.http.base.RequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;

/**
 * 推荐主播记录
 * 
 */
public class RcmdRecordActivity extends BaseActivity {

	private ImageView backButton;
	private BListView recordList;
	private RcmdRecordAdapter recordAdapter;

	Context context;
	LoadingDialog loadingDialog;
	List<RcmdRecord> records;
	
	/**
	 * Advanced only after a non-empty page, so after a failure or a non-200 answer the next load
	 * asks for the same page again.
	 */
	int pageIndex = 1;
	/**
	 * Set to false by the first empty page and never reset, so paging stops for the rest of the
	 * activity's life.
	 */
	boolean hasMore = true;
	Boolean loading = false;

	@Override
	protected int bindView() {
		return R.layout.activity_rcmd_record;
	}

	@Override
	protected void initData() {
		super.initData();
		context = this;
		loadingDialog = new LoadingDialog(context, "");
		records = new ArrayList<RcmdRecord>();
	}

	@Override
	protected void initView() {
		super.initView();
		backButton = (ImageView) findViewById(R.id.profile_back_btn);
		recordList = (BListView) findViewById(R.id.submitted_records_list);
		recordList.setAdapter(recordAdapter);
		// The empty view is bound to the list, so the no-record image and text show while there
		// are no rows.
		EmptyListUtil emptyList = new EmptyListUtil(getWindow(), R.id.list_empty_view);
		emptyList.bindEmptyView(recordList);
		emptyList.setImage(R.id.empty_list_image, R.drawable.no_record_icon);
		emptyList.setText(R.id.empty_list_text, R.string.no_record);
	}

	@Override
	protected void initEvent() {
		super.initEvent();
		backButton.setOnClickListener(new RecordBackClickListener(this));
		recordList.setOnScrollBottomListener(new RecordScrollBottomListener(this));
	}
	
	@Override
	protected void doBusiness() {
		super.doBusiness();
		loadRecords();
	}
	
	final void loadRecords() {
		// Checks and sets the flag in one step; a call made while a request is pending returns
		// without sending another.
		synchronized (loading) {
			if (loading) {
				return;
			}
			loading = true;
		}
		loadingDialog.show();
		LiveByNet.rcmdRecordList(pageIndex, new RecordListCallback(this));
	}

	final void refreshList() {
		// The adapter keeps the records list itself, so after addAll a notify is enough to show
		// the new rows.
		if (recordAdapter == null) {
			recordAdapter = new RcmdRecordAdapter(this, records);
			recordList.setAdapter(recordAdapter);
		} else {
			recordAdapter.notifyDataSetChanged();
		}
	}
	

	static final class RecordBackClickListener implements View.OnClickListener {
		private final RcmdRecordActivity activity;

		RecordBackClickListener(RcmdRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static final class RecordScrollBottomListener implements BListView.OnScrollBottomListener {
		private final RcmdRecordActivity activity;

		RecordScrollBottomListener(RcmdRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollBottom() {
			// Once an empty page has cleared hasMore, further scrolls to the bottom send nothing.
			if (activity.hasMore) {
				activity.loadRecords();
			}
		}
	}

	/**
	 * Appends a page of records; an empty page ends the paging.
	 */
	static final class RecordListCallback implements RequestListener {
		private final RcmdRecordActivity activity;

		RecordListCallback(RcmdRecordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			activity.loadingDialog.dismiss();
			// The flag is cleared before the code check, so a non-200 answer still allows a later
			// load.
			activity.loading = false;
			if (object.optInt("code") != 200) {
				activity.showToastShort(object.optString("message"));
				return;
			}
			// A missing data array parses to null and, like an empty page, ends the paging. E.g.
			// pages 1 and 2 with 10 records each, then an empty page 3, leave 20 records,
			// pageIndex 3 and hasMore false.
			List<RcmdRecord> page = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
					new TypeToken<List<RcmdRecord>>() {
					}.getType());
			if (page != null && page.size() > 0) {
				activity.records.addAll(page);
				activity.pageIndex++;
			} else {
				activity.hasMore = false;
			}
			activity.refreshList();
		}

		@Override
		public void onFail(String error) {
			activity.loadingDialog.dismiss();
			activity.loading = false;
			activity.showToastShort(R.string.network_error);
		}
	}

	static final class RcmdRecordAdapter extends BaseAdapter {
		private final Context context;
		private final List<RcmdRecord> list;

		RcmdRecordAdapter(Context context, List<RcmdRecord> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since records carry no id that is used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views that have scrolled off are reused, and only the two text lines are refilled.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			RcmdRecord item = list.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.toMemcard + "  " + item.state);
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.submitTime + "  " + item.code);
			return convertView;
		}
	}
}
