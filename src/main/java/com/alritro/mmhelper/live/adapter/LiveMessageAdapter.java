/*
 * Shows chat room messages as list rows. Each row is inflated once, gets a TextView appended in
 * code, and keeps a MessageHolder in its tag. Every bind clears the text and then builds it from
 * the message at that position. updateData replaces the list and triggers a redraw.
 */
package com.alritro.mmhelper.live.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alritro.mmhelper.common.model.ChatRoomInfo;

import java.util.List;

public class LiveMessageAdapter extends BaseAdapter {
	
	private final int ownBubbleLayoutRes = 2131492892;
	private final int otherBubbleLayoutRes = 2131492895;
	private final int systemBubbleLayoutRes = 2131492894;
    private final int giftBubbleLayoutRes = 2131492891;
    private final int noticeBubbleLayoutRes = 2131492893;
	Context context;
	List<ChatRoomInfo> messages;

    public LiveMessageAdapter(Context context, List<ChatRoomInfo> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatRoomInfo getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // Passing the parent with false takes layout parameters from the list without
            // attaching the row, which the list does itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(com.alritro.mmhelper.R.layout.live_message_item, parent, false);
            MessageHolder holder = new MessageHolder(this);
            holder.initView(convertView);
            convertView.setTag(holder);
        }
        // Read back from the tag for new and recycled rows alike, so both follow the same
        // reset-then-fill path.
        MessageHolder holder = (MessageHolder) convertView.getTag();
        holder.initState();
        holder.fillData(position);
        return convertView;
    }

    public void updateData(List<ChatRoomInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * One chat row, a text added to the row layout: the sender's name in the accent colour, then
     * the text. Announcements show the text alone.
     */
    static final class MessageHolder {
        final LiveMessageAdapter adapter;
        TextView messageText;

        MessageHolder(LiveMessageAdapter adapter) {
            this.adapter = adapter;
        }

        void initView(View view) {
            // Added once per row to the inflated root, which must be a ViewGroup for the cast
            // below to work.
            messageText = new TextView(view.getContext());
            ((ViewGroup) view).addView(messageText);
        }

        void initState() {
            messageText.setText("");
        }

        void fillData(int position) {
            ChatRoomInfo info = adapter.getItem(position);
            // A null message becomes empty, so the result never contains the word null.
            String message = info.getMessage() == null ? "" : info.getMessage();
            // Type "-1" or a missing nickname means no name prefix is built.
            if ("-1".equals(info.getType()) || info.getNickname() == null) {
                messageText.setText(message);
                return;
            }
            // Type "1" separates with a colon and space, any other type with a single space:
            // nickname "Sam" and "hi" give "Sam: hi" or "Sam hi".
            String name = info.getNickname() + ("1".equals(info.getType()) ? ": " : " ");
            SpannableString text = new SpannableString(name + message);
            // The span ends at the name's length, so only the nickname and its separator are
            // coloured; for "Sam: " that is the first 5 characters.
            text.setSpan(new ForegroundColorSpan(adapter.context.getResources().getColor(
                    com.alritro.mmhelper.R.color.colorAccent)), 0, name.length(), 0);
            messageText.setText(text);
        }
    }
}
