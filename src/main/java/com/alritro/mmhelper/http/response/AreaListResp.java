/*
 * Response carrying the area list as an ArrayList of Area roots, each of which may nest further
 * areas in its nodes; toString puts BaseResp's code and message first.
 */
package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.Area;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaListResp extends BaseResp implements Serializable {
    public ArrayList<Area> data;

    @Override
    public String toString() {
        return super.toString() + "AreaListResp{" +
                "data=" + data +
                '}';
    }
}
