/*
 * Wrapper around the category list with no page fields; toString hands off to the list's own text.
 */
package com.alritro.mmhelper.http.response.eneity;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo implements Serializable {
    public ArrayList<Category> datas;

    @Override
    public String toString() {
        return "CategoryInfo{" +
                "datas=" + datas +
                '}';
    }
}
