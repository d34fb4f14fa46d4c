/*
 * Keeps one shared track client for a Baidu IoT trace service: initTrackClient reads keys,
 * endpoint and environment from the app's manifest meta-data and builds the client, startTracking
 * builds a track model from the broker and account values and starts uploading for an entity, and
 * stopTracking stops it. startTracking creates the client lazily, but createEntity requires it to
 * exist already. The class also checks for running services and derives entity name and
 * description strings.
 */
package com.zd.driver.common.bdservice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.iot.OnEntityListener;
import com.baidu.iot.OnStartTraceListener;
import com.baidu.iot.OnStopTraceListener;
import com.baidu.iot.TrackClient;
import com.baidu.iot.TrackModel;
import com.iss.ua.common.util.log.Logger;

/**
 * 百度天工轨迹管理类：按Manifest中meta-data配置的接入地址、MQTT服务地址和密钥创建轨迹客户端，
 * 创建实体并开启/停止轨迹上传服务(com.baidu.iot.TrackService)
 */
public class BaiduIotTrackManager {

    private static final String TAG = BaiduIotTrackManager.class.getSimpleName();

    /** meta-data：天工HTTP接口根地址 */
    private static final String ENDPOINT_KEY = "BAIDU_IOT_ENDPOINT";
    /** meta-data：MQTT服务地址 */
    private static final String BROKER_KEY = "BAIDU_IOT_BROKER";
    private static final String ACCESS_KEY_KEY = "BAIDU_IOT_ACCESS_KEY";
    private static final String SECRET_KEY_KEY = "BAIDU_IOT_SECRET_KEY";
    private static final String ENV_ID_KEY = "BAIDU_IOT_ENV_ID";
    private static final String ACCOUNT_UUID_KEY = "BAIDU_IOT_ACCOUNT_UUID";
    private static final String USERNAME_KEY = "BAIDU_IOT_USERNAME";
    private static final String PASSWORD_KEY = "BAIDU_IOT_PASSWORD";

    /** 实体名(司机)和实体描述(所属公司)的前缀 */
    private static final String DRIVER_KEY_PREFIX = "driver_";
    private static final String BELONG_KEY_PREFIX = "belong_";

    /**
     * Created on first getInstance; only that method is synchronized.
     */
    private static BaiduIotTrackManager instance;

    private TrackClient trackClient;
    /** Manifest中的meta-data配置 */
    private Bundle settings = new Bundle();

    public static synchronized BaiduIotTrackManager getInstance() {
        if (instance == null) {
            instance = new BaiduIotTrackManager();
        }
        return instance;
    }

    /**
     * 读取配置并创建轨迹客户端
     */
    public void initTrackClient(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // A failed read keeps the earlier settings, and a client is still created from
                // them.
                settings = metaData;
            }
        } catch (Exception e) {
            Logger.error(TAG, "读取天工配置失败:" + e.getMessage());
        }
        // The environment id must be stored as an integer meta-data value; otherwise getInt gives
        // 0.
        trackClient = new TrackClient(context, settings.getString(ACCESS_KEY_KEY),
                settings.getString(SECRET_KEY_KEY), settings.getInt(ENV_ID_KEY));
        trackClient.setApiEndpoint(settings.getString(ENDPOINT_KEY));
    }

    /**
     * 创建实体，结果由listener回调(status 0 创建成功，3005 已存在)
     */
    public void createEntity(String entityName, String entityDesc, OnEntityListener listener) {
        // Needs trackClient from an earlier initTrackClient or startTracking call, since no lazy
        // setup happens here.
        trackClient.createEntity(entityName, entityDesc, listener);
    }

    /**
     * 开启轨迹上传服务
     */
    public void startTracking(Context context, String entityName) {
        // Lazy setup: the first start reads the configuration and creates the client.
        if (trackClient == null) {
            initTrackClient(context);
        }
        TrackModel trackModel = new TrackModel(settings.getString(BROKER_KEY), settings.getString(USERNAME_KEY),
                settings.getString(PASSWORD_KEY), settings.getString(ACCOUNT_UUID_KEY), entityName);
        trackClient.startTracking(trackModel, new OnStartTraceListener() {
            @Override
            public void onTraceCallback(int status, String message) {
                // The start status is only logged, and callers get no result.
                Logger.info(TAG, "开启轨迹上传服务:" + status + " " + message);
            }

            @Override
            public void onTracePushCallback(byte pushMessageType, String message) {
            }
        });
    }

    /**
     * 重启轨迹上传服务
     */
    public void restartTracking(Context context, String entityName) {
        stopTracking();
        // Stop is issued before start on the same client; its outcome is only logged.
        startTracking(context, entityName);
    }

    /**
     * 停止轨迹上传服务
     */
    public void stopTracking() {
        if (trackClient == null) {
            // Before any client exists there is nothing to stop.
            return;
        }
        trackClient.stopTracking(new OnStopTraceListener() {
            @Override
            public void onStopTraceSuccess() {
                Logger.info(TAG, "轨迹上传服务已停止");
            }

            @Override
            public void onStopTraceFailed(int status, String message) {
                Logger.error(TAG, "停止轨迹上传服务失败:" + status + " " + message);
            }
        });
    }

    /**
     * 判断服务是否在运行
     *
     * @param serviceClassName 服务的完整类名
     */
    public boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running-service list and returns true at the first exact class-name match.
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断轨迹监测服务是否在运行
     */
    public boolean isMonitorServiceRunning(Context context) {
        // Checks for BaiduIotMonitorService by its fully qualified name.
        return isServiceRunning(context, BaiduIotMonitorService.class.getName());
    }

    /**
     * 司机账号对应的实体名
     */
    public String getDriverKey(String accountId) {
        // Account "123" gives entity name "driver_123"; string concatenation turns a null account
        // into "driver_null".
        return DRIVER_KEY_PREFIX + accountId;
    }

    /**
     * 所属公司对应的实体描述
     */
    public String getBelongKey(String belong) {
        // Same rule with the belong_ prefix, so "A" becomes "belong_A".
        return BELONG_KEY_PREFIX + belong;
    }
}
