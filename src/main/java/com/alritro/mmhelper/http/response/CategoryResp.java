/*
 * Response whose data holds the category list; whether the call succeeded is read from BaseResp's
 * code, not from this field.
 */
package com.alritro.mmhelper.http.response;

import com.alritro.mmhelper.http.response.base.BaseResp;
import com.alritro.mmhelper.http.response.eneity.CategoryInfo;

public class CategoryResp extends BaseResp {

    public CategoryInfo data;

    @Override
    public String toString() {
        return super.toString() + "CategoryResp{" +
                "data=" + data +
                '}';
    }
}
