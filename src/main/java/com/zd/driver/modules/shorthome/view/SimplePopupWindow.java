/*
 * Declares a PopupWindow subclass with a constructor that takes a content view, a width and a
 * height.
 */
package com.zd.driver.modules.shorthome.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 自定义弹出窗口
 */
public class SimplePopupWindow extends PopupWindow{

    public SimplePopupWindow(View contentView, int width, int height) {
    }
}
