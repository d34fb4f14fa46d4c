/*
 * Reads this app's installed versionName from the package manager.
 */
package com.iss.ua.common.util.app;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public final class AppInfo {

    private AppInfo() {
    }

    /**
     * 当前安装包的版本号（清单中的 versionName），取不到时返回空串。
     */
    public static String getVersionCode(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName and a missing package both come back as an empty string, so
            // callers never get null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
