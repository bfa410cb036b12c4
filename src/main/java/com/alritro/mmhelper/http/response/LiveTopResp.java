package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.ContributeListItem;

import java.util.List;

/** The ladder (gift top) list: data.content holds its rows, highest first. */
public class LiveTopResp extends BaseResp {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<ContributeListItem> content;

        public List<ContributeListItem> getContent() {
            return content;
        }
    }
}
