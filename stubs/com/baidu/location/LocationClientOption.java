// Stand-in for the Baidu location SDK: options of a location client (the address is left out unless asked for).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int span) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }
}
