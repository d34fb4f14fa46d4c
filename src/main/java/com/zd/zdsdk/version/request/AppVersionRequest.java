/*
 * Asks the server whether a newer app version exists by posting an AppVersion to the upgrade-check
 * URL. fetch wraps the argument in a RequestNetEntity and calls the inherited post. The other
 * operations return null, and resultType gives the full generic reply type.
 */
package com.zd.zdsdk.version.request;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.RequestNetEntity;
import com.zd.zdsdk.version.entity.AppVersion;

import java.lang.reflect.Type;

/**
 * 版本更新网络请求
 */
public class AppVersionRequest extends BaseNetBiz<AppVersion, ResultEntity<AppVersion>> {

    public AppVersionRequest(Context context) {
        super(context);
    }

    @Override
    public ResultEntity<AppVersion> fetch(AppVersion version) {
        RequestNetEntity<AppVersion> request = new RequestNetEntity<AppVersion>();
        // Clears loginToken on the caller's own object before it is sent, so the request goes out
        // without it and the caller sees the field emptied afterwards.
        version.loginToken = null;
        request.paramObj = version;
        ResultEntity<AppVersion> entity = post(context, request, AppConstants.UrlConfig.checkUpgradeUrl);
        return entity;
    }

    @Override
    public ResultEntity<AppVersion> modify(AppVersion param) {
        return null;
    }

    @Override
    public ResultEntity<AppVersion> create(AppVersion param) {
        return null;
    }

    @Override
    public ResultEntity<AppVersion> search(AppVersion param) {
        return null;
    }

    @Override
    public ResultEntity<AppVersion> remove(AppVersion param) {
        return null;
    }

    @Override
    protected Type resultType() {
        return new TypeReference<ResultEntity<AppVersion>>() {
        }.getType();
    }
}
