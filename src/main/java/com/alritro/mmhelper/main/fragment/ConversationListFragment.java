/*
 * Shows the recent-contacts list from the messaging service and reloads it on resume and when
 * MainActivity calls refresh. A tap opens a chat or the notice list; a long press opens a delete
 * dialog. The inited flag is cleared when the view is inflated and set once initViews has bound
 * the adapter, so refresh does nothing before the views exist. recentContacts is shared with the
 * adapter, so every change is made in place and followed by notifyDataSetChanged.
 */
package com.alritro.mmhelper.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TAdapterDelegate;
import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.recent.viewholder.CommonRecentViewHolder;
import com.netease.nim.uikit.recent.viewholder.RecentContactAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.chat.ChatActivity;
import com.alritro.mmhelper.chat.NoticeListActivity;
import com.alritro.mmhelper.common.util.EmptyListUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TAdapterDelegate {
	//Views
	private ListView listView;
	private View networkTipView;
	private TextView tipTextView;
	 /**
	  * Bound to recentContacts by reference.
	  */
	 RecentContactAdapter adapter;
	private boolean inited;
	//data
	List<RecentContact> recentContacts = new ArrayList<>();
	/**
	 * True until the first refresh after the views exist; that refresh reveals the list after 1000
	 * ms.
	 */
	private boolean firstLoad = true;
	private CustomAlertDialog longPressDialog;
	/**
	 * Row of the latest long press; the reused dialog's delete action reads it when clicked.
	 */
	int selectedPosition;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		this.inited = false;
		return inflater.inflate(R.layout.fragment_conversationlist, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initViews();
	}
	
	private void initViews() {
		this.listView = (ListView)(this.getView().findViewById(R.id.consersationListLst));
		new EmptyListUtil(this.getView().findViewById(R.id.list_empty)).bindEmptyView(this.listView);
		this.networkTipView = this.getView().findViewById(R.id.net_status_layout);
		this.tipTextView = (TextView)(this.getView().findViewById(R.id.net_status_tip_label));
		this.adapter = new RecentContactAdapter(this.getActivity(), this.recentContacts, this);
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
		this.listView.setOnItemLongClickListener(this);
		// Set last, so refresh runs only once listView and adapter are ready.
		this.inited = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the list from the service.
		this.refresh();
	}
	
	public void refresh() {
		if (this.inited) {
			if (this.firstLoad) {
				this.firstLoad = false;
				// Only on the first load, the list view is made visible one second later through a
				// post on the main looper.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listView.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}
			
			// 查询最近联系人列表数据
			NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
				@Override
				public void onResult(int code, List<RecentContact> result, Throwable throwable) {
					// On an error or a null result the previous list stays on screen.
					if(throwable != null || result == null){
						return;
					}
					
					// Replaces the contents in place because the adapter holds this same list.
					recentContacts.clear();
					recentContacts.addAll(result);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	public void onNetStatusChange(boolean connected) {
		// Null until initViews has run; MainActivity calls this through delayed posts whenever the
		// connection status changes.
		if (this.networkTipView != null) {
			this.networkTipView.setVisibility(connected ? View.GONE : View.VISIBLE);
		}
		
	}

	/**
	 * There is one row type: every position uses CommonRecentViewHolder, and all rows are enabled.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
		return CommonRecentViewHolder.class;
	}

	@Override
	public boolean enabled(int position) {
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final RecentContact recent = recentContacts.get(position);
		// The contact with id "fbm_msg" opens the notice list; any other contact opens a chat.
		if(!"fbm_msg".equals(recent.getContactId())){
			ChatActivity.start(getActivity(), recent);
		}else{
			NoticeListActivity.start(getActivity(), recent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selectedPosition = position;
		// The dialog and its single delete item are built once and reused. The item reads
		// selectedPosition at click time, not a position captured here.
		if(longPressDialog == null){
			longPressDialog = new CustomAlertDialog(getActivity());
			longPressDialog.setCancelable(true);
			longPressDialog.setCanceledOnTouchOutside(true);
			longPressDialog.addItem(R.string.delchat, new CustomAlertDialog.onSeparateItemClickListener(){
				@Override
				public void onClick() {
					RecentContact recent = recentContacts.get(selectedPosition);
					// Deletes the contact in the service, then removes the same index locally
					// instead of querying again.
					NIMClient.getService(MsgService.class).deleteRecentContact(recent);
					recentContacts.remove(selectedPosition);
					adapter.notifyDataSetChanged();
				}
			});
		}
		longPressDialog.show();
		
		// Returning true consumes the long press, so no item click follows.
		return true;
	}
}
