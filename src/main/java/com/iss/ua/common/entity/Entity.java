package com.iss.ua.common.entity;

import java.io.Serializable;

/**
 * 所有实体类的基类：可序列化（Intent / Bundle 传递），供 fastjson 以无参构造创建。
 */
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    public Entity() {
    }
}
