/*
 * One page of banners, plus the optional content lists described on that field.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerData implements Serializable {
    public int pageNo;
    public int pageSize;
    public ArrayList<Banner> datas;
    /** With withContent=1: element 0 lists the banner image URLs, element 1 their links. */
    public List<List<String>> content;

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this object.
     */
    public List<List<String>> getContent() {
        return content;
    }

    /**
     * The text covers the page fields and datas but leaves out content.
     */
    @Override
    public String toString() {
        return "BannerData{" +
                "pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", datas=" + datas +
                '}';
    }
}
