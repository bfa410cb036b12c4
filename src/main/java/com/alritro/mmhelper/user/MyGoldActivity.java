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

/**
 * Shows a gold balance. Only for the signed-in member does it also page through consume records of
 * type "1".
 */
public class MyGoldActivity extends BaseActivity {
	
	public final static String GOLD_NUM = "mGoldNum";
	public final static String IS_MYSELF = "isMySelf";
	
	private BListView recordList;
	private TextView withdrawButton, goldNumText, hintView;
	private MyGoldRecordAdapter recordAdapter;
	
	private String goldNum;
	LoadingDialog loadingDialog;
	
	// 金币记录数据
	List<SendGiftRecord> records = new ArrayList<SendGiftRecord>();
	
	int pageIndex = 1;
	boolean hasMore = true;
	Boolean isLoading = false;
	
	@Override
	protected void initData() {
		super.initData();
		// A missing IS_MYSELF extra counts as true, so the balance comes from the shared member's
		// points. Otherwise it comes from the GOLD_NUM extra.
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
		if (getIntent().getBooleanExtra(IS_MYSELF, true)) {
			requestRecords();
		} else {
			// Another member's page requests no records. It also hides withdrawing and shows the
			// alternate hint.
			withdrawButton.setVisibility(View.GONE);
			hintView.setText(R.string.my_gold_des2);
		}
	}
	
	/**
	 * While isLoading is true, further calls return before showing the dialog or starting another
	 * page request.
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
	 * The adapter is created once, on the first call. Later pages only notify it of changes.
	 */
	final void refreshList() {
		if (recordAdapter == null) {
			recordAdapter = new MyGoldRecordAdapter(this, records);
			recordList.setAdapter(recordAdapter);
		} else {
			recordAdapter.notifyDataSetChanged();
		}
	}
	
}
