/*
 * Holds one member's profile, counters, balances and flags, mostly as strings, in public fields
 * whose getters and setters read and write those same fields. Direct field access and the
 * accessors therefore always see the same values. Three checks, isOfficial, isAnchor and isVIP,
 * turn string flags into booleans by exact comparison with "1". userPointChange is the only method
 * that computes anything: it does integer arithmetic on the string userPoint. No setter validates
 * or converts its input, so each field holds whatever was last written, null included.
 */
package com.alritro.mmhelper.common.model;

import java.io.Serializable;
import java.util.List;

public class Member implements Serializable {

	/**
	 * Java serialization compares this value when reading a stored Member. Data written under a
	 * different value is rejected with InvalidClassException, so change it only when old stored
	 * data should stop loading.
	 */
	public static final long serialVersionUID = 1L;
	/**
	 * String fields from here down start as null unless given a default below. Readers of these
	 * fields must allow for null.
	 */
	public String account;// 账号
	public String mobileno;// 电话号码
	public String nickname;// 昵称
	public String avatarPath;// 头像路径
	public String ubgPhoto; // 背景
	public String scholarShip;// 学位 学历
	public String birthday;// 生日
	public String sex;// 性别
	public String areaname;// 区域名
	public String memCard;// 会员名
	public String isdesign;
	public String rcode;
	public String state;
	public String stateDes;

	/**
	 * The int fields here start at 0 when never set, so a missing count reads as zero, not as
	 * unknown.
	 */
	public int babyInt;
	public int concern;// 关注数量
	public int fans;// 粉丝数量
	public int pregnantWeek;// 怀孕周数
	public int babysex;// 宝宝性别
	public String babyName;// 宝宝名字
	/**
	 * isVIP reads this field, and only the exact text "1" counts as VIP.
	 */
	public String vip;// 1 vip
	public String passId;
	/**
	 * remrk has no accessor of its own. getConcernState and setConcernState read and write it.
	 */
	public String remrk;
	public String level;
	public String token;
	public String reviewPass;
	/**
	 * Starts as "0", so isOfficial is false until this is set to exactly "1".
	 */
	public String official = "0";//1 官方
	/**
	 * These money and gain strings start as "0" rather than null. A reader that parses them gets
	 * zero on an unset member instead of a null.
	 */
	public String availableMoney = "0";//可提现现金
	public String availableGains = "0";//收益
	public String addGains = "0";
	public String recommendMoney = "0";
	/**
	 * No default, so userPoint is null until set. userPointChange fails while it is null.
	 */
	public String userPoint; //用户积分
	public String liveShareState;
	public String appShareStatus;
	public String longitude;
	public String latitude;
	public String babyState;
	/**
	 * This field is separate from userPoint. userPointChange changes only userPoint and never
	 * touches it.
	 */
	public String point;
	public String shopid;
	public String utype;
	public String expert;
	/**
	 * isAnchor does not look at this object; it reads only the anchor string.
	 */
	public AnchorLiveInfo anchorLiveInfo;
	/**
	 * setAlbumPics stores the list reference it is given. Changes the caller makes to that list
	 * later show up here.
	 */
	public List<Photo> albumPics;
	public String liveShareDate;
	public String concernRemind;
	public String profileState;
	public String profilePercent;
	/**
	 * There is no getter for anchor. Code outside this class reads it through isAnchor or through
	 * the public field.
	 */
	public String anchor;
	public String liveRemind;
	public String slogan;
	
	/**
	 * Null-guarded exact match. "1" gives true, while null, "0", " 1" and "01" all give false.
	 */
	public boolean isOfficial(){
		return (this.official!=null && this.official.equals("1"));
	}

	public AnchorLiveInfo getAnchorLiveInfo() {
		return anchorLiveInfo;
	}

	public void setAnchorLiveInfo(AnchorLiveInfo anchorLiveInfo) {
		this.anchorLiveInfo = anchorLiveInfo;
	}


	/**
	 * Static, so it returns the shared constant 1 without needing an instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getExpert() {
		return expert;
	}

	public void setExpert(String expert) {
		this.expert = expert;
	}
	/**
	 * Same rule as isOfficial: only the exact text "1" makes this true.
	 */
	public boolean isAnchor() {
		return (this.anchor!=null && this.anchor.equals("1"));
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateDes() {
		return stateDes;
	}

	public void setStateDes(String stateDes) {
		this.stateDes = stateDes;
	}

	public int getPregnantWeek() {
		return pregnantWeek;
	}

	public void setPregnantWeek(int pregnantWeek) {
		this.pregnantWeek = pregnantWeek;
	}

	public int getBabysex() {
		return babysex;
	}

	public void setBabysex(int babysex) {
		this.babysex = babysex;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getPassId() {
		return passId;
	}

	public void setPassId(String passId) {
		this.passId = passId;
	}

	/**
	 * The concern-state pair is backed by the remrk field. Writing through setConcernState is the
	 * same as assigning remrk.
	 */
	public String getConcernState() {
		return remrk;
	}

	public void setConcernState(String remrk) {
		this.remrk = remrk;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getMobileno() {
		return mobileno;
	}

	public void setMobileno(String mobileno) {
		this.mobileno = mobileno;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public String getUbgPhoto() {
		return ubgPhoto;
	}

	public void setUbgPhoto(String ubgPhoto) {
		this.ubgPhoto = ubgPhoto;
	}

	public String getScholarShip() {
		return scholarShip;
	}

	public void setScholarShip(String scholarShip) {
		this.scholarShip = scholarShip;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public String getMemCard() {
		return memCard;
	}

	public void setMemCard(String memCard) {
		this.memCard = memCard;
	}

	public String getIsdesign() {
		return isdesign;
	}

	public void setIsdesign(String isdesign) {
		this.isdesign = isdesign;
	}

	public String getRcode() {
		return rcode;
	}

	public void setRcode(String rcode) {
		this.rcode = rcode;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getBabyState() {
		return babyState;
	}

	public void setBabyState(String babyState) {
		this.babyState = babyState;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getReviewPass() {
		return reviewPass;
	}

	public void setReviewPass(String reviewPass) {
		this.reviewPass = reviewPass;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getConcern() {
		return concern;
	}

	public void setConcern(int concern) {
		this.concern = concern;
	}

	public int getBabyInt() {
		return babyInt;
	}

	public void setBabyInt(int babyInt) {
		this.babyInt = babyInt;
	}

	public String getAvailableMoney() {
		return availableMoney;
	}

	public void setAvailableMoney(String availableMoney) {
		this.availableMoney = availableMoney;
	}

	public String getAvailableGains() {
		return availableGains;
	}

	public void setAvailableGains(String availableGains) {
		this.availableGains = availableGains;
	}

	public String getAddGains() {
		return addGains;
	}

	public void setAddGains(String addGains) {
		this.addGains = addGains;
	}

	public String getLiveShareState() {
		return liveShareState;
	}

	public void setLiveShareState(String liveShareState) {
		this.liveShareState = liveShareState;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAppShareStatus() {
		return appShareStatus;
	}

	public void setAppShareStatus(String appShareStatus) {
		this.appShareStatus = appShareStatus;
	}

	public String getProfilePercent() {
		return profilePercent;
	}

	public void setProfilePercent(String profilePercent) {
		this.profilePercent = profilePercent;
	}

	public String getLiveShareDate() {
		return liveShareDate;
	}

	public void setLiveShareDate(String liveShareDate) {
		this.liveShareDate = liveShareDate;
	}

	public String getConcernRemind() {
		return concernRemind;
	}

	public void setConcernRemind(String concernRemind) {
		this.concernRemind = concernRemind;
	}

	public String getProfileState() {
		return profileState;
	}

	public void setProfileState(String profileState) {
		this.profileState = profileState;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLiveRemind() {
		return liveRemind;
	}

	public void setLiveRemind(String liveRemind) {
		this.liveRemind = liveRemind;
	}
	public String getSlogan() {
		return slogan;
	}

	public void setSlogan(String slogan) {
		this.slogan = slogan;
	}

	public List<Photo> getAlbumPics() {
		return albumPics;
	}

	public void setAlbumPics(List<Photo> albumPics) {
		this.albumPics = albumPics;
	}

	/**
	 * Same null-guarded exact match on "1" as isOfficial and isAnchor.
	 */
	public boolean isVIP(){
		return (this.vip!=null && this.vip.equals("1"));
	}

	public String getUserPoint() {
		return userPoint;
	}

	public void setUserPoint(String userPoint) {
		this.userPoint = userPoint;
	}

	/**
	 * Parses userPoint as an int, adds the delta and stores the decimal text of the result. For
	 * example, "120" with -20 becomes "100". A null or non-integer userPoint, such as "12.5",
	 * throws NumberFormatException, and userPoint is left as it was. A sum past the int range
	 * wraps around, so "2147483647" plus 1 gives "-2147483648". The parameter named point shadows
	 * the point field, which stays untouched.
	 */
	public void userPointChange(int point){
		this.userPoint = "" + (Integer.parseInt(this.userPoint) + point);
	}
	
}
