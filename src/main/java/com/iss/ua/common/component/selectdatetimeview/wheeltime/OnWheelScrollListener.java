/*
 * WheelView reports a start on leaving idle and a finish on returning to idle.
 */
package com.iss.ua.common.component.selectdatetimeview.wheeltime;

/**
 * 滚轮滚动开始、结束的监听
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动停止，当前项已对齐
     */
    void onScrollingFinished(WheelView wheel);
}
