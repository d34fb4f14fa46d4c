package com.zd.driver.common.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话拨打
 */

public class PhoneDialer {
    private AlertDialog dialog;

    /**
     * 拨打电话
     *
     * @param phoneNumber
     * @param context
     */
    public void dialPhone(String phoneNumber,Context context) {
        // 2017为权限请求码
        int code = PermissionUtils.requestPermission(context, Manifest.permission.CALL_PHONE, 2017, "");
        // Code 0 means the permission is held or the API level is below 23. Otherwise the toast
        // shows, even right after the request dialog opens. The dialer opens either way, since
        // ACTION_DIAL only opens the dialer with the number filled in and needs no permission.
        if (code != 0) {
            ToastUtil.showToast(context, "您未申请拨打电话权限，请到系统设置中设置");
        }
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
