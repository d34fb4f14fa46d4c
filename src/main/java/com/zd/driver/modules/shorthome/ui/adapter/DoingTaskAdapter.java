/*
 * Binds each order to a task row: storage messages from its first two items, icons and texts
 * chosen by dispatch type, the address, and click handlers for the detail screen, dialing and
 * navigation. For "04", "03", "06" and "08" the formatted address is also added to a type-specific
 * bucket of the ShorthomeListCache singleton and to its shared all-address bucket. The doingTask
 * flag, given at construction, hides the status, dial and navigation views when false and is
 * passed on to the detail screen. fillTexts and openDetailActivity are called only from convert
 * and its listeners.
 */
package com.zd.driver.modules.shorthome.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.zd.driver.R;
import com.zd.driver.common.utils.PhoneDialer;
import com.zd.driver.modules.shorthome.cache.ShorthomeListCache;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;
import com.zd.driver.modules.shorthome.ui.DoingTaskDetailActivity;
import com.zd.driver.modules.shorthome.ui.NavigationActivity;
import com.zd.zdsdk.entity.Order;

import java.util.List;

/**
 * <p>
 * 正在执行任务列表适配器
 */
public class DoingTaskAdapter extends SingleTypeListAdapter<Order> {

    /**
     * Log tag used when a null order reaches convert.
     */
    public final static String TAG = DoingTaskAdapter.class.getSimpleName();
    
    /** 是否用于“正在执行任务”界面；为false时隐藏状态、拨号及导航控件。 */
    public boolean doingTask;
    
    /**
     * Every row uses shorthome_doing_task_list_item. doingTask is kept both for hiding views and
     * for the detail intent.
     */
    public DoingTaskAdapter(Context context, List<Order> list, boolean doingTask) {
        super(context, R.layout.shorthome_doing_task_list_item, list);
        this.doingTask = doingTask;
    }

    /**
     * Shared by every dispatch case. The order name is the number label for item.type.
     * The phone gets a full-width colon prefix and is written only when present.
     */
    private void fillTexts(Order item, TextView tv_doing_task_dispach_type,
            TextView tv_doing_task_vehicle_status, TextView tv_doing_task_order_name,
            TextView tv_doing_task_order_num, TextView tv_doing_task_person_name,
            TextView tv_doing_task_person_phone) {
        
        // Dispatch type and status become display names through ShorthomeFormatter. The order-name
        // label depends on item.type, not on dispatchType.
        tv_doing_task_dispach_type.setText(ShorthomeFormatter.getDispatchTypeName(item.dispatchType));
        tv_doing_task_vehicle_status.setText(ShorthomeFormatter.getOrderStatusName(item.status));
        tv_doing_task_order_name.setText(ShorthomeFormatter.getNumberLabel(item.type));
        tv_doing_task_order_num.setText(item.orderNo);
        tv_doing_task_person_name.setText(item.contacts);
        if (item.phone != null) {
            // Example: phone "123" shows as "：123". A null phone clears the text so a reused row
            // does not keep an old number.
            tv_doing_task_person_phone.setText("：" + item.phone);
        } else {
            tv_doing_task_person_phone.setText("");
        }
    }

    /**
     * Builds an intent for clz with the order number, shipment number, order type and doingTask
     * flag as extras, then starts it from the adapter's context.
     */
    private void openDetailActivity(Order order, Class<?> clz) {
        
        Intent intent = new Intent(getContext(), clz);
        intent.putExtra("order_number", order.orderNo);
        intent.putExtra("shipment_number", order.shipmentNo);
        intent.putExtra("order_type", order.type);
        intent.putExtra("order_is_doing_task", doingTask);
        getContext().startActivity(intent);
    }
    
    @Override
    public void convert(ViewHolder viewHolder, final Order item, final int position) {
        // All views are looked up again through the holder on each bind and none are kept in
        // fields, so each row's listeners close over that row's own views and item.
        FrameLayout rootLayout = viewHolder.findView(R.id.flayout_short_home_delivery_list_item);
        TextView tv_doing_task_dispach_type = viewHolder.findView(R.id.tv_doing_task_dispach_type);
        TextView tv_doing_task_vehicle_status = viewHolder.findView(R.id.tv_doing_task_vehicle_status);
        TextView tv_doing_task_order_name = viewHolder.findView(R.id.tv_doing_task_order_name);
        TextView tv_doing_task_order_num = viewHolder.findView(R.id.tv_doing_task_order_num);
        TextView tv_doing_task_person_name = viewHolder.findView(R.id.tv_doing_task_person_name);
        TextView tv_doing_task_person_phone = viewHolder.findView(R.id.tv_doing_task_person_phone);
        TextView tv_doing_task_order_address = viewHolder.findView(R.id.tv_doing_task_order_address);
        LinearLayout llayout_in_storage_item = viewHolder.findView(R.id.llayout_in_storage_item);
        TextView tv_doing_task_in_storage_msg = viewHolder.findView(R.id.tv_doing_task_in_storage_msg);
        LinearLayout llayout_out_storage_item = viewHolder.findView(R.id.llayout_out_storage_item);
        TextView tv_doing_task_out_storage_msg = viewHolder.findView(R.id.tv_doing_task_out_storage_msg);
        ImageView iv_doing_task_dispach_type = viewHolder.findView(R.id.iv_doing_task_dispach_type);
        ImageView iv_doing_task_order = viewHolder.findView(R.id.iv_doing_task_order);
        ImageView iv_doing_task_person = viewHolder.findView(R.id.iv_doing_task_person);
        ImageView iv_doing_task_address = viewHolder.findView(R.id.iv_doing_task_address);
        ImageView iv_doing_task_make_phone = viewHolder.findView(R.id.iv_doing_task_make_phone);
        ImageView iv_doing_task_nav = viewHolder.findView(R.id.iv_shorthome_doing_task_list_item_nav);
        ImageView iv_doing_task_in_storage = viewHolder.findView(R.id.iv_doing_task_in_storage);
        ImageView iv_doing_task_out_storage = viewHolder.findView(R.id.iv_doing_task_out_storage);
        
        // When false, the status text, dial icon and navigation icon are hidden for every row;
        // nothing in convert makes them visible again.
        if (!doingTask) {
            tv_doing_task_vehicle_status.setVisibility(View.GONE);
            iv_doing_task_make_phone.setVisibility(View.GONE);
            iv_doing_task_nav.setVisibility(View.GONE);
        }
        
        // A null order is logged and skipped, so no text, icon or listener is set for that row.
        if (item == null) {
            Logger.error(TAG, "item为空!");
        } else {
            // 出入库信息
            llayout_in_storage_item.setVisibility(View.GONE);
            llayout_out_storage_item.setVisibility(View.GONE);
            // Both storage rows were hidden just above. Index 0 of items fills the in-storage row
            // and index 1 the out-storage row. Example: items of size 1 shows only the in-storage
            // row, and a null element at index 0 leaves that row hidden while index 1 can still
            // show.
            if (item.items != null && item.items.size() > 0) {
                if (item.items.get(0) != null) {
                    llayout_in_storage_item.setVisibility(View.VISIBLE);
                    tv_doing_task_in_storage_msg.setText(ShorthomeFormatter.formatWareHouse(item.items.get(0)));
                }
                if (item.items.size() > 1 && item.items.get(1) != null) {
                    llayout_out_storage_item.setVisibility(View.VISIBLE);
                    tv_doing_task_out_storage_msg.setText(ShorthomeFormatter.formatWareHouse(item.items.get(1)));
                }
            }
            
            // A null or unknown dispatchType sets no icons, texts or address.
            switch (item.dispatchType == null ? "" : item.dispatchType) {
                // "04" uses the delivery icon set and stores the address in the delivery and
                // all-address buckets. Every bind repeats these adds, so scrolling adds the
                // address again; whether duplicates are kept is up to ShorthomeListCache.
                case "04":
                    // 短调送货
                    iv_doing_task_dispach_type.setImageResource(R.drawable.ic_short_home_delivery_type);
                    iv_doing_task_order.setImageResource(R.drawable.ic_short_home_delivery_order_num);
                    iv_doing_task_person.setImageResource(R.drawable.ic_short_home_delivery_person);
                    iv_doing_task_address.setImageResource(R.drawable.ic_short_home_delivery_address);
                    iv_doing_task_in_storage.setImageResource(R.drawable.ic_warehouse_send_goods);
                    fillTexts(item, tv_doing_task_dispach_type, tv_doing_task_vehicle_status, tv_doing_task_order_name,
                            tv_doing_task_order_num, tv_doing_task_person_name, tv_doing_task_person_phone);
                    // The address is formatted once and reused for the text and both cache calls,
                    // so all three get the same string.
                    String address = ShorthomeFormatter.formatAddress(item.address); 
                    tv_doing_task_order_address.setText(address);
                    
                    ShorthomeListCache.getInstance().addDeliveryAddress(address);
                    ShorthomeListCache.getInstance().addAllAddress(address);
                    break;

                // "03" uses the pick-up icon set and stores the address in the pick-up and
                // all-address buckets.
                case "03":
                    // 短调提货
                    iv_doing_task_dispach_type.setImageResource(R.drawable.ic_car_receive_kind);
                    iv_doing_task_order.setImageResource(R.drawable.ic_short_home_pick_up_goods_oder_num);
                    iv_doing_task_person.setImageResource(R.drawable.ic_car_receive_contacts);
                    iv_doing_task_address.setImageResource(R.drawable.ic_car_receive_address);
                    iv_doing_task_in_storage.setImageResource(R.drawable.ic_warehouse_receive_goods);
                    fillTexts(item, tv_doing_task_dispach_type, tv_doing_task_vehicle_status, tv_doing_task_order_name,
                            tv_doing_task_order_num, tv_doing_task_person_name, tv_doing_task_person_phone);

                    String address2 = ShorthomeFormatter.formatAddress(item.address); 
                    tv_doing_task_order_address.setText(address2);

                    ShorthomeListCache.getInstance().addPickUpAddress(address2);
                    ShorthomeListCache.getInstance().addAllAddress(address2);
                    break;

                // "05" shares the pick-up icon set of "03" but writes nothing into the cache.
                case "05":
                    iv_doing_task_dispach_type.setImageResource(R.drawable.ic_car_receive_kind);
                    iv_doing_task_order.setImageResource(R.drawable.ic_short_home_pick_up_goods_oder_num);
                    iv_doing_task_person.setImageResource(R.drawable.ic_car_receive_contacts);
                    iv_doing_task_address.setImageResource(R.drawable.ic_car_receive_address);
                    iv_doing_task_in_storage.setImageResource(R.drawable.ic_warehouse_receive_goods);
                    fillTexts(item, tv_doing_task_dispach_type, tv_doing_task_vehicle_status, tv_doing_task_order_name,
                            tv_doing_task_order_num, tv_doing_task_person_name, tv_doing_task_person_phone);

                    tv_doing_task_order_address.setText(ShorthomeFormatter.formatAddress(item.address));
                    break;
                    
                // "02" is handled exactly like "05": pick-up icons, texts and address, with no
                // cache update.
                case "02":
                    iv_doing_task_dispach_type.setImageResource(R.drawable.ic_car_receive_kind);
                    iv_doing_task_order.setImageResource(R.drawable.ic_short_home_pick_up_goods_oder_num);
                    iv_doing_task_person.setImageResource(R.drawable.ic_car_receive_contacts);
                    iv_doing_task_address.setImageResource(R.drawable.ic_car_receive_address);
                    iv_doing_task_in_storage.setImageResource(R.drawable.ic_warehouse_receive_goods);
                    fillTexts(item, tv_doing_task_dispach_type, tv_doing_task_vehicle_status, tv_doing_task_order_name,
                            tv_doing_task_order_num, tv_doing_task_person_name, tv_doing_task_person_phone);

                    tv_doing_task_order_address.setText(ShorthomeFormatter.formatAddress(item.address));
                    break;
                    
                // "06" is the only case that also sets the out-storage icon, using the same
                // drawable as the in-storage one. Its address goes to the short-barge and
                // all-address buckets.
                case "06":
                    // 驳船
                    iv_doing_task_dispach_type.setImageResource(R.drawable.ic_short_home_short_barge_dispatch_type);
                    iv_doing_task_order.setImageResource(R.drawable.ic_short_home_short_barge_order_num);
                    iv_doing_task_person.setImageResource(R.drawable.ic_short_home_short_barge_person);
                    iv_doing_task_address.setImageResource(R.drawable.ic_short_home_short_barge_address);
                    iv_doing_task_in_storage.setImageResource(R.drawable.ic_warehouse_short_barge);
                    iv_doing_task_out_storage.setImageResource(R.drawable.ic_warehouse_short_barge);
                    fillTexts(item, tv_doing_task_dispach_type, tv_doing_task_vehicle_status, tv_doing_task_order_name,
                            tv_doing_task_order_num, tv_doing_task_person_name, tv_doing_task_person_phone);
                    
                    String address3 = ShorthomeFormatter.formatAddress(item.address); 
                    tv_doing_task_order_address.setText(address3);
                    
                    ShorthomeListCache.getInstance().addShortBargeAddress(address3);
                    ShorthomeListCache.getInstance().addAllAddress(address3);
                    break;
                    
                // "08" uses its own icon set and stores the address in the inter-city and
                // all-address buckets.
                case "08":
                    // 市内
                    iv_doing_task_dispach_type.setImageResource(R.drawable.ic_short_intercity_dispatch_type);
                    iv_doing_task_order.setImageResource(R.drawable.ic_short_intercity_order);
                    iv_doing_task_person.setImageResource(R.drawable.ic_short_intercity_person);
                    iv_doing_task_address.setImageResource(R.drawable.ic_short_intercity_address);
                    iv_doing_task_in_storage.setImageResource(R.drawable.ic_warehouse_inner_city);
                    fillTexts(item, tv_doing_task_dispach_type, tv_doing_task_vehicle_status, tv_doing_task_order_name,
                            tv_doing_task_order_num, tv_doing_task_person_name, tv_doing_task_person_phone);
                    
                    String address4 = ShorthomeFormatter.formatAddress(item.address); 
                    tv_doing_task_order_address.setText(address4);
                    ShorthomeListCache.getInstance().addInterCityAddress(address4);
                    ShorthomeListCache.getInstance().addAllAddress(address4);
                    break;
            }

            final ImageView iv_doing_task_item_divide_line = viewHolder.findView(R.id.iv_doing_task_item_divide_line);
            
            // The divider is hidden only under the last row, and the VISIBLE branch restores it
            // when a reused last-row view moves elsewhere. Example: with 5 orders, position 4
            // hides it and positions 0 to 3 show it.
            if (position == getItems().size() - 1) {
                iv_doing_task_item_divide_line.setVisibility(View.GONE);
            } else {
                iv_doing_task_item_divide_line.setVisibility(View.VISIBLE);
            }
            
            // Each listener captures the final item, so a tap acts on the order bound at this
            // bind.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetailActivity(item, DoingTaskDetailActivity.class);
                }
            });
            
            // Tapping the dial icon does nothing when the order has no phone.
            iv_doing_task_make_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNo = item.phone;
                    if (phoneNo != null) {
                        PhoneDialer dialer = new PhoneDialer();
                        dialer.dialPhone(phoneNo, getContext());
                    }
                }
            });
            
            iv_doing_task_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), NavigationActivity.class);
                    // The address is formatted again at click time and passed as the single
                    // destination extra "one_nav_address".
                    intent.putExtra("one_nav_address", ShorthomeFormatter.formatAddress(item.address));
                    getContext().startActivity(intent);
                }
            });
        }
    }
}
