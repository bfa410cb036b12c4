/*
 * Mirrors the gold page for scholarship. It shows the count and, on the member's own page, pages
 * through records from UserByNet.getConsumeRecord with type "2". initData picks the count from the
 * shared MemberInfo member or from the SALARY_NUM extra and creates the dialog, so it has to run
 * before initView and requestRecords. pageIndex, hasMore and isLoading are shared by
 * requestRecords, the scroll-bottom listener and MySalaryRecordCallback, and together they keep
 * one request in flight and end paging after an empty page. Rows are drawn by the gold page's
 * adapter over the shared records list.
 */
package com.alritro.mmhelper.user;

import android.view.View;
import android.widget.TextView;

import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;
import com.alritro.mmhelper.common.model.MemberInfo;
import com.alritro.mmhelper.common.model.SendGiftRecord;
import com.alritro.mmhelper.common.widget.BListView;
import com.alritro.mmhelper.common.widget.LoadingDialog;
import com.alritro.mmhelper.http.UserByNet;

import java.util.ArrayList;
import java.util.List;
import android.content.Context;
import android.content.Intent;
import com.alritro.mmhelper.http.base.RequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;

public class MySalaryActivity extends BaseActivity {
	
	/**
	 * Read only when IS_MYSELF is false.
	 */
	public final static String SALARY_NUM = "salaryNum";
	/**
	 * Same key as the gold page; when absent it defaults to true, meaning the member's own page.
	 */
	public final static String IS_MYSELF = "isMySelf";
	
	private BListView recordList;
	private TextView withdrawButton, salaryNumText, hintView;
	private MySalaryRecordAdapter recordAdapter;
	
	LoadingDialog loadingDialog;
	
	private String salaryNum;
	
	List<SendGiftRecord> records = new ArrayList<SendGiftRecord>();
	/**
	 * Advances only after a non-empty page, so a failed request retries the same page.
	 */
	int pageIndex = 1;
	boolean hasMore = true;
	/**
	 * Set by requestRecords and reset by either callback method; while it is true, more calls
	 * return without a request.
	 */
	Boolean isLoading = false;

	@Override
	protected int bindView() {
		return R.layout.activity_my_salary;
	}
	
	@Override
	protected void initData() {
		super.initData();
		if (getIntent().getBooleanExtra(IS_MYSELF, true)) {
			salaryNum = MemberInfo.getSharedInstance().getMember().getScholarShip();
		} else {
			salaryNum = getIntent().getStringExtra(SALARY_NUM);
		}
		loadingDialog = new LoadingDialog(this, "");
	}

	@Override
	protected void initView() {
		hintView = (TextView) findViewById(R.id.hint_view);
		withdrawButton = (TextView) findViewById(R.id.withdraw_button);
		salaryNumText = (TextView) findViewById(R.id.salary_num_text);
		salaryNumText.setText(salaryNum);
		recordList = (BListView) findViewById(R.id.record_list);
	}
	
	@Override
	protected void initEvent() {
		findViewById(R.id.back_button).setOnClickListener(new MySalaryBackClickListener(this));
		withdrawButton.setOnClickListener(new MySalaryWithdrawClickListener(this));
		recordList.setOnScrollBottomListener(new MySalaryLoadMoreListener(this));
	}
	
	@Override
	protected void doBusiness() {
		super.doBusiness();
		// For another member, no records are loaded, withdraw is hidden and the gold page's hint
		// text is shown.
		if (getIntent().getBooleanExtra(IS_MYSELF, true)) {
			requestRecords();
		} else {
			withdrawButton.setVisibility(View.GONE);
			hintView.setText(R.string.my_gold_des2);
		}
	}
	
	/**
	 * The adapter is created once over records; later pages only notify it.
	 */
	final void refreshRecordList() {
		if (recordAdapter == null) {
			recordAdapter = new MySalaryRecordAdapter(this, records);
			recordList.setAdapter(recordAdapter);
		} else {
			recordAdapter.notifyDataSetChanged();
		}
	}
	
	final void requestRecords() {
		synchronized (isLoading) {
			if (isLoading) return;
			isLoading = true;
		}
		loadingDialog.show();
		// Type "2" selects scholarship records; the gold page passes "1".
		UserByNet.getConsumeRecord(pageIndex, "2", new MySalaryRecordCallback(this));
	}

	static final class MySalaryBackClickListener implements View.OnClickListener {
		private final MySalaryActivity activity;

		MySalaryBackClickListener(MySalaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * Opens the earnings page, where exchanging and withdrawing are done.
	 */
	static final class MySalaryWithdrawClickListener implements View.OnClickListener {
		private final MySalaryActivity activity;

		MySalaryWithdrawClickListener(MySalaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, MyBenefitActivityNew.class));
		}
	}

	static final class MySalaryLoadMoreListener implements BListView.OnScrollBottomListener {
		private final MySalaryActivity activity;

		MySalaryLoadMoreListener(MySalaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollBottom() {
			// Pages only while more records may exist and only on the member's own page.
			if (activity.hasMore && activity.getIntent().getBooleanExtra(IS_MYSELF, true)) {
				activity.requestRecords();
			}
		}
	}

	/**
	 * Appends a page of records; an empty page ends the paging.
	 */
	static final class MySalaryRecordCallback implements RequestListener {
		private final MySalaryActivity activity;

		MySalaryRecordCallback(MySalaryActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// Reset first, so a refused answer still allows a retry on the next scroll.
			activity.loadingDialog.dismiss();
			activity.isLoading = false;
			if (object.optInt("code") != 200) {
				activity.showToastShort(object.optString("message"));
				return;
			}
			// A missing "data" array parses to null, which counts as an empty page and stops
			// paging.
			List<SendGiftRecord> page = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
					new TypeToken<List<SendGiftRecord>>() {
					}.getType());
			if (page != null && page.size() > 0) {
				activity.records.addAll(page);
				activity.pageIndex++;
			} else {
				activity.hasMore = false;
			}
			activity.refreshRecordList();
		}

		@Override
		public void onFail(String error) {
			activity.loadingDialog.dismiss();
			activity.isLoading = false;
			activity.showToastShort(R.string.network_error);
		}
	}

	/** The same rows as the gold page's records. */
	static final class MySalaryRecordAdapter extends MyGoldActivity.MyGoldRecordAdapter {
		MySalaryRecordAdapter(Context context, List<SendGiftRecord> list) {
			super(context, list);
		}
	}
}
