/*
 * Holds a sticker's catalog and name and writes them as
 * {"type":3,"data":{"catalog":…,"chartlet":…}}, the form that CustomAttachParser reads back.
 */
package com.netease.nim.mmhelper.attachment;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/** A sticker sent in a chat: its catalog and its name within the catalog. */
public class StickerAttachment implements MsgAttachment {
    /**
     * Package-visible so the parser can match it; it must stay the same on both sides for stored
     * messages to be read back.
     */
    static final int TYPE = 3;
    private final String catalog;
    private final String chartlet;

    public StickerAttachment(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    @Override
    public String toJson(boolean send) {
        try {
            JSONObject data = new JSONObject().put("catalog", catalog).put("chartlet", chartlet);
            return new JSONObject().put("type", TYPE).put("data", data).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
