// Stand-in for the NetEase IM UI kit: picks an image and sends it.
package com.netease.nim.uikit.session.actions;

import android.content.Intent;

import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

/**
 * Asks for any image via ACTION_GET_CONTENT and sends the copied file as an image message.
 */
public class AlbumAction extends BaseAction {
    public AlbumAction() {
        super(0, 0);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        getActivity().startActivityForResult(intent, makeRequestCode(1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = copyPicked(resultCode, data, ".jpg");
        if (file != null) {
            sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
        }
    }
}
