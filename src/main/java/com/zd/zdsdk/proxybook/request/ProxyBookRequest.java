/*
 * Sends a ProxyBookVo to the code-bar validation URL and returns the server's reply wrapped in a
 * ResultEntity. Only fetch does work: it puts the argument into a RequestNetEntity and hands it to
 * the inherited post call. resultType supplies the full generic type of the reply.
 */
package com.zd.zdsdk.proxybook.request;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.RequestNetEntity;
import com.zd.zdsdk.proxybook.entity.ProxyBookVo;

import java.lang.reflect.Type;

/**
 * 代领凭码远程验证
 */
public class ProxyBookRequest extends BaseNetBiz<ProxyBookVo, ResultEntity<ProxyBookVo>> {

    public ProxyBookRequest(Context context) {
        super(context);
    }

    /**
     * 远程验证
     */
    @Override
    public ResultEntity<ProxyBookVo> fetch(ProxyBookVo param) {
        RequestNetEntity<ProxyBookVo> request = new RequestNetEntity<ProxyBookVo>();
        request.paramObj = param;
        ResultEntity<ProxyBookVo> result = post(context, request, AppConstants.UrlConfig.codeBarValidUrl);
        return result;
    }

    @Override
    public ResultEntity<ProxyBookVo> modify(ProxyBookVo param) {
        // Not supported here; this method always returns null, as do create, search and remove.
        return null;
    }

    @Override
    public ResultEntity<ProxyBookVo> create(ProxyBookVo param) {
        return null;
    }

    @Override
    public ResultEntity<ProxyBookVo> search(ProxyBookVo param) {
        return null;
    }

    @Override
    public ResultEntity<ProxyBookVo> remove(ProxyBookVo param) {
        return null;
    }

    @Override
    protected Type resultType() {
        // The anonymous TypeReference subclass keeps the ProxyBookVo type argument, which a plain
        // class literal would erase.
        return new TypeReference<ResultEntity<ProxyBookVo>>() {
        }.getType();
    }
}
