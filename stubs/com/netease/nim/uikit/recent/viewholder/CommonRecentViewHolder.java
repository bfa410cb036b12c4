// Stand-in for the NetEase IM UI kit: a recent session as text: name, unread count, last message, time.
package com.netease.nim.uikit.recent.viewholder;

import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.adapter.TViewHolder;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * Builds a recent-session row in code and fills it from a RecentContact: a bold name, an unread
 * count (shown as "99+" above 99, hidden at zero), a one-line last message and a relative time.
 */
public class CommonRecentViewHolder extends TViewHolder {
    private TextView name;
    private TextView unread;
    private TextView content;
    private TextView time;

    @Override
    protected View inflate() {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(32, 24, 32, 24);
        LinearLayout top = new LinearLayout(context);
        name = new TextView(context);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        top.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        unread = new TextView(context);
        top.addView(unread);
        row.addView(top);
        content = new TextView(context);
        content.setSingleLine(true);
        row.addView(content);
        time = new TextView(context);
        row.addView(time);
        return row;
    }

    @Override
    protected void refresh(Object item) {
        RecentContact recent = (RecentContact) item;
        name.setText(UserInfoHelper.getUserTitleName(recent.getContactId(), recent.getSessionType()));
        int count = recent.getUnreadCount();
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        content.setText(recent.getContent());
        time.setText(DateUtils.getRelativeTimeSpanString(recent.getTime()));
    }
}
