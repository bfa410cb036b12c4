/*
 * Public-field result holder: an int code, a message and a list of CityInfo entries.
 */
package com.alritro.mmhelper.common.model;

import java.util.List;

public class PlaceResult {
    public int code;
    public String message;
    public List<CityInfo> data;
}
