/*
 * Colors the status bar on Lollipop and later and sets whether the activity's layout root makes
 * room for it; the two-argument form keeps the room.
 */
package com.iss.ua.common.network;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色设置（API 21 及以上）。
 */
public final class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setStatusBarColor(activity, color, true);
    }

    /**
     * @param fitsSystemWindows 内容是否让出状态栏的位置；全屏页面传 false
     */
    public static void setStatusBarColor(Activity activity, int color, boolean fitsSystemWindows) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older versions have no status bar color call, so nothing changes there.
            return;
        }
        Window window = activity.getWindow();
        // The color only shows when translucency is off and the window draws the system bar
        // background itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        ViewGroup content = (ViewGroup) window.findViewById(android.R.id.content);
        // The content frame's first child is the activity's layout root; if it is absent, only the
        // color changes.
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
