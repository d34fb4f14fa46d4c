/*
 * Lists orders for selection; each row shows the order number and customer name, all in one fixed
 * layout.
 */
package com.zd.driver.modules.shorthome.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iss.ua.common.intf.ui.MultiTypeListAdapter;
import com.zd.driver.R;
import com.zd.zdsdk.entity.OrderInfo;

import java.util.List;

/**
 * <p> 单据选择适配器
 */
public class TransbillSelectAdapter extends MultiTypeListAdapter<OrderInfo> {

    public TransbillSelectAdapter(Context ctx, List<OrderInfo> list) {
        super(ctx, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, OrderInfo item, int position, int itemViewType) {
        ((TextView) viewHolder.findView(R.id.tv_bill_no)).setText(item.orderNumber);
        ((TextView) viewHolder.findView(R.id.tv_customer)).setText(item.custName);
    }

    /**
     * Every view type maps to transbill_select_list_item.
     */
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.transbill_select_list_item;
    }

}
