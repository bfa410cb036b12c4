/*
 * Holds one banner advertisement record as public string fields, with a toString for logging.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;

public class CreditMallAD implements Serializable {
    public String id;
    public String imgUrl;
    public String imgHref;
    public String imgIndex;

    @Override
    public String toString() {
        return "CreditMallAD{" +
                "id='" + id + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgHref='" + imgHref + '\'' +
                ", imgIndex='" + imgIndex + '\'' +
                '}';
    }

    /**
     * Returns imgUrl unchanged; imgHref is not consulted, and a null imgUrl yields null.
     */
    public String getBannerUrl(){
        return imgUrl;
    }
}
