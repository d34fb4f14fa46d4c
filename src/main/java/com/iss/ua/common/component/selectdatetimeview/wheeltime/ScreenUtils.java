/*
 * Reads the default display's metrics once in the constructor, and both getters return those
 * stored pixel sizes.
 */
package com.iss.ua.common.component.selectdatetimeview.wheeltime;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高(px)
 */
public class ScreenUtils {

    private DisplayMetrics metrics = new DisplayMetrics();

    /**
     * Later rotation or resizing isn't reflected in the stored values.
     */
    public ScreenUtils(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    public int getScreenHeight() {
        return metrics.heightPixels;
    }
}
