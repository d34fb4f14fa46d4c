/*
 * Shows a full-screen popup listing shipments in a ListView, with an empty-state view, and passes
 * the tapped shipment to a callback. The constructor builds the adapter, keeps the list and
 * listener, and calls initView to inflate the bill-select layout, fill the adapter and attach the
 * item click. It then sets the window size, focus, transparent background and animation. A tap
 * resolves the shipment by row position in the same list the adapter was given.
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
import com.zd.driver.modules.shorthome.ui.adapter.BillSelectAdapter;
import com.zd.zdsdk.entity.ShipmentInfo;

import java.util.List;

public class ShipmentSelectPopup extends PopupWindow{
    private Context context;
    private View contentView;
    private ListView shipmentList;
    private BillSelectAdapter shipmentAdapter;
    private List<ShipmentInfo> shipments;

    /**
     * Gets the chosen shipment; when it is null, row taps do nothing.
     */
    private OnShipmentSelectListener listener;

    public interface OnShipmentSelectListener {
        void onShipmentSelected(ShipmentInfo shipment);
    }

    public ShipmentSelectPopup(Context context, List< ShipmentInfo > shipments, OnShipmentSelectListener listener) {
        super();
        // Created here, before initView, which fills it with the shipment list.
        shipmentAdapter=new BillSelectAdapter(context, null);
        this.context = context;
        this.shipments = shipments;
        this.listener = listener;
        initView();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 表示将PopuWindow的背景设置为透明色
        setAnimationStyle(R.style.AnimationPreview); // 添加动画效果
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_bill_select, null, false);
        shipmentList=(ListView) contentView.findViewById(R.id.lv_bills);
        shipmentAdapter.setItems(shipments);
        shipmentList.setAdapter(shipmentAdapter);

        View emptyView = contentView.findViewById(R.id.lv_empty_data);
        // When the adapter is empty, this view is shown instead of the list rows.
        shipmentList.setEmptyView(emptyView);
        shipmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Uses the row position as an index into the list the adapter was filled from,
                    // so row 0 returns shipments.get(0).
                    listener.onShipmentSelected(shipments.get(position));
                }
            }
        });
        setContentView(contentView);
    }

}
