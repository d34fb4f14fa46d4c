/*
 * Fills each newly built row's empty SwipeMenu with items.
 */
package com.iss.ua.common.component.swipelistview;

/**
 * 创建侧滑菜单，每行调用一次
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
