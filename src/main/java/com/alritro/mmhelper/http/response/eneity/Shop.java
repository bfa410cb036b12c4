/*
 * Serializable shop record: the id, name, area name, address, main picture and state as strings,
 * the region ids as ints, an stype string and a float distance.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;

public class Shop implements Serializable {
    public String shopId;
    public String name;
    public String areaName;
    public String addr;
    public String mainPic;
    public String state;
    public int provinceId;
    public int cityId;
    /**
     * The region ids here are ints, unlike the string ids in Address, so matching the two needs a
     * conversion.
     */
    public int countyId;

    public String stype;
    /**
     * distance defaults to 0.0 when it is never assigned.
     */
    public float  distance;

    @Override
    public String toString() {
        return "Shop{" +
                "shopId='" + shopId + '\'' +
                ", name='" + name + '\'' +
                ", areaName='" + areaName + '\'' +
                ", addr='" + addr + '\'' +
                ", mainPic='" + mainPic + '\'' +
                ", state='" + state + '\'' +
                ", provinceId=" + provinceId +
                ", cityId=" + cityId +
                ", countyId=" + countyId +
                ", stype='" + stype + '\'' +
                ", distance=" + distance +
                '}';
    }
}
