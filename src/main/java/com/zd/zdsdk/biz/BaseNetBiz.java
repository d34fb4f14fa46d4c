/*
 * Builds the request defaults shared by every network biz class: a fixed JSON Content-Type, the
 * app version and a fixed app type, which defaultParams returns for the inherited request code.
 * The version is read through AppInfo once and then cached in a static field that all instances
 * and subclasses share.
 */
package com.zd.zdsdk.biz;

import android.content.Context;
import android.text.TextUtils;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.biz.BaseNetBizV1;
import com.iss.ua.common.util.app.AppInfo;

import java.util.HashMap;

/**
 * Shared base for the biz classes; every subclass inherits the header map built in defaultParams().
 */
public abstract class BaseNetBiz<E extends Entity, Result extends ResultEntity<E>> extends BaseNetBizV1<E, Result> {

    /**
     * Stays null until the first defaultParams call; TextUtils.isEmpty treats an empty string as
     * unset too, so an empty version code is looked up again on every call.
     */
    private static String cachedAppVersion;
    private static final String APP_VERSION_KEY = "appVersion";
    private static final String APP_TYPE_KEY = "appType";
    protected Context context;

    protected BaseNetBiz(Context context) {
        this.context = context;
    }

    //统一添加Content-Type、appVersion、appType参数
    @Override
    protected HashMap<String, String> defaultParams() {
        // A new map on each call, so entries added to one request's map do not reach another
        // request.
        HashMap<String, String> params = new HashMap<>();
        params.put("Content-Type", "application/json;charset=utf-8");
        // 判断是否已经获取当前版本号，只有在需要使用的时候才调用AppInfo.getVersionCode(context)方法去获取版本号
        if(TextUtils.isEmpty(cachedAppVersion)){
            cachedAppVersion = AppInfo.getVersionCode(context);
        }
        params.put(APP_VERSION_KEY, cachedAppVersion);
        params.put(APP_TYPE_KEY, "APP_03");
        return params;
    }

}
