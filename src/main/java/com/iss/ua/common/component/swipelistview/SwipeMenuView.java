/*
 * Builds the row of buttons shown behind a swiped list row, with one child LinearLayout per
 * SwipeMenuItem, and reports taps on them. Each child's view id is its item index, so onClick
 * passes that id straight to the OnMenuItemClickListener as the index. A tap is forwarded only
 * while the attached SwipeController reports the menu as open. Callers set the controller,
 * listener and row position after construction.
 */
package com.iss.ua.common.component.swipelistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SwipeMenuView extends LinearLayout implements
        View.OnClickListener {

    private SwipeMenu menu;
    private OnMenuItemClickListener listener;
    private SwipeController controller;
    private int position;

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.getContext());
        this.menu = menu;
        int i = 0;
        // Index i starts at 0 and follows the order of menu.getMenuItems(), so the first item gets
        // id 0, the second id 1, and so on; onClick relies on these ids.
        for (SwipeMenuItem item : menu.getMenuItems()) {
            addItemView(item, i++);
        }
    }

    private ImageView createIconView(SwipeMenuItem item) {
        ImageView iv = new ImageView(getContext());
        iv.setImageDrawable(item.getIcon());
        return iv;
    }

    private void addItemView(SwipeMenuItem item, int i) {

        LinearLayout parent = new LinearLayout(getContext());
        parent.setOnClickListener(this);
        parent.setId(i);
        parent.setGravity(Gravity.CENTER);
        // A custom view replaces the icon, title, width and background, and both it and its
        // wrapper use -1 (MATCH_PARENT) for width and height.
        if (item.getCustomView() != null) {
            // 自定义视图占满整个菜单项
            LayoutParams params = new LayoutParams(-1, -1);
            parent.setLayoutParams(params);
            View view = item.getCustomView();
            view.setLayoutParams(params);
            parent.addView(view);

        } else {
            // Otherwise the wrapper is item.getWidth() wide and fills the height, with an optional
            // icon stacked above an optional title; a null or empty title adds no TextView.
            LayoutParams params = new LayoutParams(
                    item.getWidth(), -1);
            parent.setOrientation(LinearLayout.VERTICAL);
            parent.setLayoutParams(params);
            parent.setBackgroundDrawable(item.getBackground());
            if (item.getIcon() != null) {
                parent.addView(createIconView(item));
            }
            if (!TextUtils.isEmpty(item.getTitle())) {
                parent.addView(createTitleView(item));
            }
        }
        addView(parent);
    }

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
        tv.setTextColor(item.getTitleColor());
        return tv;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setController(SwipeController controller) {
        this.controller = controller;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return this.listener;
    }

    @Override
    public void onClick(View v) {
        // When a listener is set, the controller must be set before a tap arrives, because
        // isOpen() is called on it; taps on a menu that is not open are dropped.
        if (listener != null && controller.isOpen()) {
            listener.onItemClick(this, menu, v.getId());
        }
    }

    public interface OnMenuItemClickListener {
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

}
