/*
 * Model names the factory compares as prefixes of a device's reported name. WIFI_100 is not one of
 * the factory's registered keys.
 */
package com.iss.lec.bluetoothprint.constant;

/**
 * 描述：蓝牙打印常量类
 */

public class BToothPrintConstant {

    /**
     * 北洋蓝牙打印机型号
     */
    public static final String BAIYANG_BTP = "BTP-P36";

    /**
     * 力象蓝牙打印机型号
     */
    public static final String LIXIANG_ARGOX = "Argox AME";

    /**
     * 邦码蓝牙打印机型号
     */
    public static final String BANGMA_ZR = "ZR638";

    /**
     * wifi型号
     */
    public static final String WIFI_100 = "WIFI-100";

    private BToothPrintConstant() {
    }

}
