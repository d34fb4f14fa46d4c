/*
 * Posts advert list requests: fetch moves the model's timestamp onto a RequestNetEntity, clears it
 * on the model and posts the wrapper to carouselAdsUrl. Unlike the raw-typed biz classes, this one
 * binds the base to AdvertHire, so the overrides take AdvertHire directly and need no cast.
 * Create, search, modify and remove return null.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.AdvertHire;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * 获取广告列表接口
 */
public class AdvertHireBiz extends BaseNetBiz<AdvertHire, ResultEntity<AdvertHire>> {

    public AdvertHireBiz(Context context) {
        super(context);
    }

    @Override
    protected Type resultType() {
        return new TypeReference<ResultEntity<AdvertHire>>() {
        }.getType();
    }

    @Override
    public ResultEntity<AdvertHire> fetch(AdvertHire model) {
        RequestNetEntity<AdvertHire> request = new RequestNetEntity<>();
        request.timestamp = model.timestamp;
        // This mutates the caller's model: a second fetch with the same object sends a null
        // timestamp unless it is set again.
        model.timestamp = null;
        request.paramObj = model;
        return post(context, request, AppConstants.UrlConfig.carouselAdsUrl);
    }

    @Override
    public ResultEntity<AdvertHire> create(AdvertHire model) {
        return null;
    }

    @Override
    public ResultEntity<AdvertHire> search(AdvertHire model) {
        return null;
    }

    @Override
    public ResultEntity<AdvertHire> modify(AdvertHire model) {
        return null;
    }

    @Override
    public ResultEntity<AdvertHire> remove(AdvertHire model) {
        return null;
    }
}
