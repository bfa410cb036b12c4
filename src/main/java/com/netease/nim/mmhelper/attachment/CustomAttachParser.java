/*
 * Turns stored attachment JSON back into attachment objects, the reverse of
 * StickerAttachment.toJson; only the sticker type is recognised.
 */
package com.netease.nim.mmhelper.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONObject;

/** Reads the app's custom attachments back from their JSON ({"type": …, "data": {…}}). */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JSONObject object = new JSONObject(attach);
            // Read before the type check, so a body without a data object fails for every type.
            JSONObject data = object.getJSONObject("data");
            if (object.getInt("type") == StickerAttachment.TYPE) {
                return new StickerAttachment(data.getString("catalog"), data.getString("chartlet"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unknown type, malformed JSON or a missing field all end here with null.
        return null;
    }
}
