/*
 * Wraps the caller's ListAdapter so that each row is a SwipeController holding the caller's row
 * view and a SwipeMenuView built from a creator-filled SwipeMenu. handleSwipe runs from both
 * onInterceptTouchEvent and onTouchEvent. A down notes the touched row and closes any other open
 * row, a mostly horizontal move past the touch slop starts a swipe and cancels the list's own
 * gesture, and the release lets the row snap open or closed. openRow remembers the open row and is
 * kept current by getView, closeRow and each swipe end; menu taps come back through onItemClick.
 */
package com.iss.ua.common.component.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.iss.ua.common.component.refreshlistview.RefreshListView;

/**
 * 可侧滑出菜单的下拉刷新列表。每行由SwipeMenuCreator创建菜单，横向滑动打开或关闭
 */
public class SwipeMenuListView extends RefreshListView implements SwipeMenuView.OnMenuItemClickListener {

    /**
     * Null turns swiping off in handleSwipe and gives new rows empty menus.
     */
    private SwipeMenuCreator menuCreator;
    /** true: swipe to the left, the menu sits at the right end */
    private boolean swipeLeft = true;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private OnMenuStateChangeListener menuStateChangeListener;
    /** data position whose menu is shown open when its row is bound, -1 for none */
    private int defaultOpenPosition = -1;

    private int touchSlop;
    /**
     * The point where the current touch went down; every move is measured from here, not from the
     * previous event.
     */
    private float downX;
    private float downY;
    /**
     * Set by the first accepted horizontal move and cleared on up or cancel; while it is set,
     * handleSwipe consumes the events.
     */
    private boolean swiping;
    private SwipeController touchRow;
    /**
     * The row last seen open, or null; touching another row closes it.
     */
    private SwipeController openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    /**
     * @param swipeLeft true: 向左滑动，菜单在右侧；false: 向右滑动，菜单在左侧
     */
    public void setSwipeDirection(boolean swipeLeft) {
        this.swipeLeft = swipeLeft;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener menuStateChangeListener) {
        this.menuStateChangeListener = menuStateChangeListener;
    }

    /**
     * Applied on every bind in getView: a row bound to this position opens and rows bound
     * elsewhere close.
     */
    public void setDefaultOpenPosition(int position) {
        this.defaultOpenPosition = position;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Wrapped so each row comes back as a SwipeController; null clears the adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    @Override
    public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
        // With no listener, or one returning false, the row closes; the menu view's parent is its
        // SwipeController, whose constructor adds it as a direct child.
        boolean keepOpen = menuItemClickListener != null
                && menuItemClickListener.onMenuItemClick(view.getPosition(), menu, index);
        if (!keepOpen) {
            closeRow((SwipeController) view.getParent());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return handleSwipe(ev) || super.onTouchEvent(ev);
    }

    /**
     * @return true while a row is being swiped, so the list neither scrolls nor clicks
     */
    private boolean handleSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // pointToPosition gives an adapter position, so subtracting the first visible one
                // gives the child index; a miss gives a negative index and getChildAt returns
                // null, and any child that isn't a SwipeController also leaves touchRow null.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof SwipeController ? (SwipeController) child : null;
                // Touching another row closes the open one.
                if (openRow != null && openRow != touchRow) {
                    closeRow(openRow);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchRow == null || menuCreator == null) {
                    return false;
                }
                float dx = ev.getX() - downX;
                if (!swiping) {
                    // A swipe needs horizontal travel beyond touchSlop that is also greater than
                    // the vertical travel: with slop 16, dx 30 and dy 10 start one, while dx 30
                    // and dy 40 leave the move to the list.
                    if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    swiping = true;
                    // Records the row's current offset, so dx adds to where the menu already was,
                    // such as when dragging an open menu shut.
                    touchRow.beginSwipe();
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart(touchRow.getMenuView().getPosition());
                    }
                    // The list stops its own press, scroll or pull that began with this touch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // The controller keeps the result between closed and the menu's width, so
                // overshooting past either end has no effect.
                touchRow.swipe(dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release that never became a swipe is left to the list as usual.
                if (!swiping) {
                    return false;
                }
                swiping = false;
                int position = touchRow.getMenuView().getPosition();
                // Captured before endSwipe so that open and close are reported only when endSwipe
                // actually changed the state.
                boolean wasOpen = touchRow.isOpen();
                // Opens when more than half the menu shows, e.g. 70 px of a 120 px menu opens it
                // and 50 px closes it.
                touchRow.endSwipe();
                if (touchRow.isOpen()) {
                    openRow = touchRow;
                    if (!wasOpen && menuStateChangeListener != null) {
                        menuStateChangeListener.onMenuOpen(position);
                    }
                } else {
                    if (openRow == touchRow) {
                        openRow = null;
                    }
                    if (wasOpen && menuStateChangeListener != null) {
                        menuStateChangeListener.onMenuClose(position);
                    }
                }
                if (swipeListener != null) {
                    swipeListener.onSwipeEnd(position);
                }
                return true;
            default:
                return swiping;
        }
    }

    /**
     * Reports onMenuClose only for a row that was open; openRow is cleared whenever it was this
     * row, open or not.
     */
    private void closeRow(SwipeController row) {
        if (row.isOpen()) {
            row.close();
            if (menuStateChangeListener != null) {
                menuStateChangeListener.onMenuClose(row.getMenuView().getPosition());
            }
        }
        if (openRow == row) {
            openRow = null;
        }
    }

    /**
     * Wraps each row of the given adapter with its swipe menu.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a SwipeController is reused, and its content view is offered to the wrapped
            // adapter as convertView.
            SwipeController row = convertView instanceof SwipeController ? (SwipeController) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.getContentView(), parent);
            // A new wrapper with a fresh creator-filled menu is built when nothing was reusable or
            // the wrapped adapter returned a different view from the one offered; otherwise the
            // existing menu stays.
            if (row == null || content != row.getContentView()) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                SwipeMenuView menuView = new SwipeMenuView(menu, SwipeMenuListView.this);
                menuView.setOnMenuItemClickListener(SwipeMenuListView.this);
                row = new SwipeController(getContext(), content, menuView, swipeLeft);
            }
            // Set again on each call because a reused row may have shown another position.
            row.getMenuView().setPosition(position);
            // Each bind sets the open state, so a recycled row never carries an open menu to
            // another item; these calls report nothing to the state listener.
            if (position == defaultOpenPosition) {
                row.open();
                openRow = row;
            } else {
                row.close();
                if (openRow == row) {
                    openRow = null;
                }
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        /**
         * Observers go to the wrapped adapter, so its notifyDataSetChanged refreshes this list.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * Called from onItemClick with the menu view's position and the SwipeMenu of the row that was
     * tapped.
     */
    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the menu open
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Start fires once a move passes the swipe threshold, and end fires on that swipe's release or
     * cancel, after any open or close report.
     */
    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Fired only when a swipe end or closeRow changes a row's state, never by getView's binds.
     */
    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }
}
