/*
 * Holds four integer preference values, each read and written through its own getter and setter
 * pair. Fields start at the int default of 0, so a value that was never set reads back as 0 rather
 * than as a missing value.
 */
package com.valbenex.superbaby.mobile.entity;

public class SettingInfo {


	public int getmPostReply() {
		return mPostReply;
	}

	public void setmPostReply(int mPostReply) {
		this.mPostReply = mPostReply;
	}

	/**
	 * 帖子接收回复
	 */
	private int mPostReply;

	public int getmReplyPost() {
		return mReplyPost;
	}

	public void setmReplyPost(int mReplyPost) {
		this.mReplyPost = mReplyPost;
	}

	/**
	 * 回复接收帖子的点赞
	 */
	private int mReplyPost;

	private int mNObardon;

	public int getmNObardon() {
		return mNObardon;
	}

	public void setmNObardon(int mNObardon) {
		this.mNObardon = mNObardon;
	}

	private int mNetDownLoad;

	public int getmNetDownLoad() {
		return mNetDownLoad;
	}

	public void setmNetDownLoad(int mNetDownLoad) {
		this.mNetDownLoad = mNetDownLoad;
	}

	private int id = 1;

	
	
}
