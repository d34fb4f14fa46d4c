/*
 * Decides who gets a horizontal move: while the current zoom view is not at the edge in the drag
 * direction, interception is refused so the image pans; otherwise ViewPager handles the event and
 * may turn the page.
 */
package com.iss.ua.common.component.imageviewer.origin;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.iss.ua.common.component.imageviewer.zoom.ImageZoomView;

/**
 * 查看大图的ViewPager：当前图片放大后，先在图片内拖动，拖到边缘后才翻页
 */
public class ImageOriginPager extends ViewPager {

    /**
     * 当前页的图片，由adapter的setPrimaryItem设置
     */
    public ImageZoomView currentView;

    /**
     * X of the previous event seen here, so each move is compared with the one before it.
     */
    private float lastX;

    public ImageOriginPager(Context context) {
        super(context);
    }

    public ImageOriginPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float dx = x - lastX;
        lastX = x;
        if (currentView != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && ((dx > 0 && !currentView.atLeftEdge) || (dx < 0 && !currentView.atRightEdge))) {
            // The image can still move that way, so it gets the drag.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
