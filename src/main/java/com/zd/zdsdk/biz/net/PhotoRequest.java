/*
 * Requests photo attachment data. fetch moves the PhotoInfo's timestamp into a RequestNetEntity
 * envelope, sends the rest as paramObj and posts to findAttachmentUrl. create, modify, remove and
 * search return null without a request.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants.UrlConfig;
import com.zd.zdsdk.entity.PhotoInfo;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * @ClassName: PhotoRequest  泛型前者表示输入， 后者表示输出
 * @Description: 照片信息请求
 */
public class PhotoRequest extends
        BaseNetBiz<PhotoInfo, ResultEntity<PhotoInfo>> {

    public PhotoRequest(Context context) {
        super(context);
    }

    @Override
    public ResultEntity<PhotoInfo> fetch(PhotoInfo photoInfo) {
        // The typed generic supertype means no cast is needed. After this call the caller's
        // PhotoInfo has a null timestamp.
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.timestamp = photoInfo.timestamp;
        photoInfo.timestamp = null;
        netEntity.paramObj = photoInfo;
        return post(context, netEntity, UrlConfig.findAttachmentUrl);
    }

    @Override
    public ResultEntity<PhotoInfo> create(PhotoInfo entity) {
        return null;
    }

    @Override
    protected Type resultType() {
        // Captures ResultEntity<PhotoInfo>, including its type argument, through an anonymous
        // TypeReference subclass.
        return new TypeReference<ResultEntity<PhotoInfo>>() {
        }.getType();
    }

    @Override
    public ResultEntity<PhotoInfo> modify(PhotoInfo entity) {
        return null;
    }

    @Override
    public ResultEntity<PhotoInfo> remove(PhotoInfo entity) {
        return null;
    }

    @Override
    public ResultEntity<PhotoInfo> search(PhotoInfo entity) {
        return null;
    }
}
