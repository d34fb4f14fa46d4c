/*
 * Returns a device identifier, preferring the telephony IMEI and falling back to the secure
 * ANDROID_ID setting.
 */
package com.iss.ua.common.network;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 设备信息工具类
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * 设备唯一标识：IMEI，取不到（无权限或新系统限制）时用 ANDROID_ID。
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service leaves the id null, which the check below treats like an
            // empty one.
            deviceId = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            // 没有 READ_PHONE_STATE 权限，或系统不再给出 IMEI
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }
}
