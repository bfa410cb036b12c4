package com.valbenex.superbaby.mobile.entity;

/**
 * Circle entry. cname and ctype hold numeric codes as strings, so compare against "1", not 1.
 * jnum, tnum and vnum likewise need parsing before use as numbers.
 */
public class CircleInfo {
		/** * 数据库主键 */
		public String id;
		/**
		 * 圈子名称
		 */
		public String name;
		/**
		 * 类别编号，1：宠物，2：活动，3：母婴
		 */
		public String cname;
		/**
		 * 类型编号，1：公开圈、2：公益圈
		 */
		public String ctype;
		/**
		 * 成员数量
		 */
		public String jnum;
		/**
		 * 来源渠道
		 */
		public String fromChannel;
		/**
		 * 所属集团
		 */
		public String groupid;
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
		 * 备注
		 */
		public String remark;
		/**
		 * 主图路径
		 */
		public String mainpicView;
		/**
		 * 当前页码
		 */
		public String pageNo;
		/**
		 * 每页条数
		 */
		public String pageSize;
		/**
		 * 关注状态：Y：关注；N：取消关注
		 */
		public String attentionState;

}
