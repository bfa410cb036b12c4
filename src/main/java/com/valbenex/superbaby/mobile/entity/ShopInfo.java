package com.valbenex.superbaby.mobile.entity;

/**
 * One shop of a shop list; distance is in metres, isCollect "1" when the member saved it.
 */
public class ShopInfo {
	private String shopId;
	private String name;
	private String addr;
	private String mainPic;
	private String distance;
	private String isCollect;
	private String collectionId;

	public String getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public String getMainPic() {
		return mainPic;
	}

	public String getDistance() {
		return distance;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public String getCollectionId() {
		return collectionId;
	}
}
