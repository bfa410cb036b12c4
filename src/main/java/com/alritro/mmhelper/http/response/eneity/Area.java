/*
 * Tree node for a region: each Area has its codes, name and order value as strings, and holds
 * child areas in nodes, nesting as deep as the data goes.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * "id":"485","areaCode":"110100","areaName":"北京市","pcode":"110000","seqno":"1","nodes":[]
 */
public class Area implements Serializable {
    /**
     * The string fields start as "", so toString and getPickerViewText give "" rather than null
     * when a field is never assigned; nodes has no such default and may stay null.
     */
    public String id = "";
    public String areaCode = "";
    public String areaName = "";
    public String pcode = "";
    public String seqno = "";
    public ArrayList<Area> nodes;

    @Override
    public String toString() {
        return "Area{" +
                "id='" + id + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", areaName='" + areaName + '\'' +
                ", pcode='" + pcode + '\'' +
                ", seqno='" + seqno + '\'' +
                ", nodes=" + nodes +
                '}';
    }

    /**
     * Returns the display text for this area, which is areaName unchanged.
     */
    public String getPickerViewText() {
        return areaName;
    }
}
