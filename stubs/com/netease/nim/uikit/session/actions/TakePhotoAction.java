// Stand-in for the NetEase IM UI kit: takes a photo with the camera app and sends it.
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;
import java.io.FileOutputStream;

public class TakePhotoAction extends BaseAction {
    public TakePhotoAction() {
        super(0, 0);
    }

    @Override
    public void onClick() {
        getActivity().startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), makeRequestCode(1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail Bitmap under "data",
        // so this stub sends a thumbnail rather than a full-size photo.
        Object photo = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        if (!(photo instanceof Bitmap)) {
            return;
        }
        File file = new File(getActivity().getCacheDir(), "nim_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            return;
        }
        sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName()));
    }
}
