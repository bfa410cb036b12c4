/*
 * Shows the member's withdrawal history. On start it sends request 214 with the member card as
 * passId, parses the answer's data array with Gson into WithdrawRecord objects and shows them in a
 * ListView. The list uses an adapter built on the platform two-line item layout. initView binds an
 * empty-view helper to the list, with a picture and text for the case of no rows. A non-200 code
 * or a network failure shows a toast and leaves the list as it was.
 */
package com.alritro.mmhelper.user;

import android.widget.ListView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.WithdrawRecord;
import com.alritro.mmhelper.common.util.EmptyListUtil;
import com.alritro.mmhelper.http.base.HttpManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.alritro.mmhelper.http.base.RequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;
import java.util.ArrayList;

/**
 * 提现历史
 */
public class WithdrawListActivity extends BaseActivity {

	private ListView recordListView;

	/**
	 * Each successful answer assigns a new list here rather than adding to the old one; it is null
	 * before the first.
	 */
	List<WithdrawRecord> records;
	private WithdrawRecordAdapter adapter;

	@Override
	protected int bindView() {
		return R.layout.activity_withdraw_list;
	}

	@Override
	protected void initView() {
		this.recordListView = (ListView) findViewById(R.id.w_recordlist);
		findViewById(R.id.w_backImg).setOnClickListener(new WithdrawListBackListener(this));
		EmptyListUtil emptyListUtil = new EmptyListUtil(getWindow(), R.id.emptyView);
		emptyListUtil.bindEmptyView(recordListView);
		emptyListUtil.setImage(R.id.emptyImg, R.drawable.icon_nopublish_bg);
		emptyListUtil.setText(R.id.emptyText, R.string.no_withdraw_list);
	}

	@Override
	protected void doBusiness() {
		super.doBusiness();
		loadRecords();
	}

	/**
	 * The first call builds the adapter around the current records list and attaches it to the
	 * view. Later calls only call notifyDataSetChanged on the existing adapter.
	 */
	final void refreshAdapter() {
		if (adapter == null) {
			adapter = new WithdrawRecordAdapter(this, records);
			recordListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void loadRecords() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("passId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		HttpManager.request(214, map, new WithdrawRecordsCallback(this));
	}

	static final class WithdrawListBackListener implements View.OnClickListener {
		private final WithdrawListActivity activity;

		WithdrawListBackListener(WithdrawListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * The answer's data is the list of withdraw records.
	 */
	static final class WithdrawRecordsCallback implements RequestListener {
		private final WithdrawListActivity activity;

		WithdrawRecordsCallback(WithdrawListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			if (object.optInt("code") != 200) {
				activity.showToastShort(object.optString("message"));
				return;
			}
			// String.valueOf turns a missing array into the text "null", which Gson parses to
			// null. The next line makes that case an empty list, so the adapter reports zero rows.
			List<WithdrawRecord> list = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
					new TypeToken<List<WithdrawRecord>>() {
					}.getType());
			activity.records = list == null ? new ArrayList<WithdrawRecord>() : list;
			activity.refreshAdapter();
		}

		@Override
		public void onFail(String error) {
			activity.showToastShort(R.string.network_error);
		}
	}

	static final class WithdrawRecordAdapter extends BaseAdapter {
		private final Context context;
		private final List<WithdrawRecord> list;

		WithdrawRecordAdapter(Context context, List<WithdrawRecord> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows rather than throwing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and a new one is inflated only when none is given. text1
			// shows amount then description, and text2 shows time then state, each pair joined by
			// two spaces.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			WithdrawRecord item = list.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getAmount() + "  " + item.getDesc());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getTime() + "  " + item.getState());
			return convertView;
		}
	}
}
