/*
 * Shows a full-screen popup that lists orders in a ListView, with an empty-state view when there
 * are none, and reports the tapped order through a callback. The constructor creates the adapter,
 * keeps the list and listener, and calls initView to inflate the layout, fill the adapter and wire
 * the item click. After that it sets the window size, focus, transparent background and animation.
 * A tap looks up the order by row position in the same list that was given to the adapter.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zd.driver.R;
import com.zd.driver.modules.shorthome.ui.adapter.TransbillSelectAdapter;
import com.zd.zdsdk.entity.OrderInfo;

import java.util.List;

/**
 * 运单选择POPUP
 */
public class OrderSelectPopup extends PopupWindow{
    private Context context;
    private View contentView;
    private ListView orderList;
    private TransbillSelectAdapter orderAdapter;
    private List<OrderInfo> orders;

    /**
     * Receives the picked order; may be null, in which case taps are ignored.
     */
    private OnOrderSelectListener listener;

    public interface OnOrderSelectListener {
        void onOrderSelected(OrderInfo order);
    }

    public OrderSelectPopup(Context context, List<OrderInfo> orders, OnOrderSelectListener listener) {
        super();
        // Created before initView runs, because initView fills this adapter with the order list.
        orderAdapter=new TransbillSelectAdapter(context, null);
        this.context = context;
        this.orders = orders;
        this.listener = listener;
        initView();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // With focus and outside touches enabled, the popup takes input and can be closed by
        // touches outside its content.
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 表示将PopuWindow的背景设置为透明色
        setAnimationStyle(R.style.AnimationPreview); // 添加动画效果
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_waybill_select, null, false);
        orderList=(ListView) contentView.findViewById(R.id.lv_bills);
        orderAdapter.setItems(orders);
        orderList.setAdapter(orderAdapter);

        View emptyView = contentView.findViewById(R.id.lv_empty_data);
        // The list shows this view in place of rows whenever the adapter has no items.
        orderList.setEmptyView(emptyView);
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The row position indexes the list that was also passed to the adapter, so a
                    // tap on row 2 returns orders.get(2).
                    listener.onOrderSelected(orders.get(position));
                }
            }
        });
        setContentView(contentView);
    }

}
