/*
 * Multi-pointer wrapper that forwards indexed coordinates, pointer count and ids straight to the
 * MotionEvent, lifting the single-pointer limit of its base; getAction and the first-pointer
 * getters are inherited.
 */
package com.iss.ua.common.component.imageviewer.zoom;

import android.view.MotionEvent;

/**
 * 类功能描述：多点事件
 */
class MultiPointerMotionEvent extends MotionEventWrapper {

    protected MultiPointerMotionEvent(MotionEvent event) {
        super(event);
    }

    @Override
    public float getX(int pointerIndex) {
        return event.getX(pointerIndex);
    }

    @Override
    public int getPointerCount() {
        return event.getPointerCount();
    }

    @Override
    public float getY(int pointerIndex) {
        return event.getY(pointerIndex);
    }

    @Override
    public int getPointerId(int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }
}
