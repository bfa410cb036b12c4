/*
 * Shows a sticker message in the chat list as plain text: the holder builds its own TextView
 * inside the base holder's content container and fills it from the message's StickerAttachment on
 * each bind.
 */
package com.netease.nim.mmhelper.MsgViewHolder;

import android.widget.TextView;

import com.netease.nim.mmhelper.attachment.StickerAttachment;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;

/** Shows a sticker message as its name in brackets. */
public class MsgViewHolderSticker extends MsgViewHolderBase {
    private TextView stickerView;

    @Override
    protected int getContentResId() {
        // No layout resource is used; the view is created in inflateContentView instead.
        return 0;
    }

    @Override
    protected void inflateContentView() {
        stickerView = new TextView(context);
        contentContainer.addView(stickerView);
    }

    @Override
    protected void bindContentView() {
        StickerAttachment sticker = (StickerAttachment) message.getAttachment();
        stickerView.setText("[" + sticker.getChartlet() + "]");
    }
}
