/*
 * Keeps one process-wide flag for Bluetooth printer setup. The first call to setIsInitBluePrint
 * sets it to true, and later calls find it set and do nothing.
 */
package com.iss.lec.bluetoothprint.biz.intf;

import android.content.Context;

/**
 * 描述：蓝牙打印机的配置类
 */

public class BluePrintConfig {

    private static boolean isInitBlue = false;

    private BluePrintConfig() {
    }

    public static void setIsInitBluePrint(Context context) {
        if (!isInitBlue) {
            try {
                isInitBlue = true;
            } catch (Exception e) {
                e.printStackTrace();
                isInitBlue = false;
            }
        }
    }

}
