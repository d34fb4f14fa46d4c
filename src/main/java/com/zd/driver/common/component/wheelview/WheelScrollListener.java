/*
 * Callbacks a WheelView sends when a drag starts or ends and when its current item changes.
 */
package com.zd.driver.common.component.wheelview;

/**
 * 滚轮滚动的监听
 */
public interface WheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);

    /**
     * 当前项已变化（可在此高亮当前项）
     */
    void onChanged(WheelView wheel);
}
