/*
 * Logs whether the device has a network connection each time the screen turns on; every other
 * action it receives is ignored.
 */
package com.zd.driver.common.br;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iss.ua.common.network.NetworkUtils;
import com.iss.ua.common.util.log.Logger;

/**
 * 动态注册的广播接收器，监听设备状态信息（亮屏）
 */
public class DynamicRegisterBR extends BroadcastReceiver {

    private static final String TAG = DynamicRegisterBR.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen-on broadcasts reach only receivers registered in code, not ones declared in the
        // manifest.
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            Logger.info(TAG, "设备状态：屏幕点亮，网络" + (NetworkUtils.isNetworkConnected(context) ? "已连接" : "未连接"));
        }
    }
}
