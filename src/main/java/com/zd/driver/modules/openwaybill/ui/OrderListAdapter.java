/*
 * Binds an order's dispatch type, number, customer and phone into a list row, with a fixed address
 * text. Each bind resets the row's select icon to the unchosen image, and tapping the icon
 * switches it to the chosen image. Nothing outside the view records which orders were chosen.
 */
package com.zd.driver.modules.openwaybill.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.zd.driver.R;
import com.zd.zdsdk.entity.Order;

import java.util.List;

public class OrderListAdapter extends SingleTypeListAdapter<Order> {
    /**
     * Kept so bindView and its click handler can load drawables.
     */
    private Context context2;
    public ImageView selectIcon;


    public OrderListAdapter(Context context, int viewHolderId, List<Order> data) {
        super(context, viewHolderId, data);
        this.context2 = context;

    }

    @Override
    public void bindView(ViewHolder holder, final Order order, int pos) {
        final TextView dispatchType = (TextView) holder.findView(R.id.tv_waybill_item_dispatch_car);
        final TextView orderNumber = (TextView) holder.findView(R.id.tv_waybill_item_order_number);
        final TextView contactsName = (TextView) holder.findView(R.id.tv_waybill_item_contacts_name);
        final TextView contactsPhone = (TextView) holder.findView(R.id.tv_waybill_item_contacts_phone);
        final TextView address = (TextView) holder.findView(R.id.tv_waybill_item_address);
        final ImageView selectIcon = (ImageView) holder.findView(R.id.iv_waybill_orderno_select);
		dispatchType.setText(order.dispatchType);
		orderNumber.setText(order.orderNo);
		contactsName.setText(order.customer);
		contactsPhone.setText(order.phone);
		// Every row shows this same literal instead of the order's address.
		address.setText("客户的详细地址");
        // A recycled row starts unchosen again.
        selectIcon.setImageDrawable(ContextCompat.getDrawable(context2, R.drawable.waybill_item_unchoice));

        selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the image changes; a second tap does not clear the choice.
                selectIcon.setImageDrawable(ContextCompat.getDrawable(context2, R.drawable.waybill_item_choice));
            }
        });
    }


}
