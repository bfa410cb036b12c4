// Stand-in for the NetEase IM UI kit: picks a video and sends it.
package com.netease.nim.uikit.session.actions;

import android.content.Intent;

import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

public class VideoAction extends BaseAction {
    public VideoAction() {
        super(0, 0);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("video/*");
        getActivity().startActivityForResult(intent, makeRequestCode(1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = copyPicked(resultCode, data, ".mp4");
        if (file != null) {
            // Duration, width and height are fixed at 0 here instead of being read from the picked
            // video.
            sendMessage(MessageBuilder.createVideoMessage(getAccount(), getSessionType(), file, 0, 0, 0, file.getName()));
        }
    }
}
