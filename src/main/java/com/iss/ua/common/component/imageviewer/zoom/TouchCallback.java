package com.iss.ua.common.component.imageviewer.zoom;

/**
 * 类功能描述：图片点击的回调
 */
public interface TouchCallback {
    /**
     * 单击屏幕的回调方法
     */
    void onTouchTap();
}
