package com.alritro.mmhelper.http.response.eneity;

/**
 * 推荐记录
 */
public class RcmdRecord {
    /**
     * Unlike the other entities, this class does not implement Serializable.
     */
    public String toMemcard;// 被推荐人会员卡号
    public String state;// 状态
    public String submitTime;// 提交时间
    public String code;// 推荐码

}
