/*
 * Lists the stored messages of the one conversation passed in as a RecentContact. The list shown
 * is the messages list, which is shared by reference with NoticeListAdapter. doBusiness subscribes
 * to incoming-message broadcasts and runs the first load. Each load replaces the list's whole
 * contents through QueryMessagesCallback. A broadcast triggers a full reload only when it carries
 * a message from the "fbm_msg" session. Unread counts are cleared when the screen resumes and when
 * back is pressed.
 */
package com.alritro.mmhelper.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.alritro.mmhelper.R;
import com.alritro.mmhelper.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity {

	public static final String TAG = NoticeListActivity.class.getSimpleName();
	
	public final static String EXTRA_DATA_KEY_RECENT_CONTACT = TAG + ".EXTRA_DATA_KEY_RECENT_CONTACT";
	
	/**
	 * Every SDK call here reads this contact's id and session type, so the launch intent must
	 * carry this extra.
	 */
	RecentContact recentContact;
	
	ListView listView;
	
	/**
	 * The same list object is held by the adapter, so code here mutates it in place and then calls
	 * notifyDataSetChanged.
	 */
	List<IMMessage> messages;
	NoticeListAdapter adapter;
	
	/**
	 * Created lazily on the first long press and reused for later ones.
	 */
	CustomAlertDialog dialog;
	int selectedPosition;
	
	@Override
	protected int bindView() {
		return R.layout.activity_notice_list;
	}

	@Override
	protected void initData() {
		recentContact = (RecentContact) getIntent().getSerializableExtra(EXTRA_DATA_KEY_RECENT_CONTACT);
		messages = new ArrayList<>();
		adapter = new NoticeListAdapter(this, messages);
	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initEvent() {
		
		findViewById(R.id.back_button).setOnClickListener(new NoticeBackClickListener(this));
	
		listView.setOnItemClickListener(new ItemClickListener(this));
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
	}

	@Override
	protected void doBusiness() {
		super.doBusiness();
		
		registerBroadcast("NIM_BROADCAST_RECEIVE_MSG");
		
		loadMessages(false);
	}
	
	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		
		String action = intent.getAction();
		if ("NIM_BROADCAST_RECEIVE_MSG".equals(action)) {
			ArrayList<IMMessage> imMessages = (ArrayList<IMMessage>) intent.getSerializableExtra("NIM_KEY_RECEIVE_MSG_LIST");
			
			// Reloads only if at least one message in the batch has the "fbm_msg" session id. For
			// example, a batch of three peer messages and one "fbm_msg" message causes one reload,
			// while a batch with no "fbm_msg" message causes none.
			boolean hasFBM = false;
			for (IMMessage imMessage : imMessages) {
				if ("fbm_msg".equals(imMessage.getSessionId())) {
					hasFBM = true;
					break;
				}
			}
			
			if (hasFBM) {
				loadMessages(false);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing on every resume keeps the unread badge at zero for messages that arrived while
		// the screen was in the background.
		NIMClient.getService(MsgService.class).clearUnreadCount(recentContact.getContactId(), recentContact.getSessionType());
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super: it clears the unread count, then finishes 100 ms later through
		// BackPressRunnable.
		NIMClient.getService(MsgService.class).clearUnreadCount(recentContact.getContactId(), recentContact.getSessionType());
		getBaseHandler().postDelayed(new BackPressRunnable(this), 100);
	}
	
	final void loadMessages(boolean isLoadMore) {
		// The anchor is an empty message at time 0 and the direction is QUERY_NEW, so the query
		// reads this contact's history forward from the start, up to the limit passed as the third
		// argument.
		IMMessage anchor = MessageBuilder.createEmptyMessage(recentContact.getContactId(), recentContact.getSessionType(), 0);
		NIMClient.getService(MsgService.class)
			.queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, 1073741823, true)
			.setCallback(new QueryMessagesCallback(this, isLoadMore));
	}
	
	public static void start(final Context context, final RecentContact recentContact) {
		Intent intent = new Intent(context, NoticeListActivity.class);
		intent.putExtra(EXTRA_DATA_KEY_RECENT_CONTACT, recentContact);
		context.startActivity(intent);
	}

	static final class NoticeBackClickListener implements View.OnClickListener {
		final NoticeListActivity activity;

		NoticeBackClickListener(NoticeListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.onBackPressed();
		}
	}

	/** A notice is read in its row; a tap only marks the row as chosen. */
	static final class ItemClickListener implements AdapterView.OnItemClickListener {
		final NoticeListActivity activity;

		ItemClickListener(NoticeListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedPosition = position;
		}
	}

	/** A long press offers to delete the notices (the system notice conversation's history). */
	static final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		final NoticeListActivity activity;

		ItemLongClickListener(NoticeListActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			activity.selectedPosition = position;
			if (activity.dialog == null) {
				activity.dialog = new CustomAlertDialog(activity);
				activity.dialog.setCancelable(true);
				activity.dialog.setCanceledOnTouchOutside(true);
				// Confirming clears the stored history in the SDK, then empties the local list and
				// redraws without querying again.
				activity.dialog.addItem(R.string.delchat, new CustomAlertDialog.onSeparateItemClickListener() {
					@Override
					public void onClick() {
						NIMClient.getService(MsgService.class).clearChattingHistory(
								activity.recentContact.getContactId(), activity.recentContact.getSessionType());
						activity.messages.clear();
						activity.adapter.notifyDataSetChanged();
					}
				});
			}
			activity.dialog.show();
			return true;
		}
	}

	/** Replaces the shown notices with the queried ones, newest at the bottom. */
	static final class QueryMessagesCallback implements RequestCallback<List<IMMessage>> {
		final NoticeListActivity activity;
		final boolean isLoadMore;

		QueryMessagesCallback(NoticeListActivity activity, boolean isLoadMore) {
			this.activity = activity;
			this.isLoadMore = isLoadMore;
		}

		@Override
		public void onSuccess(List<IMMessage> result) {
			// The list is cleared before refilling, so a null result leaves it empty rather than
			// stale.
			activity.messages.clear();
			if (result != null) {
				activity.messages.addAll(result);
			}
			activity.adapter.notifyDataSetChanged();
			// Only a load that is not load-more, and that has at least one row, jumps to the last
			// row; for example, 12 messages select position 11.
			if (!isLoadMore && !activity.messages.isEmpty()) {
				activity.listView.setSelection(activity.messages.size() - 1);
			}
		}

		/**
		 * A failed or thrown query leaves the current list untouched.
		 */
		@Override
		public void onFailed(int code) {
		}

		@Override
		public void onException(Throwable exception) {
		}
	}

	static final class BackPressRunnable implements Runnable {
		final NoticeListActivity activity;

		BackPressRunnable(NoticeListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}
}
