/*
 * Holds one displayed goods item as four strings with pass-through accessors; unlike most beans in
 * this package, it is not Serializable.
 */
package com.alritro.mmhelper.common.model;

/**
 * 商品展示
 *
 */
public class GoodsInfo {
    private String name;//商品名
    private String desc;//商品描述
    /**
     * Price and sales count are strings, so sorting them as text puts "10" before "9".
     */
    private String price;//商品价格
    private String saleNum;//月销量

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return this.desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSaleNum() {
        return this.saleNum;
    }

    public void setSaleNum(String saleNum) {
        this.saleNum = saleNum;
    }
}
