/*
 * Serves the address dictionary through fetch, which delegates to queryAddressDictionary. That
 * method moves the caller's timestamp onto a RequestNetEntity, clears it on the dictionary object
 * and posts the wrapper to relationAddrUrl from AppConstants.UrlConfig.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.AddressDictionary;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * Only queryAddressDictionary builds a request. The four load methods return null without sending,
 * and create, modify, remove and search route to them.
 */
public class AddressDictionaryBiz extends BaseNetBiz {

    public AddressDictionaryBiz(Context context) {
        super(context);
    }

    /**
     * The anonymous TypeReference subclass keeps ResultEntity<AddressDictionary> as a full generic
     * type for the inherited response handling.
     */
    @Override
    protected Type resultType() {
        return new TypeReference<ResultEntity<AddressDictionary>>() {
        }.getType();
    }

    /**
     * 加载所有地址
     */
    public ResultEntity<AddressDictionary> loadProvinces(AddressDictionary addressDicObject) {
        return null;
    }

    /**
     * 加载城市
     */
    public ResultEntity<AddressDictionary> loadCities(AddressDictionary addressDicObject) {
        return null;
    }

    /**
     * 加载区县
     */
    public ResultEntity<AddressDictionary> loadDistricts(AddressDictionary addressDicObject) {
        return null;
    }

    /**
     * 加载乡镇
     */
    public ResultEntity<AddressDictionary> loadStreets(AddressDictionary addressDicObject) {
        return null;
    }

    /**
     * 加载服务地址
     */
    public ResultEntity<AddressDictionary> queryAddressDictionary(AddressDictionary addressDictionaryObject) {
        RequestNetEntity<AddressDictionary> request = new RequestNetEntity<>();
        // Copy before clearing: swapping these two lines would put null on the wrapper. Afterwards
        // the passed object keeps a null timestamp, so reusing it sends none.
        request.timestamp = addressDictionaryObject.timestamp;
        addressDictionaryObject.timestamp = null;
        request.paramObj = addressDictionaryObject;
        return post(context, request, AppConstants.UrlConfig.relationAddrUrl);
    }

    @Override
    public ResultEntity create(Entity entity) {
        // Casts inline; an entity of another type still throws ClassCastException here.
        return loadProvinces((AddressDictionary) entity);
    }

    @Override
    public ResultEntity fetch(Entity entity) {
        // The only entry point in this class whose result comes from a network post.
        AddressDictionary addressDictionary = (AddressDictionary) entity;
        return queryAddressDictionary(addressDictionary);
    }

    @Override
    public ResultEntity modify(Entity entity) {
        return loadCities((AddressDictionary) entity);
    }

    @Override
    public ResultEntity remove(Entity entity) {
        return loadDistricts((AddressDictionary) entity);
    }

    @Override
    public ResultEntity search(Entity entity) {
        return loadStreets((AddressDictionary) entity);
    }

}
