/*
 * Binds pending orders to rows that show a countdown and let the driver dial the contact or
 * confirm departure through a dialog. Confirming sends request 114 with one shipment item of
 * status "0". When a bind finds the countdown at or below zero and the order not yet refused,
 * refusal 115 is sent with status "1" and the request is added to the static pendingRequests list.
 * On success both callbacks call the NewTaskActivity's initWindow; on failure they call its
 * showErrorToast. The countdown is recomputed on each bind, and setOffset forces a rebind with a
 * new offset.
 */
package com.zd.driver.modules.shorthome.ui.adapter;

import android.app.AlertDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.dialog.DialogHelper;
import com.iss.ua.common.component.swipelistview.SwipeMenuListView;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.utils.DialogContentHelper;
import com.zd.driver.common.utils.PhoneDialer;
import com.zd.driver.common.utils.TimeFormatter;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;
import com.zd.driver.modules.shorthome.ui.NewTaskActivity;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.ShipmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 待确认任务列表适配器
 */

public class ToConfirmAdapter extends SingleTypeListAdapter<Order> {
    private final String TAG = ToConfirmAdapter.class.getSimpleName();
    private SwipeMenuListView listView;
    /**
     * Seconds subtracted from each order's timeout, which is read as milliseconds, to give the
     * time remaining; set from an int.
     */
    private double offset;
    /** 待拒绝的任务 */
    public static List<NetRequest<Order, ResultEntity<Order>>> pendingRequests = new ArrayList<>();
    /**
     * Holds only the latest confirm request and is cleared when its result arrives.
     */
    private NetRequest<Order, ResultEntity<Order>> requestTask;
    /** 当前运输单opr */
    private Order currentOrder;
    /** 运输单货物类 */
    private List<ShipmentItem> shipmentItems;
    /** 拒绝的货物信息集合 */
    private List<ShipmentItem> refuseItem;
    /** 要拒绝的运输单 */
    private Order refuseOrder;
    /**
     * One dialog shared by all rows, created on first use.
     */
    private AlertDialog dialog;
    /**
     * These two hold the buttons of the row bound last. convert assigns them right before
     * bindButtons, and that order is required or the listeners would attach to another row's
     * buttons.
     */
    private Button personPhoneButton;
    private Button outButton;

    public ToConfirmAdapter(List<Order> list, NewTaskActivity activity, SwipeMenuListView swipeListView, int offset) {
        super(activity, R.layout.shorthome_to_confirm_list_item, list);
        // The activity field is declared below the constructor but is assigned here, before any
        // callback can use it.
        this.activity = activity;
        this.listView = swipeListView;
        this.offset = offset;
    }

    private NewTaskActivity activity;

    /**
     * <p>确认出车请求回调
     */
    private ResultListener<Order> outCallback = new ResultListener<Order>() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onResult(ResultEntity<Order> result) {
            // Cleared first, so the finished request is not held after its reply.
            requestTask = null;
            final DialogHelper dialogHelper = DialogHelper.getInstance();
            if (result != null) {
                // On success a message is shown for 1000 ms, then dismissed before the activity
                // window is reinitialised. Failure shows the activity's error toast, and a null
                // result does nothing.
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    dialogHelper.show(getContext(), null,
                            activity.getString(R.string.tv_short_car_out));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogHelper.dismiss();
                            activity.initWindow();
                        }
                    }, 1000);
                } else {
                    // 失败原因
                    activity.showErrorToast(result);
                }
            }
        }
    };
    /**
     * <p>拒绝请求回调
     */
    private ResultListener<Order> refuseCallback = new ResultListener<Order>() {

        @Override
        public void onFinish() {

        }

        @Override
        public void onResult(ResultEntity<Order> result) {
            if (result != null) {
                // A successful refusal also reinitialises the activity window; a failed one is
                // shown and logged as JSON.
                if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                    activity.initWindow();
                } else {
                    activity.showErrorToast(result);
                    Logger.debug(TAG,"refuse item===",JSON.toJSONString(result));
                }
            }
        }
    };

    /**
     * <p>
     * 绑定按钮点击事件
     */
    private void bindButtons(final Order order) {
        personPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = order.phone;
                if (phoneNo != null) {
                    PhoneDialer dialer = new PhoneDialer();
                    dialer.dialPhone(phoneNo, getContext());
                }
            }
        });

        outButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused, and each tap installs fresh content and
                // listeners bound to this order.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(getContext()).create();
                }
                final View view1 = DialogContentHelper.showDialogWithView(dialog, activity,
                        R.layout.dialog_common_confirm);
                ((TextView) view1.findViewById(R.id.tv_content_dialog)).setText(R.string.tv_to_confirm_dialog);
                view1.findViewById(R.id.btn_confirm_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirm body carries shipmentStatus "0", while the timeout refusal
                        // uses "1". The list and currentOrder are created anew for each confirm, so
                        // each request holds exactly one item.
                        shipmentItems = new ArrayList<>();
                        ShipmentItem item = new ShipmentItem();
                        item.shipmentStatus = "0";
                        item.shipmentType = order.dispatchType;
                        item.shipmentNo = order.shipmentNo;
                        item.orderNos = new String[] {
                            order.orderNo
                        };
                        shipmentItems.add(item);
                        currentOrder = new Order();
                        currentOrder.itmes = shipmentItems;
                        // Request code 114 is used for confirming and 115 for refusal. The dialog
                        // closes right after the start, without waiting for the reply.
                        requestTask = new NetRequest<Order, ResultEntity<Order>>(getContext(),
                                outCallback, 114);
                        requestTask.start(currentOrder);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                view1.findViewById(R.id.btn_cancel_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Setting the offset rebinds all rows, which recomputes every countdown and may start
     * refusals.
     */
    public void setOffset(int offset) {
        this.offset = offset;
        notifyDataSetChanged();
    }

    /**
     * <p>
     * 更新倒计时
     */
    private synchronized void updateCountdown(final Order order, TextView tv_to_confirm_current_time) {
        String timeout = order.timeout;
        if (timeout != null) {
            // Example: timeout "90000" with offset 30 gives 90 - 30 = 60 seconds left. The int
            // cast truncates toward zero, so 0.9 seconds left already counts as 0 and starts the
            // refusal.
            double newtime = Double.valueOf(timeout) / 1000 - offset;
            if ((int) newtime <= 0 && order.isRefused == null) {
                // 调用拒绝接口
                ShipmentItem item = new ShipmentItem();
                item.shipmentStatus = "1";// 状态
                item.shipmentType = order.dispatchType;// 类型
                item.shipmentNo = order.shipmentNo;// 编号
                item.orderNos = new String[] {
                    order.orderNo
                };
                refuseItem = new ArrayList<ShipmentItem>();
                refuseItem.add(item);
                // refuseOrder and refuseItem are created anew for each refusal, so an earlier
                // request keeps its own item list.
                refuseOrder = new Order();
                refuseOrder.isRefused = null;
                refuseOrder.itmes = refuseItem;
                // Marking the bound order as refused makes later binds skip the request, so each
                // order object is refused once.
                order.isRefused = true;
                NetRequest<Order, ResultEntity<Order>> refuse = new NetRequest<Order, ResultEntity<Order>>(
                        getContext(), refuseCallback, 115);
                refuse.start(refuseOrder);
                // The request is kept in the static list, which outlives this adapter.
                pendingRequests.add(refuse);
            }
            // The truncated value is shown even when it is zero or below.
            tv_to_confirm_current_time.setText(TimeFormatter.formatSeconds((int) newtime));
        }
    }

    @Override
    public void convert(ViewHolder viewHolder, final Order order, final int position) {
        TextView tv_to_confirm_current_time = viewHolder.findView(R.id.tv_to_confirm_current_time);
        TextView tv_to_confirm_dispach_type = viewHolder.findView(R.id.tv_to_confirm_dispach_type);
        TextView tv_to_confirm_order_name = viewHolder.findView(R.id.tv_to_confirm_order_name);
        TextView tv_to_confirm_order_num = viewHolder.findView(R.id.tv_to_confirm_order_num);
        TextView tv_to_confirm_person_name = viewHolder.findView(R.id.tv_to_confirm_person_name);
        TextView tv_to_confirm_order_address = viewHolder.findView(R.id.tv_to_confirm_order_address);
        TextView tv_to_confirm_person_phone = viewHolder.findView(R.id.tv_to_confirm_person_phone);
        personPhoneButton = viewHolder.findView(R.id.btn_to_confirm_person_phone);
        outButton = viewHolder.findView(R.id.btn_to_confirm_out);

        if (order == null) {
            Logger.debug(TAG,"item为空!");
        } else {
            tv_to_confirm_dispach_type.setText(ShorthomeFormatter.getDispatchTypeName(order.dispatchType));
            tv_to_confirm_order_name.setText(ShorthomeFormatter.getNumberLabel(order.type));
            tv_to_confirm_person_name.setText(order.contacts);
            if (order.orderNo != null) {
                tv_to_confirm_order_num.setText(order.orderNo);

            }
            // The colon prefix always shows; a null phone leaves only ": ".
            if (order.phone != null) {
                tv_to_confirm_person_phone.setText(": " + order.phone);

            } else {
                tv_to_confirm_person_phone.setText(": ");

            }
            tv_to_confirm_order_address.setText(ShorthomeFormatter.formatAddress(order.address));
            // The countdown runs before the buttons are bound, so a row that starts a refusal
            // still gets its dial and confirm listeners.
            updateCountdown(order, tv_to_confirm_current_time);
            bindButtons(order);
        }
        final View iv_to_confirm_item_divide_line = viewHolder.findView(R.id.iv_to_confirm_item_divide_line);
        // The divider is hidden only under the last row and shown again at any other position when
        // a view is reused.
        if (position == getItems().size() - 1) {
            iv_to_confirm_item_divide_line.setVisibility(View.GONE);
        } else {
            iv_to_confirm_item_divide_line.setVisibility(View.VISIBLE);
        }
    }
}
