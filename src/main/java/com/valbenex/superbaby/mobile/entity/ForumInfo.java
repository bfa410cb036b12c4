package com.valbenex.superbaby.mobile.entity;

/**
 * Same fields as CircleInfo.
 */
public class ForumInfo {
	/**
	 * 专区编号
	 */
	public String id;
	/**
	 * 类别编号，1：宠物，2：活动，3：母婴
	 */
	public String cname;
	/**
	 * 成员数量
	 */
	public String jnum;
	/**
	 * 圈子名称
	 */
	public String name;
	/**
	 * 来源渠道
	 */
	public String fromChannel;
	/**
	 * 备注
	 */
	public String remark;
	/**
	 * 当前页码
	 */
	public String pageNo;
	/**
	 * 帖子数量
	 */
	public String tnum;
	/**
	 * 浏览数量
	 */
	public String vnum;
	/**
	 * 主图编号
	 */
	public String mainpic;
	/**
	 * 每页条数
	 */
	public String pageSize;
	/**
	 * 所属集团
	 */
	public String groupid;
	/**
	 * 类型编号，1：公开圈、2：公益圈
	 */
	public String ctype;
	/**
	 * 主图路径
	 */
	public String mainpicView;

	/**
	 * attentionState has no key in the ForumData sample. It stays null unless set.
	 */
	public String attentionState;
}
