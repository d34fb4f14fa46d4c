/*
 * Checks and requests Android runtime permissions. On API 23 and up, requestPermission and
 * requestPermissionIfNeeded check the permission and ask the Activity passed as context for it.
 * hasPermission picks its check by the app's target SDK, which getTargetSdkVersion reads from the
 * package info. Below API 23, hasPermission reports every permission as held and requestPermission
 * returns 0.
 */
package com.zd.driver.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.Toast;

import com.iss.ua.common.util.log.Logger;

/**
 * 权限工具类
 */

public class PermissionUtils {
    /**
     * 位置权限
     */
    public static String LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * 相机权限
     */
    public static String CAMERA_PERMISSION = "android.permission.CAMERA";

    /**
     * 获取应用程序的targetSdkVersion
     *
     * @param context
     * @return
     */
    private static int getTargetSdkVersion(Context context) {
        // Stays 0 if the package info cannot be found, which sends hasPermission to the
        // PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;

    }

    /**
     * 请求危险权限
     *
     * @param context           上下文
     * @param permission        权限
     * @param requestCode       请求码
     * @param rationaleNoticStr 请求权限解释说明
     */
    public static int requestPermission(@NonNull Context context, @NonNull String permission, @NonNull int requestCode,
                                        String rationaleNoticStr) {
        int code = 0;
        // Below API 23 the method returns 0 without checking, since permissions are granted at
        // install time there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {

                // A rationale is due when the user has denied the permission before. In that case
                // the method only shows the toast, if text is given, and sends no request. Both
                // calls in this branch need the context to be an Activity.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        permission)) {
                    if (!TextUtils.isEmpty(rationaleNoticStr)) {
                        // 用户拒绝过此权限，请求权限后继续拒绝会执行
                        // 此处使用Toast提示用户
                        Toast.makeText(context, rationaleNoticStr, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // 首次请求权限
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{permission},
                            requestCode);
                }
                // -1 means the permission was not held when the call was made, whether a request
                // was sent or a toast shown; 0 means granted or below API 23.
                code = -1;
            } else {
                code = 0;
            }
        }
        return code;
    }

    /**
     * 检查并请求权限
     *
     * @param permission 权限
     */
    public static void requestPermissionIfNeeded(Context context, String permission, int requestCode) {
        // A null permission does nothing. Otherwise the request is sent whenever hasPermission
        // reports false, without the rationale check used in requestPermission.
        if (permission != null) {
            if (!hasPermission(context, permission)) {

                Logger.error("无权限" + permission, new String[0]);
                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
            } else {
                Logger.info("有权限" + permission, new String[0]);
            }
        }
    }

    /**
     * 判断是否含有权限
     *
     * @param permission 权限
     * @return true:有权限， false:无权限
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean flag = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // For a target SDK of 23 or higher, ContextCompat reads the runtime grant. For older
            // targets PermissionChecker is used, which also looks at the app-op state that the
            // user can revoke in settings for such apps.
            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                Logger.error(new String[]{"执行ContextCompat检查"});
                return ContextCompat.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                Logger.error(new String[]{"执行PermissionChecker检查"});
                return PermissionChecker.checkSelfPermission(context, permission) ==
                        PermissionChecker.PERMISSION_GRANTED;
            }
        } else {
            // Below API 23 flag keeps its initial true.
            Logger.info("SDK_INT小于23", new String[0]);
        }
        return flag;
    }
}
