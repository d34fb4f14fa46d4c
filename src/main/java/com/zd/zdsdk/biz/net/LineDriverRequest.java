/*
 * Posts a LineDriver as the paramObj of a RequestNetEntity to the vehicle-driver query URL via
 * BaseNetBiz.post. resultType tells the base class to parse the reply as ResultEntity<LineDriver>.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.LineDriver;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * Only fetch sends a request. The other operations return null without contacting the server.
 */
public class LineDriverRequest extends BaseNetBiz<LineDriver, ResultEntity<LineDriver>> {

    /**
     * The context is handed to the base class, and fetch passes it back to post.
     */
    public LineDriverRequest(Context context) {
        super(context);
    }

    @Override
    public ResultEntity<LineDriver> create(LineDriver lineDriver) {
        return null;
    }

    @Override
    public ResultEntity<LineDriver> remove(LineDriver lineDriver) {
        return null;
    }

    @Override
    public ResultEntity<LineDriver> fetch(LineDriver lineDriver) {
        // The caller's LineDriver object is sent whole as the request parameters.
        RequestNetEntity<LineDriver> request = new RequestNetEntity<>();
        request.paramObj = lineDriver;
        return post(context, request, AppConstants.UrlConfig.queryVehicleDriverUrl);
    }

    @Override
    public ResultEntity<LineDriver> search(LineDriver lineDriver) {
        return null;
    }

    @Override
    public ResultEntity<LineDriver> modify(LineDriver lineDriver) {
        return null;
    }

    @Override
    protected Type resultType() {
        // The anonymous subclass keeps the LineDriver type argument at runtime; a new instance is
        // built on each call.
        return new TypeReference<ResultEntity<LineDriver>>() {
        }.getType();
    }
}
