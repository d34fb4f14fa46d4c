/*
 * A base response type that adds a datas list of the same entity type E to BaseNetEntity.
 */
package com.zd.zdsdk.entity;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.Entity;

import java.util.List;

/**
 * 返回的数据实体 base model
 */
public class ReturnData<E extends Entity> extends BaseNetEntity<E> {
    public List<E> datas;
}
