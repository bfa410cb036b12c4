/*
 * One banner image with its id, position index and image URL, plus an Ext holding the type code,
 * link, title and content that go with it.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;

public class Banner implements Serializable {
    public int id;
    public int imgIndex;
    public String imgUrl;
    public Ext ext;

    @Override
    public String toString() {
        return "Banner{" +
                "id=" + id +
                ", imgIndex=" + imgIndex +
                ", imgUrl='" + imgUrl + '\'' +
                ", ext=" + ext +
                '}';
    }

    /**
     * Declared static, so it can be built and serialized without an outer Banner instance;
     * Banner's toString includes Ext's own text.
     */
    public static class Ext implements Serializable {
        public String type;//类型编码
        public String href;
        public String typeName;
        public String title;
        public String content;

        @Override
        public String toString() {
            return "Ext{" +
                    "content='" + content + '\'' +
                    "typeName='" + typeName + '\'' +
                    "title='" + title + '\'' +
                    ", type='" + type + '\'' +
                    ", href='" + href + '\'' +
                    '}';
        }
    }
}
