/*
 * Shows short toasts through one shared Toast, changing its text instead of building a new one for
 * each message.
 */
package com.zd.driver.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 自定义Toast
 */
public class ToastUtil {

    /**
     * Created on the first call and reused after that, so a new message replaces the one already
     * on screen.
     */
    private static Toast toast;

    public static void showToast(Context context, int resourceId) {
        showToast(context, (String)context.getResources().getText(resourceId));
    }

    public static void showToast(Context context, String message) {
        if(toast == null) {
            toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else{
            toast.setText(message);
        }
        toast.show();
    }
}
