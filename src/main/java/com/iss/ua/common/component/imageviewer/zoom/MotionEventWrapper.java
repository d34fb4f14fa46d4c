/*
 * Adapts a MotionEvent for the touch code: create tries the multi-pointer subclass and, if the
 * runtime rejects it with VerifyError, falls back to this base, which reports one pointer.
 */
package com.iss.ua.common.component.imageviewer.zoom;

import android.view.MotionEvent;

/**
 * 类功能描述：触屏手势事件的封装
 */
class MotionEventWrapper {
    protected MotionEvent event;

    protected MotionEventWrapper(MotionEvent event) {
        this.event = event;
    }

    /**
     * 根据系统是否支持多点触控创建事件封装
     *
     * @param event 事件
     * @return event 封装
     */
    public static MotionEventWrapper create(MotionEvent event) {
        MotionEventWrapper motionEvent;
        try {
            // Loading the subclass throws VerifyError where multi-pointer MotionEvent calls are
            // unavailable.
            motionEvent = new MultiPointerMotionEvent(event);
        } catch (VerifyError e) {
            motionEvent = new MotionEventWrapper(event);
        }
        return motionEvent;
    }

    private void checkPointerIndex(int pointerIndex) {
        // Only pointer index 0 is valid here; any higher index throws, so the spacing and midpoint
        // helpers fail with this wrapper.
        if (pointerIndex > 0)
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
    }

    public float getX(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getFirstX();
    }

    public int getPointerCount() {
        return 1;
    }

    public float getY(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return getFirstY();
    }

    public int getAction() {
        return event.getAction();
    }

    public float getFirstX() {
        return event.getX();
    }

    public int getPointerId(int pointerIndex) {
        checkPointerIndex(pointerIndex);
        return 0;
    }

    public float getFirstY() {
        return event.getY();
    }
}
