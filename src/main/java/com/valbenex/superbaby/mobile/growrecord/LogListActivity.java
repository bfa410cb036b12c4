/*
 * Shows one month of the member's log timeline in an expandable list, with each group's datelogs
 * as its children. getHttpData loads the current month, the previous/next buttons step the shared
 * fyear/fmonth pair and call loadData, and the picker dialog jumps to a chosen month. All three
 * send the same query as request type 0, which OnHttpTaskComplete parses into arr. A receiver
 * reloads the current month on the delete or update broadcasts.
 */
package com.valbenex.superbaby.mobile.growrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valbenex.superbaby.mobile.R;
import com.valbenex.superbaby.mobile.adapter.LogListBaseExtAdapter;
import com.valbenex.superbaby.mobile.constant.Constant;
import com.valbenex.superbaby.mobile.entity.LogLevel1;
import com.valbenex.superbaby.mobile.entity.LogLevel3;
import com.valbenex.superbaby.mobile.entity.MemberInfo;
import com.alritro.mmhelper.common.activity.LoginActivity;
import com.valbenex.superbaby.mobile.net.NetGetAddress;
import com.valbenex.superbaby.mobile.root.RootActivity;
import com.valbenex.superbaby.mobile.root.RootApp;
import com.valbenex.superbaby.mobile.utils.DateTimePickerDialog;
import com.valbenex.superbaby.mobile.utils.IntentUtil;
import com.valbenex.superbaby.mobile.utils.JsonUtils;
import com.valbenex.superbaby.mobile.utils.NetWorkUtil;
import com.valbenex.superbaby.mobile.utils.ToastUtil;
import com.valbenex.superbaby.mobile.widget.CustomFontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**日志列表的成长记录页面*/
public class LogListActivity extends RootActivity implements ExpandableListView.OnChildClickListener {
	@ViewInject(R.id.expand_list)           
	private ExpandableListView expandList;//填写日志的列表
	@ViewInject(R.id.tv_dateSelector)
	private CustomFontTextView tv_time;//显示当前年月
	@ViewInject(R.id.tv_content)
	private CustomFontTextView tv_content;
	@ViewInject(R.id.ic_newWork_data)
	private RelativeLayout rl_network_title;//网络异常布局 view
	@ViewInject(R.id.tv_network_title)
	private TextView tv_network_content;//网络异常提示文字

	private LogListBaseExtAdapter adapter;// 适配器
	private MemberInfo info;
	private LogLevel1 log_result;
	private UpBroadCast broad =new UpBroadCast();
	private ArrayList<LogLevel3> arr = new ArrayList<LogLevel3>();
	private int pageNum=1;
	private String monthly;//查询的年月
	/**
	 * Zero until getHttpData or the picker sets them; the previous/next arithmetic starts from
	 * these values.
	 */
	private int fyear=0, fmonth=0;//用来显示按了向前、向后按钮时候的当前年月
	
	@Override
	public void setView() {
		setContentView(R.layout.log_list);
		// Both actions go to one receiver; this registration is balanced by the unregister in
		// onDestroy.
		IntentFilter finlter=new IntentFilter();
		finlter.addAction("com.valbenex.broadcastreceiverregister.dellog");
		finlter.addAction("com.valbenex.broadcastreceiverregister.updateloglist");
		registerReceiver(broad, finlter);
		info=RootApp.getMemberInfo(this);
	}

	@Override
	public void initDatas() {
		tv_content.setText("宝宝记");
		getHttpData();
	}
	/**获取 数据的接口*/
	public void getHttpData(){
		//查询出现在的时间。
		SimpleDateFormat data=new SimpleDateFormat("yyyy年MM月");
		String now_time=data.format(Calendar.getInstance().getTime());
		monthly=now_time;
		tv_time.setText(now_time);
		// With the pattern yyyy年MM月, splitting on 年 gives the year and "MM月", and splitting that
		// on 月 gives the two-digit month; e.g. "03月" yields "03", which Integer.valueOf turns into
		// 3 while the request keeps year+"03".
		String [] content=now_time.split("年");
		String [] yue=content[1].split("月");
		
		ArrayList<String> params=new ArrayList<String>();
		fyear=Integer.valueOf(content[0]);
		fmonth=Integer.valueOf(yue[0]);
		if (info != null) {
			params.add(info.getTokenid());
			params.add(content[0]+yue[0]);
			// Offline only shows the network banner and sends nothing, so the list keeps its old
			// rows.
			if (!NetWorkUtil.checkNet(this)) {
				rl_network_title.setVisibility(View.VISIBLE);				
			} else {
				doRequest(NetGetAddress.getParams(pageNum,params, 9), Constant.HTTP_URL_HEAD+"timeline.qryMyTimeline.action?", "加载中...", 0, true);
			}
		}else{
			// No logged-in member: open login and close this screen instead of querying.
			IntentUtil.jump(this, LoginActivity.class);
			this.finish();
		}
	}
	
	@Override
	public void OnHttpTaskComplete(String result, int type) {
		switch (type) {
		case 0://默认
			// Old rows are cleared and the adapter notified before parsing, so a failed or non-200
			// reply still leaves the list empty.
			if (arr.size() > 0) {
				arr.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			log_result = JsonUtils.parseObjectJSON(result,
					LogLevel1.class);			
			if (log_result != null && log_result.code == 200) {
				arr.addAll(log_result.data.datas);
				if (log_result != null && log_result.data.datas.size() > 0) {						
					rl_network_title.setVisibility(View.GONE);
					// The adapter is created once over arr; later replies only notify it because
					// it shares the same list.
					if (adapter == null) {
						adapter = new LogListBaseExtAdapter(this,arr);
						expandList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					//设置为全部分组展开状态;
					for(int i=0;i<arr.size();i++){
						expandList.expandGroup(i,false);
					}
					expandList.setOnChildClickListener(this);
				}else{
					tv_network_content.setText("暂无数据");
					rl_network_title.setVisibility(View.VISIBLE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}else if (log_result != null){
				ToastUtil.show(this, log_result.message);
			}
			break;
		}
	}

	@Override
	public void OnHttpNetWork(String msg) {
		
	}

	@Override
	public void OnHttpFailure(String msg) {
		
	}
	@OnClick({R.id.rlTitle,R.id.ll_prvmonthly,R.id.tv_dateSelector,R.id.ll_nextmonthly,R.id.btn_add_Log})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlTitle:
			this.finish();
			break;
		case R.id.ll_prvmonthly://上一个月
			// Stepping back from month 1 wraps to month 12 of the previous year; months below 10
			// get a leading "0", so month 3 of year Y becomes Y+"03", the same six-digit form
			// getHttpData sends.
			if(fmonth-1==0){
				fyear=fyear-1;
				fmonth=12;
			}else{
				fmonth=fmonth-1;
			}
			String blank1="";
			if(fmonth<10){
				blank1="0";
			}
			monthly=fyear+blank1+fmonth;
			loadData(monthly);
			break;
		case R.id.tv_dateSelector://显示时间的textview
			showDialog();
			break;
		case R.id.ll_nextmonthly://下一个月
			// Past month 12 wraps to month 1 of the next year, padded the same way.
			if((fmonth+1)>12){
				fyear=fyear+1;
				fmonth=1;
			}else{
				fmonth=fmonth+1;
			}
			String blank="";
			if(fmonth<10){
				blank="0";
			}
			monthly=fyear+blank+fmonth;
			loadData(monthly);
			break;
		case R.id.btn_add_Log:
			IntentUtil.jump(this, WriteLogActivity.class);
			break;
		}
	}
	/**加载数据公共方法，传入要查询的年月。*/
	private void loadData(String targetTime){
		// Unlike getHttpData, this shows targetTime as given and reads the member without a null
		// check, so it needs a logged-in member.
		tv_time.setText(targetTime);//设置显示的时间		
		ArrayList<String> params = new ArrayList<String>();
		MemberInfo info = RootApp.getMemberInfo(this);
		params.add(info.getTokenid());
		params.add(targetTime);
		if (!NetWorkUtil.checkNet(this)) {
			rl_network_title.setVisibility(View.VISIBLE);
		} else {
			 doRequest(NetGetAddress.getParams(pageNum,params,9), Constant.HTTP_URL_HEAD+"timeline.qryMyTimeline.action?","加载中...", 0, true);
		}
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		Intent intnet=new Intent(this,Activity_LogList_Detail.class);
		// Positions index the last parsed log_result, which lines up with the adapter because arr
		// was filled from that same list; the entry id is passed as extra "id".
		intnet.putExtra("id", log_result.data.datas.get(groupPosition).datelogs.get(childPosition).id);
		startActivity(intnet);
		return false;
	}
	public void showDialog(){
		DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());
		dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {			
			@Override
			public void OnDateTimeSet(String targetTime) {
				monthly=targetTime;
				tv_time.setText(targetTime);
				// The chosen string is split on 年 and 月 like getHttpData's, so it must contain
				// both; fyear/fmonth are updated so later steps start from the picked month.
				String [] content=targetTime.split("年");
				String [] yue=content[1].split("月");
				ArrayList<String> params=new ArrayList<String>();
				MemberInfo info = RootApp.getMemberInfo(LogListActivity.this);
				params.add(info.getTokenid());
				params.add(content[0]+yue[0]);
				fyear=Integer.valueOf(content[0]);
				fmonth=Integer.valueOf(yue[0]);
				if (!NetWorkUtil.checkNet(LogListActivity.this)) {
					rl_network_title.setVisibility(View.VISIBLE);
				} else {
					doRequest(NetGetAddress.getParams(pageNum,params, 9), Constant.HTTP_URL_HEAD+"timeline.qryMyTimeline.action?", "加载中...", 0, true);
				}
			}			
		});
		dialog.show();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broad);
	}
	class UpBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions run the same reload, which resets the view to the current month rather
			// than the one being browsed.
			if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.dellog")){
				getHttpData();
			}else if(intent.getAction().equals("com.valbenex.broadcastreceiverregister.updateloglist")){
				getHttpData();
			}
		}
		
	}

}
