// Stand-in for the NetEase IM UI kit: the messages of the session as a list built in code, above the input panel.
package com.netease.nim.uikit.session.module.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionEventListener;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

public class MessageListPanel {
    private final Container container;
    private final ListView listView;
    private final List<IMMessage> items = new ArrayList<IMMessage>();
    private final Adapter adapter = new Adapter();

    public MessageListPanel(Container container, View rootView, boolean recordOnly, boolean remote) {
        this.container = container;
        listView = new ListView(container.activity);
        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        NimUIKit.showsUsers(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked(view, items.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                IMMessage message = items.get(position);
                if (listener == null || !MessageListPanel.this.container.proxy.isLongClickEnabled() || !received(message)) {
                    return false;
                }
                // This stub calls onAvatarLongClicked when any part of a received message's row is
                // long-pressed, unlike the NetEase UI kit, which calls it from a long press on the
                // sender's avatar.
                listener.onAvatarLongClicked(MessageListPanel.this.container.activity, message);
                return true;
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MessageListPanel.this.container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
        ViewGroup root = (ViewGroup) rootView;
        View input = root.findViewWithTag(InputPanel.TAG);
        int index = input == null || input.getParent() != root ? root.getChildCount() : root.indexOfChild(input);
        root.addView(listView, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        refreshMessageList();
    }

    public void setChattingBackground(String uri, int color) {
        if (uri != null) {
            try {
                listView.setBackground(Drawable.createFromStream(container.activity.getContentResolver().openInputStream(Uri.parse(uri)), uri));
            } catch (Exception e) {
                // no background then
            }
        } else if (color != 0) {
            listView.setBackgroundColor(color);
        }
    }

    /** Reloads the whole session from the message store. */
    public void refreshMessageList() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_NEW, Integer.MAX_VALUE, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (result != null) {
                            items.clear();
                            items.addAll(result);
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                    }
                });
    }

    public void onResume() {
        refreshMessageList();
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Adds those of this session not shown yet. */
    public void onIncomingMessage(List<IMMessage> messages) {
        if (messages != null) {
            for (IMMessage message : messages) {
                if (container.account.equals(message.getSessionId()) && message.getSessionType() == container.sessionType) {
                    add(message);
                }
            }
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void onMsgSend(IMMessage message) {
        add(message);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    public void scrollToBottom() {
        listView.setSelection(adapter.getCount() - 1);
    }

    /** Tells the other side that the session is read up to its last message. */
    public void sendReceipt() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (received(items.get(i))) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, items.get(i));
                return;
            }
        }
    }

    /** Shows which sent messages the other side has read. */
    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    private void add(IMMessage message) {
        for (IMMessage item : items) {
            if (item.getUuid().equals(message.getUuid())) {
                return;
            }
        }
        items.add(message);
    }

    private static boolean received(IMMessage message) {
        return !message.getFromAccount().equals(NimUIKit.getAccount());
    }

    private void clicked(View view, IMMessage message) {
        if (view.getTag() instanceof MsgViewHolderBase) {
            ((MsgViewHolderBase) view.getTag()).click();
        } else if (message.getAttachment() instanceof LocationAttachment && NimUIKit.getLocationProvider() != null) {
            LocationAttachment place = (LocationAttachment) message.getAttachment();
            NimUIKit.getLocationProvider().openMap(container.activity, place.getLongitude(), place.getLatitude(), place.getAddress());
        } else if (received(message) && NimUIKit.getSessionListener() != null) {
            // This stub calls onAvatarClicked on a tap anywhere in a received row that has no view
            // holder and no location, unlike the UI kit, which calls it on a tap on the avatar.
            NimUIKit.getSessionListener().onAvatarClicked(container.activity, message);
        }
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** Rows of the app's view holders are not recycled. */
        @Override
        public int getItemViewType(int position) {
            return holderClass(items.get(position)) == null ? 0 : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IMMessage message = items.get(position);
            Context context = container.activity;
            Class<? extends MsgViewHolderBase> holder = holderClass(message);
            if (holder != null) {
                try {
                    return holder.newInstance().getView(context, message);
                } catch (Exception e) {
                    throw new IllegalStateException("cannot make " + holder, e);
                }
            }
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            boolean mine = !received(message);
            row.setGravity(mine ? Gravity.END : Gravity.START);
            row.setPadding(24, 12, 24, 12);
            row.setText(UserInfoHelper.getUserTitleName(message.getFromAccount(), SessionTypeEnum.P2P) + ": " + message.getContent()
                    + (mine && message.isRemoteRead() ? "  已读" : ""));
            return row;
        }

        private Class<? extends MsgViewHolderBase> holderClass(IMMessage message) {
            return message.getAttachment() == null ? null : NimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
        }
    }
}
