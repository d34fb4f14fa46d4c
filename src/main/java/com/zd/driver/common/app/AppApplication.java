/*
 * Application entry point. attachBaseContext installs multidex. onCreate optionally turns on
 * strict mode, then sets up the network cache, image cache, request dispatcher, Baidu map SDK,
 * request URLs and Getui push. After that it registers a screen-on broadcast receiver and takes a
 * partial wake lock. onTerminate unregisters that receiver and releases the lock, so the receiver
 * and wake lock fields carry state between the two lifecycle methods.
 */
package com.zd.driver.common.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.SDKInitializer;
import com.igexin.sdk.PushManager;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.imagecachev2.ImageCacheUtils;
import com.iss.ua.net.cache.NetCacheManager;
import com.zd.driver.common.br.DynamicRegisterBR;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.request.RequestDispatcher;

/**
 * 应用构造类
 */
public class AppApplication extends MultiDexApplication {

    private static final String TAG = AppApplication.class.getSimpleName();
    /**
     * When true, onCreate installs thread and VM policies that log each detected violation and
     * then kill the process; as false, that whole block is skipped.
     */
    private static final Boolean STRICT_MODE_ENABLED = false;
    /**
     * Null until acquireWakeLock creates a lock, and set back to null only when releaseWakeLock
     * drops a held lock.
     */
    private PowerManager.WakeLock wakeLock = null;// 申明电源管理对象
    /**
     * Kept so onTerminate unregisters the same instance that was registered; it stays null if
     * registration never ran.
     */
    private DynamicRegisterBR dynamicReceiver;

    /**
     * 动态注册广播接受者
     */
    private void registerDynamicReceiver() {
        Logger.info(new String[]{
                TAG, "注册动态广播接收器，监听设备状态信息。"
        });
        // 注册广播接收者
        IntentFilter mFilter = new IntentFilter();
        // Only screen-on events reach the receiver.
        mFilter.addAction(Intent.ACTION_SCREEN_ON);
        dynamicReceiver = new DynamicRegisterBR();
        registerReceiver(dynamicReceiver, mFilter);
    }

    /**
     * 保持CPU唤醒
     */
    private void acquireWakeLock() {
        // While a lock object exists, repeated calls do nothing, so the lock is never acquired
        // twice.
        if (null == wakeLock) {
            // 获得PowerManager.WakeLock对象
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps the CPU running while the screen may turn off; ON_AFTER_RELEASE
            // resets the user activity timer when the lock is released; the tag is empty.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "");
            // 获取wakeLock
            if (null != wakeLock) {
                // acquire() is called without a timeout, so the lock stays held until
                // releaseWakeLock runs.
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        if (null != wakeLock) {
            // The field is cleared only when the lock was held; an unheld lock object stays in
            // place, and acquireWakeLock will not replace it.
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onCreate() {
        super.onCreate();
        Logger.debug(new String[]{"onCreate()"});
        if (STRICT_MODE_ENABLED) { // 严格模式
            StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder();
            threadPolicyBuilder.detectAll().permitDiskReads();
            // detectCustomSlowCalls exists only from API 11, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                threadPolicyBuilder.detectCustomSlowCalls();
            }
            threadPolicyBuilder.penaltyLog().penaltyDeath();
            StrictMode.setThreadPolicy(threadPolicyBuilder.build());

            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                vmPolicyBuilder.detectLeakedClosableObjects();
            }
            // detectLeakedRegistrationObjects needs API 16, which matches the TargetApi annotation
            // on this method.
            if (Build.VERSION.SDK_INT >= 16) {
                vmPolicyBuilder.detectLeakedRegistrationObjects();
            }
            vmPolicyBuilder.penaltyLog().penaltyDeath();
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
        }

        // 初始化网络请求缓存管理器
        NetCacheManager.getInstance().init(this);

        // 初始化图片加载组件
        ImageCacheUtils.init(getApplicationContext());

        RequestDispatcher.getInstance(getApplicationContext());

        // 百度地图SDK初始化
        SDKInitializer.initialize(getApplicationContext());

        // 初始化URL路径
        AppConstants.UrlConfig.initRequestUrls(getApplicationContext());

        // 初始化推送sdk
        PushManager.getInstance().initialize(this.getApplicationContext());

        // 注册动态监听设备状态信息广播
        registerDynamicReceiver();

        // 保持CPU唤醒
        this.acquireWakeLock();

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.debug(new String[]{TAG, "onTerminate()"});
        // The receiver is null if onCreate never reached registration; in that case unregistering
        // is skipped.
        if (null != dynamicReceiver) {
            unregisterReceiver(dynamicReceiver);
        }
        this.releaseWakeLock();
    }
}
