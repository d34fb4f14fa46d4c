/*
 * Loads the Epson printer driver library at most once per process. initEPS builds the app's native
 * library folder from its package name and hands it, with the library file name, to EPrintManager.
 */
package com.iss.lec.bluetoothprint.biz.intf;

import android.content.Context;

import com.epson.isv.eprinterdriver.Ctrl.EPrintManager;

/**
 * 描述：Wifi打印机的配置类
 */

public class EPSWifiPrintConfig {

    private static boolean isInitEps = false;

    private EPSWifiPrintConfig() {
    }


    public static void initEPS(Context context) {
        if (!isInitEps) {
            try {
                // 初始化爱普生打印机的相关配置
                String libPathName = "libeprinterdriver.so";
                String libPath = String.format("/data/data/%s/lib", context.getPackageName());
                EPrintManager.instance().initEscprLib(context.getApplicationContext(), libPath, libPathName);
                // This is reached only after the driver call returns. An exception leaves the flag
                // false, so the next call tries again.
                isInitEps = true;
            } catch (Exception e) {
                e.printStackTrace();
                isInitEps = false;
            }
        }
    }

}
