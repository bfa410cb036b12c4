// Stand-in for the NetEase IM UI kit: the chat input (text, send, action row), built in code at the end of the root view.
package com.netease.nim.uikit.session.module.input;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.util.List;

public class InputPanel {
    /** Tag of the panel's view, so the message list goes above it. */
    public static final String TAG = "nim_input_panel";

    private final Container container;
    private final List<BaseAction> actions;
    private final EditText input;
    private final LinearLayout actionRow;

    /** view: the screen's root; the panel is added at its end (a vertical LinearLayout puts it at the bottom). */
    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.actions = actions;
        Context context = container.activity;
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setTag(TAG);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!collapse(true)) {
                    actionRow.setVisibility(View.VISIBLE);
                    InputPanel.this.container.proxy.onInputPanelExpand();
                }
            }
        });
        bar.addView(more);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send);
        panel.addView(bar);
        actionRow = new LinearLayout(context);
        actionRow.setVisibility(View.GONE);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            action.setContainer(container);
            action.setIndex(i);
            Button button = new Button(context);
            button.setText(action.getTitleId() != 0 ? context.getString(action.getTitleId()) : action.getClass().getSimpleName().replace("Action", ""));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionRow.addView(button);
        }
        panel.addView(actionRow);
        ((ViewGroup) view).addView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The actions come through the constructor; nothing else of a customization concerns the input. */
    public void setCustomization(SessionCustomization customization) {
    }

    private void sendText() {
        String text = input.getText().toString().trim();
        if (text.length() > 0 && container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text))) {
            input.setText("");
        }
    }

    /** Hides the action row and the keyboard; true if the row was shown. */
    public boolean collapse(boolean immediately) {
        boolean expanded = actionRow.getVisibility() == View.VISIBLE;
        actionRow.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        return expanded;
    }

    public void onPause() {
    }

    public boolean isRecording() {
        return false;
    }

    /** Hands a result to the action whose makeRequestCode made the request code. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
