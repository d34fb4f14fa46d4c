/*
 * Lists shipments for selection; each row shows the shipment number and creation date, all in one
 * fixed layout.
 */
package com.zd.driver.modules.shorthome.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iss.ua.common.intf.ui.MultiTypeListAdapter;
import com.zd.driver.R;
import com.zd.zdsdk.entity.ShipmentInfo;

import java.util.List;

/**
 * <p>
 * 单据选择适配器
 */
public class BillSelectAdapter extends MultiTypeListAdapter<ShipmentInfo> {

    public BillSelectAdapter(Context ctx, List<ShipmentInfo> list) {
        super(ctx, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, ShipmentInfo item, int position, int itemViewType) {
        ((TextView) viewHolder.findView(R.id.tv_bill_no)).setText(item.shipmentNumber);
        ((TextView) viewHolder.findView(R.id.tv_bill_date)).setText(item.createDate);
    }

    /**
     * Every view type maps to the same layout, so the multi-type base acts as a single-type
     * adapter here.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.bill_select_list_item;
    }
}
