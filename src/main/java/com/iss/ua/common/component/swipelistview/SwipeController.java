package com.iss.ua.common.component.swipelistview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑列表的一行：行内容加上其侧滑菜单。内容随手指移动，露出菜单
 */
public class SwipeController extends FrameLayout {

    private View contentView;
    private SwipeMenuView menuView;
    /** true: the menu sits at the right end and is revealed by swiping left */
    private boolean menuOnRight;
    /** how far the menu is revealed, 0 to its width */
    private int offset;
    private int swipeStartOffset;
    private boolean open;

    public SwipeController(Context context, View contentView, SwipeMenuView menuView, boolean menuOnRight) {
        super(context);
        this.contentView = contentView;
        this.menuView = menuView;
        this.menuOnRight = menuOnRight;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        menuView.setController(this);
    }

    public View getContentView() {
        return contentView;
    }

    public SwipeMenuView getMenuView() {
        return menuView;
    }

    public boolean isOpen() {
        return open;
    }

    void beginSwipe() {
        swipeStartOffset = offset;
    }

    /**
     * @param dx finger movement since the swipe began, in px (negative = to the left)
     */
    void swipe(float dx) {
        setOffset(swipeStartOffset + (int) (menuOnRight ? -dx : dx));
    }

    /**
     * Snaps to open when more than half of the menu shows, else to closed.
     */
    void endSwipe() {
        if (menuView.getMeasuredWidth() > 0 && offset * 2 > menuView.getMeasuredWidth()) {
            open();
        } else {
            close();
        }
    }

    void open() {
        open = true;
        setOffset(menuView.getMeasuredWidth() > 0 ? menuView.getMeasuredWidth() : Integer.MAX_VALUE);
    }

    void close() {
        open = false;
        setOffset(0);
    }

    private void setOffset(int value) {
        int max = menuView.getMeasuredWidth();
        // Not measured yet (a row opened while it is bound): onLayout clamps it to the width.
        offset = Math.max(0, max > 0 ? Math.min(value, max) : value);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        int menuWidth = menuView.getMeasuredWidth();
        offset = Math.min(offset, menuWidth);
        int shift = menuOnRight ? -offset : offset;
        contentView.layout(shift, 0, shift + width, contentView.getMeasuredHeight());
        if (menuOnRight) {
            menuView.layout(width + shift, 0, width + shift + menuWidth, height);
        } else {
            menuView.layout(shift - menuWidth, 0, shift, height);
        }
    }
}
