package com.iss.ua.common.entity;

/**
 * Common属性封装类
 */
public class BaseEntity extends Entity {

    /**
     * 请求编号
     */
    public String id;

    /**
     * 时间戳
     */
    public String timestamp;

}
