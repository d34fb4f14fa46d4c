/*
 * Starts and stops two Android services through a lazily created singleton. The deprecated pair
 * uses the order-location service's static running flag to decide whether to act. The tracking
 * pair asks BaiduIotTrackManager whether the monitor service is running, and if not passes it an
 * entity name and description built from the stored account id and belong value. Both start paths
 * refuse to start without a session token.
 */
package com.zd.driver.common.bdservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.account.SessionPrefs;

public class LocationServiceManager {
    private static final String TAG = LocationServiceManager.class.getSimpleName();
    private static LocationServiceManager instance;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized LocationServiceManager getInstance() {
        if (instance == null) {
            instance = new LocationServiceManager();
        }
        return instance;
    }

    /**
     * 开始上传数据服务
     */
    @Deprecated
    public void startLocationService(Context context) {
        String token = SessionPrefs.getToken(context);
        // Only null counts as logged out here, so an empty token passes; startIotService also
        // rejects an empty token.
        if (token == null) {
            Logger.error(TAG, new String[]{"用户未登录，请先登录。"});
        } else if (!SendOrderLocationService.running) {
            Intent intent = new Intent(context, SendOrderLocationService.class);
            context.startService(intent);
        } else {
            Logger.info(TAG, new String[]{"服务已启动，不启动服务。"});
        }
    }

    /**
     * 停止上传数据服务
     */
    @Deprecated
    public void stopLocationService(Context context) {
        // When the flag is false, no stop request is sent at all.
        if (SendOrderLocationService.running) {
            Intent intent = new Intent(context, SendOrderLocationService.class);
            context.stopService(intent);
            Logger.info(TAG, new String[]{"服务已关闭"});
        }
    }

    /**
     * 开始百度天工监视定位
     */
    public void startIotService(Context context) {
        String token = SessionPrefs.getToken(context);
        if (TextUtils.isEmpty(token)) {
            Logger.error(TAG, new String[]{"用户未登录，不开启服务上传服务。"});
            return;
        }
        // Name and description are worked out only when the monitor service is not running: the
        // account id goes through getDriverKey and the belong value through getBelongKey.
        if (!BaiduIotTrackManager.getInstance().isMonitorServiceRunning(context)) {
            String accountId = SessionPrefs.getAccountId(context);
            String entityName = BaiduIotTrackManager.getInstance().getDriverKey(accountId);
            String belong = SessionPrefs.getBelong(context);
            String entityDesc = BaiduIotTrackManager.getInstance().getBelongKey(belong);
            Intent intent = new Intent(context, BaiduIotMonitorService.class);
            intent.putExtra("intentEntityName", entityName);
            intent.putExtra("intentEntityDesc", entityDesc);
            context.startService(intent);
        } else {
            Logger.info(TAG, new String[]{"百度天工服务正在运行，不需要重新启动"});
        }
    }

    /**
     * 停止百度天工服务
     */
    public void stopIotService(Context context) {
        // Sent without checking state; stopping a service that is not running has no effect on
        // Android.
        Intent intent = new Intent(context, BaiduIotMonitorService.class);
        context.stopService(intent);
    }
}
