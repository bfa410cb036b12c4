// Stand-in for the NetEase IM UI kit: base of the app's views of custom messages in a chat (sender name above the content).
package com.netease.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    /** The whole row. */
    protected View view;
    /** Holds the content: the layout of getContentResId, or views added in inflateContentView. */
    protected FrameLayout contentContainer;

    /** A layout inflated into contentContainer, or 0. */
    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected boolean isReceivedMessage() {
        return !message.getFromAccount().equals(NimUIKit.getAccount());
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    public View getView(Context context, IMMessage message) {
        this.context = context;
        this.message = message;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(isReceivedMessage() ? Gravity.START : Gravity.END);
        row.setPadding(24, 12, 24, 12);
        TextView name = new TextView(context);
        name.setText(UserInfoHelper.getUserTitleName(message.getFromAccount(), SessionTypeEnum.P2P));
        row.addView(name);
        contentContainer = new FrameLayout(context);
        row.addView(contentContainer);
        view = row;
        if (getContentResId() != 0) {
            View.inflate(context, getContentResId(), contentContainer);
        }
        inflateContentView();
        bindContentView();
        row.setTag(this);
        return row;
    }

    /** Called by the message list when the row is tapped. */
    public void click() {
        onItemClick();
    }
}
