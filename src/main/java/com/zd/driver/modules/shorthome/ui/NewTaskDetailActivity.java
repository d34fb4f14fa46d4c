/*
 * Shows one order's pickup details and lets the driver confirm that the vehicle has gone out.
 * onCreate builds an Order from the intent extras and starts a detail request with code 111. On
 * success, detailCallback passes the result to showOrderDetail, which fills the views, builds the
 * shipment item list and binds the click listeners to the loaded order. The car-out button opens a
 * confirm dialog; confirming sends the shipment items with request code 114. carOutCallback shows
 * a message, sets result 15 and finishes when that request succeeds.
 */
package com.zd.driver.modules.shorthome.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.ua.common.component.dialog.DialogHelper;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.DialogContentHelper;
import com.zd.driver.common.utils.NumberUtils;
import com.zd.driver.common.utils.PhoneDialer;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;
import com.zd.zdsdk.entity.Goods;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.ShipmentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed on Order; the entity and loader fields used below are inherited from the base activity.
 */
public class NewTaskDetailActivity extends IlsDriverBaseActivity<Order> {

    private static final String TAG = NewTaskDetailActivity.class.getSimpleName();

    /** 底部按钮布局 */
    @ViewInject(id = R.id.llayout_new_task_detail_bottom)
    private LinearLayout bottomLayout;

    /** 货物件数详情 */
    @ViewInject(id = R.id.iv_new_task_goods_count)
    private ImageView ivGoodsCount;
    @ViewInject(id = R.id.iv_pickup_goods_phone)
    private ImageView ivPickupPhone;
    /** 打印订单 */
    @ViewInject(id = R.id.btn_pick_up_print_order)
    private Button btnPrintOrder;

    /** 打印标签 */
    @ViewInject(id = R.id.btn_pick_up_print_label)
    private Button btnPrintLabel;

    /** 出车按钮 */
    @ViewInject(id = R.id.btn_pick_up_goods_car_out)
    private Button btnCarOut;

    /** 提货时间 */
    @ViewInject(id = R.id.tv_pick_up_goods_time)
    private TextView tvPickUpGoodsTime;

    /** 运单类型 */
    @ViewInject(id = R.id.tv_pickup_order_type)
    private TextView orderTypeText;
    /** 运单号 */
    @ViewInject(id = R.id.tv_pickup_order_num)
    private TextView orderNumText;
    /** 状态 */
    @ViewInject(id = R.id.tv_pick_up_status)
    private TextView statusText;
    /** 客户名称 */
    @ViewInject(id = R.id.tv_pickup_goods_customer)
    private TextView customerText;
    /** 联系人 */
    @ViewInject(id = R.id.tv_pickup_goods_contact)
    private TextView contactText;
    /** 联系方式 */
    @ViewInject(id = R.id.tv_pickup_goods_phone)
    private TextView phoneText;
    /** 货物名称 */
    @ViewInject(id = R.id.tv_pick_up_goods_name)
    private TextView goodsNameText;
    /** 货物件数 */
    @ViewInject(id = R.id.tv_shorthome_doing_task_detatil_goods_num)
    private TextView goodsNumText;
    /** 货物重量 */
    @ViewInject(id = R.id.tv_shorthome_doing_task_detatil_goods_weight)
    private TextView goodsWeightText;
    /** 货物体积 */
    @ViewInject(id = R.id.tv_shorthome_doing_task_detatil_goods_cubage)
    private TextView goodsCubageText;
    /** 提货地址 */
    @ViewInject(id = R.id.tv_pick_up_goods_address)
    private TextView addressText;

    /**
     * Stays null until the first car-out response arrives, which is why onPause checks it before
     * dismissing.
     */
    public DialogHelper loadingDialog;
    /**
     * Built once on the first car-out tap and reused; initViews reinstalls its content view on
     * every tap.
     */
    private AlertDialog confirmDialog;

    /**
     * Payload for the car-out request; only its itmes field is set, and it points at the same list
     * as shipmentItems.
     */
    private Order pendingOrder;
    private NetRequest<Order, ResultEntity<Order>> carOutTask;
    /**
     * Holds at most one item, rebuilt from the loaded order on each successful detail load.
     */
    private List<com.zd.zdsdk.entity.ShipmentItem> shipmentItems;

    private ResultListener<Order> detailCallback = new ResultListener<Order>() {

        @Override
        public void onFinish() {
            // Shows the progress container while the request is running; onResult hides it again.
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<Order> resultEntity) {
            // Clears the finished request before the result is handled.
            loader = null;
            hideProgress();
            if (null != resultEntity) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(resultEntity.returnTag)) {
                    showOrderDetail(resultEntity);
                } else {
                    // Hides the print and car-out buttons so that no action is offered for an
                    // order that failed to load.
                    bottomLayout.setVisibility(View.GONE);
                    showErrorToast(resultEntity);
                }
            } else {
                // A null result gets a log entry and a generic error toast instead of a server
                // message.
                Logger.error(new String[]{"获取接货详情数据失败-error"});
                bottomLayout.setVisibility(View.GONE);
                showToast(R.string.str_pick_up_goods_detail_error);
            }
        }
    };

    private ResultListener<Order> carOutCallback = new ResultListener<Order>() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onResult(ResultEntity<Order> resultEntity) {
            carOutTask = null;
            loadingDialog = DialogHelper.getInstance();
            // A null response returns without any message, although loadingDialog has already been
            // fetched.
            if (resultEntity == null) return;
            if (resultEntity.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                loadingDialog.show(NewTaskDetailActivity.this, null, "出车成功");
                btnCarOut.setText(getResources().getText(R.string.tv_doing_task_have_car));
                btnCarOut.setBackgroundResource(R.drawable.bg_receive_goods_btn);
                // The button is made unclickable so the same shipment cannot be sent out twice.
                btnCarOut.setClickable(false);

                // Result code 15 goes to the starting activity if it launched this screen for a
                // result.
                NewTaskDetailActivity.this.setResult(15);

                // Finishes right after showing the success message; onPause then dismisses
                // loadingDialog.
                finish();
            } else {
                showErrorToast(resultEntity);
            }
        }
    };

    /**
     * Builds a single item with status "0", the order's dispatch type, its shipment number and a
     * one-element array holding the order number.
     */
    private void fillShipmentItem(final Order order) {
        if (shipmentItems == null)
            shipmentItems = new ArrayList<>();

        com.zd.zdsdk.entity.ShipmentItem item = new com.zd.zdsdk.entity.ShipmentItem();
        item.shipmentStatus = "0";
        item.shipmentType = order.dispatchType;
        item.shipmentNo = order.shipmentNo;
        item.orderNos = new String[]{order.orderNo};

        // Cleared before adding, so a repeated detail load replaces the item instead of adding a
        // duplicate.
        shipmentItems.clear();
        shipmentItems.add(item);
    }

    /**
     * Every listener captures the order from the latest successful load, so these buttons do
     * nothing here until that load completes.
     */
    private void bindClickListeners(final Order order) {
        ivGoodsCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewTaskDetailActivity.this, GoodsDetailActivity.class);
                i.putExtra("goods_detail_list", (Serializable) order.goods);
                startActivity(i);
            }
        });

        ivPickupPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = order.phone;
                // If the order has no phone number, a tap does nothing.
                if (phoneNumber != null) {
                    PhoneDialer dialer = new PhoneDialer();
                    dialer.dialPhone(phoneNumber, NewTaskDetailActivity.this);
                }
            }
        });

        btnPrintOrder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppNavigator.printOrderSign(NewTaskDetailActivity.this, order);
            }
        });
        btnPrintLabel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AppNavigator.printSingleOrderSign(NewTaskDetailActivity.this, order);
            }
        });
        btnCarOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only opens the confirm dialog; the car-out request is sent from that dialog's
                // confirm button.
                initViews();
            }
        });
    }

    private void showOrderDetail(ResultEntity<Order> resultEntity) {
        Order detail = resultEntity.returnData;
        // A null returnData leaves the views unfilled and the listeners unbound.
        if (detail != null) {
            orderTypeText.setText(ShorthomeFormatter.getNumberLabel(detail.type));

            if (detail.dispatchType != null){
                // Only dispatch types "03", "04", "06" and "08" change the title and set the
                // not-yet-out status text; any other type, or a null one, leaves both as they
                // were.
                switch (detail.dispatchType) {
                    case "03":
                    case "04":
                    case "06":
                    case "08":
                        setTitleText(detail.showDispachType(this, detail.dispatchType));
                        statusText.setText(getString(R.string.btn_pick_up_goods_no_car_out));
                        break;

                    default:
                        break;
                }
            }

            orderNumText.setText(detail.orderNo);
            customerText.setText(detail.customer);
            contactText.setText(detail.contacts);
            phoneText.setText(detail.phone);
            // A null totalNumber leaves the count view as it was.
            if (detail.totalNumber != null)
                goodsNumText.setText(String.valueOf(detail.totalNumber));
            // The weight is turned into a string, passed to truncateDecimals with 4, and then
            // followed by the weight unit; volume is handled the same way on the next line.
            goodsWeightText.setText(NumberUtils.truncateDecimals(String.valueOf(detail.totalWeight), 4) + getString(R.string.str_weight_unit));
            goodsCubageText.setText(NumberUtils.truncateDecimals(String.valueOf(detail.totalCubage), 4) + getString(R.string.str_volume_unit));
            String dispatchTime = detail.dispatchTime;
            tvPickUpGoodsTime.setText(ShorthomeFormatter.formatDateTime(dispatchTime));
            addressText.setText(ShorthomeFormatter.formatAddress(detail.address));
            goodsNameText.setText(joinGoodsNames(detail.goods));

            // Runs before the listeners are bound, so shipmentItems is already filled when car-out
            // can first be confirmed.
            fillShipmentItem(detail);
            bindClickListeners(detail);
        }
    }

    /**
     * Puts two spaces after every name, including the last one: ["Rice","Oil"] gives "Rice  Oil
     * ". A null or empty list gives "".
     */
    private String joinGoodsNames(List<Goods> goodsList) {
        String names = "";
        if (goodsList == null)
            return names;

        StringBuffer nameBuffer = new StringBuffer();
        for (Goods g : goodsList) {
            nameBuffer.append(g.goodsName + "  ");
        }

        names = nameBuffer.toString();
        return names;
    }

    private void initWindow() {
        // Reuses the inherited entity if one exists; otherwise creates a new Order.
        if (entity == null) {
            entity = new Order();
        }
        Intent intent = getIntent();
        // Missing extras leave the shipment and order numbers null and the type 0.
        entity.shipmentNo = intent.getStringExtra("shipment_number");
        entity.orderNo = intent.getStringExtra("order_number");
        entity.type = intent.getIntExtra("order_type", 0);

        // Stored in loader so that detailCallback can clear it when the request finishes.
        loader = new NetRequest<>(this, detailCallback, 111);
        loader.start(new Order[]{entity});
    }

    /** 显示出车确认对话框 */
    private void initViews() {
        // The dialog object is created only once, but its layout, text and button listeners are
        // set again on every call.
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(this).create();
        }
        View cView = DialogContentHelper.showDialogWithView(confirmDialog, this, R.layout.dialog_common_confirm);
        ((TextView) cView.findViewById(R.id.tv_content_dialog)).setText(R.string.tv_to_confirm_dialog);
        ((TextView) cView.findViewById(R.id.btn_confirm_dialog)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // pendingOrder is reused across confirmations and always takes the current
                // shipmentItems list, so the latest loaded order is the one sent.
                if (pendingOrder == null)
                    pendingOrder = new Order();
                pendingOrder.itmes = shipmentItems;

                // Request code 114 marks the car-out call; the dialog is closed right after the
                // request starts, without waiting for the response.
                carOutTask = new NetRequest<>(NewTaskDetailActivity.this, carOutCallback, 114);
                carOutTask.start(new Order[]{pendingOrder});
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        ((TextView) cView.findViewById(R.id.btn_cancel_dialog)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel only closes the dialog; no request is sent.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the detail request starts, so the views exist when the callback
        // fills them.
        setContentView(R.layout.activity_shorthome_new_task_detail);
        initWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps the car-out message from outliving the screen when it pauses or finishes.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
