/*
 * One category, holding its code, name and viewPic as strings kept as received.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;

public class Category implements Serializable {
    public String code;
    public String name;
    public String viewPic;

    @Override
    public String toString() {
        return "Category{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", viewPic='" + viewPic + '\'' +
                '}';
    }
}
