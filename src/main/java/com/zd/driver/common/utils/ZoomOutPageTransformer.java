package com.zd.driver.common.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager滑动缩小特效
 */

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    /**
     * Alpha runs linearly from this value at MIN_SCALE up to 1 at full size; e.g. a scale of 0.925
     * gives alpha 0.75.
     */
    private static final float MAX_ALPHA_FACTOR = 0.5f;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // Position -1 is one full page to the left and 1 one full page to the right; pages beyond
        // that range are made fully transparent.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0f);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Margins are how far the shrunken page pulls in from each edge; e.g. a 1000px-wide
            // page at MIN_SCALE 0.85 gives horzMargin 75.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Left pages shift right and right pages shift left, so shrunken neighbours stay close
            // to the centre page.
            if (position < 0) {
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(MAX_ALPHA_FACTOR +
                    (scaleFactor - MIN_SCALE) /
                            (1 - MIN_SCALE) * (1 - MAX_ALPHA_FACTOR));


        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0f);
        }
    }
}
