package com.zd.zdsdk.entity;

/**
 * 个推消息实体
 */
public class GeTuiMessage extends com.iss.ua.common.entity.ReturnData<Account>{

    /**
     * id
     */
    public String id;

    /**
     * 添加时间
     */
    public String datetime;

    /**
     * 消息信息
     */
    public String newsInfo;

    /**
     * 推送类型
     * 1-全推
     * 2-推个人
     * 3-推企业
     * 4-推应用
     */
    public String pushType;

    /**
     * 是否已读
     * Y：已读
     * N：未读
     */
    public String readStatus;

    /**
     * 用户ID
     */
    public String userId;

    /**
     * 手机号码
     */
    public String loginName;
    
}
