/*
 * Describes one gift with an int image id, a name, an int count and a unit, set through the
 * four-argument constructor or the setters; the class is not Serializable.
 */
package com.alritro.mmhelper.common.model;

public class GiftInfo {
    private int imgId;
    private String giftName;
    private int acerCount;
    private String giftUnit;
    /**
     * The no-argument constructor leaves imgId and acerCount at 0 and both strings null, so a zero
     * imgId may simply mean the value was never set.
     */
    public GiftInfo(){}
    public GiftInfo(int imgId,String giftName,int acerCount,String giftUnit){
        this.imgId = imgId;
        this.giftName = giftName;
        this.acerCount = acerCount;
        this.giftUnit = giftUnit;
    }
    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getAcerCount() {
        return acerCount;
    }

    public void setAcerCount(int acerCount) {
        this.acerCount = acerCount;
    }

    public String getGiftUnit() {
        return giftUnit;
    }

    public void setGiftUnit(String giftUnit) {
        this.giftUnit = giftUnit;
    }
}
