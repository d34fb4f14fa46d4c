/*
 * Turns UIL's byte counts into a 0-100 percentage for onLoadingProgress, and only while isEnabled
 * returns true.
 */
package com.iss.ua.common.component.imagecachev2.uil.core.assist;

import android.view.View;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * 带下载进度的图片加载监听，作为displayImage的加载监听和进度监听同时传入。进度为0-100
 */
public abstract class ProgressImageLoadingListener implements ImageLoadingListener, ImageLoadingProgressListener {

    public abstract void onLoadingProgress(String imageUri, View view, int progress);

    /**
     * @return false时不回调进度
     */
    public abstract boolean isEnabled();

    public abstract void onLoadingStopped(String imageUri, View view);

    @Override
    public void onProgressUpdate(String imageUri, View view, int current, int total) {
        if (isEnabled() && total > 0) {
            // Multiplying as a long keeps current*100 from overflowing; 512 of 2048 bytes gives
            // 25, and a total of 0 reports nothing.
            onLoadingProgress(imageUri, view, (int) (current * 100L / total));
        }
    }
}
