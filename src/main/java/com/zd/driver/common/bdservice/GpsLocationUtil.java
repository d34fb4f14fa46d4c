/*
 * Keeps one shared Baidu LocationClient and stores the most recent fix it reports. The first
 * getInstance call configures the client: GPS on, bd09ll coordinates, high-accuracy mode and a fix
 * every 30 seconds. startLocation and stopLocation only switch that client on and off. The SDK
 * listener overwrites reportLocation on each fix, and getReportLocation returns the last one
 * stored, or null before the first.
 */
package com.zd.driver.common.bdservice;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.iss.ua.common.util.log.Logger;

/**
 * 百度定位帮助类：持续定位并保存最新的位置，供轨迹监测上报和预警使用
 */
public class GpsLocationUtil {

    private static final String TAG = GpsLocationUtil.class.getSimpleName();

    /** 定位间隔(毫秒)，与监测服务每30秒一次的检查相同 */
    private static final int SCAN_SPAN_MS = 30 * 1000;

    private static GpsLocationUtil instance;

    /**
     * Built on the application context, so the shared instance holds no reference to the caller's
     * activity.
     */
    private final LocationClient locationClient;

    /** 最新的定位结果，未定位到时为 null */
    private BDLocation reportLocation;

    private GpsLocationUtil(Context context) {
        locationClient = new LocationClient(context.getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                Logger.debug(TAG, "定位结果：纬度=" + location.getLatitude() + ",经度=" + location.getLongitude());
                // Never cleared, so after stopLocation the last fix is still returned.
                reportLocation = location;
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开GPS
        option.setCoorType("bd09ll"); // 百度经纬度坐标系
        option.setScanSpan(SCAN_SPAN_MS);// 设置定位间隔
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
    }

    /**
     * Only the first caller's context is used; later calls get the existing instance whatever they
     * pass.
     */
    public static synchronized GpsLocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new GpsLocationUtil(context);
        }
        return instance;
    }

    public void startLocation() {
        locationClient.start();
    }

    public void stopLocation() {
        locationClient.stop();
    }

    public boolean isStarted() {
        return locationClient.isStarted();
    }

    /**
     * 最新的定位结果，未定位到时为 null
     */
    public BDLocation getReportLocation() {
        return reportLocation;
    }
}
