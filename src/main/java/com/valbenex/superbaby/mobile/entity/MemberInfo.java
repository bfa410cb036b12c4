package com.valbenex.superbaby.mobile.entity;

/**
 * The signed-in member as this package sees it (a row of user.db): the token its requests send,
 * nickname and avatar. RootApp.getMemberInfo makes it from the program's sign-in.
 */
public class MemberInfo {
	private int id = 1;
	private String tokenid;
	private String nickname;
	private String avatarPath;

	public String getTokenid() {
		return tokenid;
	}

	public void setTokenid(String tokenid) {
		this.tokenid = tokenid;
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
}
