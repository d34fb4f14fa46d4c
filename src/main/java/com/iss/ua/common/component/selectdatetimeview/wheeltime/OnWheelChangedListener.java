package com.iss.ua.common.component.selectdatetimeview.wheeltime;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    当前项改变的滚轮
     * @param oldValue 原来的项序号
     * @param newValue 新的项序号
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
