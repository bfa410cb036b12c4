/*
 * Serializable recipient address record: the region as id and name pairs for province, city and
 * county, plus the street detail, recipient, phone, coordinates and a default flag.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;

public class Address implements Serializable {
    public String passId;//通行id
    public String addressId;//收件地址id
    public String provinceId;//省份id
    public String province;//省份名称
    public String cityId;//城市id
    public String city;//城市名称
    public String countyId;//区县id
    public String county;//区县名称
    public String addressDetail;//详细地址
    public String username;//收件人姓名
    public String mobileno;//联系电话
    /**
     * Coordinates arrive as strings, so any numeric use needs parsing first.
     */
    public String lng;//经度
    public String lat;//纬度
    public String def;//是否是默认地址 1=是

    @Override
    public String toString() {
        return "Address{" +
                "passId='" + passId + '\'' +
                ", addressId='" + addressId + '\'' +
                ", provinceId='" + provinceId + '\'' +
                ", province='" + province + '\'' +
                ", cityId='" + cityId + '\'' +
                ", city='" + city + '\'' +
                ", countyId='" + countyId + '\'' +
                ", county='" + county + '\'' +
                ", addressDetail='" + addressDetail + '\'' +
                ", username='" + username + '\'' +
                ", mobileno='" + mobileno + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", def='" + def + '\'' +
                '}';
    }

    /**
     * Only the exact string "1" counts as default, so "0", "true" or a null def all give false;
     * putting the constant first keeps a null def from throwing.
     */
    public boolean isDefAddress() {
        return "1".equals(def);
    }
}
