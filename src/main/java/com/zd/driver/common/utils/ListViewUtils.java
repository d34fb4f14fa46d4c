/*
 * Sizes a ListView to the full height of all its items by measuring each adapter view and adding
 * the dividers between them.
 */
package com.zd.driver.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 *  listView工具类
 */
public class ListViewUtils {

    private ListViewUtils() {
    }

    /**
     * 设置listView高度，根据内容
     *
     * @param listView
     */
    public static void setListViewHeightByContent(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter the layout params are left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each item view is built with no recycled view, and measure(0, 0) passes an unspecified
        // spec, so each item takes its natural height.
        for (int index = 0; index < listAdapter.getCount(); index++) {
            // listAdapter.getCount()返回数据项的数目
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View的宽高
            listViewItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listViewItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: three items of 50 px with a 2 px divider give 150 + 2 *
        // 2 = 154. With no items, max keeps the divider count at 0 and the height at 0.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
