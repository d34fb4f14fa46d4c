package com.iss.ua.webapp.entity;

/**
 * JSON可转换接口
 */
public interface JsonConvertible {

    /**
     * 获取JSON字符串
     * 
     * @return 返回JSON字符串
     */
    public String toJsonStr();

}
