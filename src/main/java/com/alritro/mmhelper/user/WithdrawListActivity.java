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

/**
 * 提现历史
 */
public class WithdrawListActivity extends BaseActivity {

	private ListView recordListView;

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
		// Shows the empty image and text while the list has no rows.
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
	 * The first call creates the adapter with records as they are then. Later calls only notify
	 * that adapter and never hand it records again.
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
		// The member card is sent under the key "passId".
		map.put("passId", MemberInfo.getSharedInstance().getMember()
				.getMemCard());
		HttpManager.request(214, map, new WithdrawRecordsCallback(this));
	}
}
