/*
 * Shows a gold count and, on the member's own page, a paged list of gold records. initData picks
 * the count from the shared MemberInfo member or from the GOLD_NUM extra, and it creates
 * loadingDialog; initView shows the count and requestRecords shows the dialog, so initData has to
 * run before both. requestRecords asks UserByNet.getConsumeRecord for page pageIndex with type
 * "1". MyGoldRecordCallback appends each page to records, which the adapter reads directly.
 * pageIndex, hasMore and isLoading are shared by requestRecords, the scroll-bottom listener and
 * the callback, and together they keep one request in flight and stop paging after an empty page.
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
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.alritro.mmhelper.http.base.RequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;

public class MyGoldActivity extends BaseActivity {
	
	/**
	 * Extra holding the count as a String; it is read only when IS_MYSELF is false.
	 */
	public final static String GOLD_NUM = "mGoldNum";
	/**
	 * Extra that defaults to true when absent, so a plain Intent opens the member's own page;
	 * initData, doBusiness and the load-more listener all read it.
	 */
	public final static String IS_MYSELF = "isMySelf";
	
	private BListView recordList;
	private TextView withdrawButton, goldNumText, hintView;
	private MyGoldRecordAdapter recordAdapter;
	
	private String goldNum;
	LoadingDialog loadingDialog;
	
	// 金币记录数据
	List<SendGiftRecord> records = new ArrayList<SendGiftRecord>();
	
	/**
	 * Next page to request, starting at 1; it advances only after a non-empty page arrives, so a
	 * failed or refused request retries the same page.
	 */
	int pageIndex = 1;
	/**
	 * Cleared by the first empty page; after that, scrolling to the bottom requests nothing.
	 */
	boolean hasMore = true;
	/**
	 * True from requestRecords until the callback's onSuccess or onFail resets it; while it is
	 * true, further calls to requestRecords return at once.
	 */
	Boolean isLoading = false;
	
	@Override
	protected void initData() {
		super.initData();
		if (getIntent().getBooleanExtra(IS_MYSELF, true)) {
			goldNum = MemberInfo.getSharedInstance().getMember().getPoint();
		} else {
			goldNum = getIntent().getStringExtra(GOLD_NUM);
		}
		loadingDialog = new LoadingDialog(this, "");
	}

	@Override
	protected int bindView() {
		return R.layout.activity_my_gold;
	}

	@Override
	protected void initView() {
		
		hintView = (TextView) findViewById(R.id.hint_view);
		
		goldNumText = (TextView) findViewById(R.id.gold_num_text);
		goldNumText.setText(goldNum);
		
		withdrawButton = (TextView) findViewById(R.id.withdraw_button);
		
		recordList = (BListView) findViewById(R.id.gold_record_list);
		
	}

	@Override
	protected void initEvent() {
		
		findViewById(R.id.back_button).setOnClickListener(new MyGoldBackClickListener(this));
		
		withdrawButton.setOnClickListener(new MyGoldWithdrawClickListener(this));
		
		recordList.setOnScrollBottomListener(new MyGoldLoadMoreListener(this));
		
	}

	@Override
	protected void doBusiness() {
		super.doBusiness();
		// For another member's page, no records are loaded, the withdraw button is hidden and the
		// hint text is swapped.
		if (getIntent().getBooleanExtra(IS_MYSELF, true)) {
			requestRecords();
		} else {
			withdrawButton.setVisibility(View.GONE);
			hintView.setText(R.string.my_gold_des2);
		}
	}
	
	/**
	 * Example: the first call requests page 1; if 10 records come back, pageIndex becomes 2 and
	 * the next scroll to the bottom asks for page 2.
	 */
	final void requestRecords() {
		synchronized (isLoading) {
			if (isLoading) return;
			isLoading = true;
		}
		loadingDialog.show();
		UserByNet.getConsumeRecord(pageIndex, "1", new MyGoldRecordCallback(this));
	}
	
	/**
	 * The adapter is built once over the shared records list, so later pages only need a notify to
	 * appear.
	 */
	final void refreshList() {
		if (recordAdapter == null) {
			recordAdapter = new MyGoldRecordAdapter(this, records);
			recordList.setAdapter(recordAdapter);
		} else {
			recordAdapter.notifyDataSetChanged();
		}
	}
	

	static final class MyGoldBackClickListener implements View.OnClickListener {
		private final MyGoldActivity activity;

		MyGoldBackClickListener(MyGoldActivity activity) {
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
	static final class MyGoldWithdrawClickListener implements View.OnClickListener {
		private final MyGoldActivity activity;

		MyGoldWithdrawClickListener(MyGoldActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, MyBenefitActivityNew.class));
		}
	}

	static final class MyGoldLoadMoreListener implements BListView.OnScrollBottomListener {
		private final MyGoldActivity activity;

		MyGoldLoadMoreListener(MyGoldActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollBottom() {
			// Both checks are needed: paging must not be over, and records are only loaded for the
			// member's own page.
			if (activity.hasMore && activity.getIntent().getBooleanExtra(IS_MYSELF, true)) {
				activity.requestRecords();
			}
		}
	}

	/**
	 * Appends a page of records; an empty page ends the paging.
	 */
	static final class MyGoldRecordCallback implements RequestListener {
		private final MyGoldActivity activity;

		MyGoldRecordCallback(MyGoldActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject object) {
			// The dialog and the flag are reset before the code check, so a refused answer still
			// lets the next scroll retry.
			activity.loadingDialog.dismiss();
			activity.isLoading = false;
			// A non-200 code shows the server message and leaves pageIndex and hasMore as they
			// were.
			if (object.optInt("code") != 200) {
				activity.showToastShort(object.optString("message"));
				return;
			}
			// A missing "data" array becomes the text "null", which Gson parses to null; that
			// counts as an empty page and ends paging.
			List<SendGiftRecord> page = new Gson().fromJson(String.valueOf(object.optJSONArray("data")),
					new TypeToken<List<SendGiftRecord>>() {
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
			activity.isLoading = false;
			activity.showToastShort(R.string.network_error);
		}
	}

	/**
	 * Left non-final so MySalaryActivity can reuse it. Each row uses the platform two-line item:
	 * the first line is the nickname, two spaces, then the count; the second line is the pay time.
	 */
	static class MyGoldRecordAdapter extends BaseAdapter {
		private final Context context;
		private final List<SendGiftRecord> list;

		MyGoldRecordAdapter(Context context, List<SendGiftRecord> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows keep their inflated layout and only get new text.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
			}
			SendGiftRecord item = list.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getNickName() + "  " + item.getCount());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getPayTime());
			return convertView;
		}
	}
}
