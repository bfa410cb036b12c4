// Stand-in for the Baidu location SDK: one location fix with its address.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    double latitude;
    double longitude;
    int locType;
    String province;
    String city;
    String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** TypeNetWorkLocation (161) on success. */
    public int getLocType() {
        return locType;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        // Built here from province, city and district alone, whereas the SDK returns the address
        // text given by its location service.
        return province == null ? null : province + (city.equals(province) ? "" : city) + district;
    }
}
