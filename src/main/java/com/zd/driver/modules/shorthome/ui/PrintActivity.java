/*
 * Shows a short-haul order's customer, contact, goods, weight, volume and address, and offers
 * goods-label and waybill printing. onCreate sets the title, and loadOrder builds the request from
 * intent extras, shows the creation time and starts a NetRequest. On success the callback calls
 * showOrderDetail. It fills the views and stores the waybill and shipment numbers, and only then
 * attaches the goods-detail, phone and print-button listeners. Until a load succeeds, those taps
 * do nothing. The label button opens OrderPrintGoodsSignActivity; the waybill button opens
 * EPSWifiPrintActivity.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.NumberUtils;
import com.zd.driver.common.utils.PhoneDialer;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;
import com.zd.zdsdk.entity.Goods;
import com.zd.zdsdk.entity.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 短驳的打印订单界面
 */
@Deprecated
public class PrintActivity extends IlsDriverBaseActivity<Order> {

    private static final String TAG = DoingTaskDetailActivity.class
            .getSimpleName();

    @ViewInject(id = R.id.btn_print_waybill)
    private Button printWaybillButton;

    @ViewInject(id = R.id.btn_print_label)
    private Button printLabelButton;

    @ViewInject(id = R.id.tv_delivery_order_num)
    private TextView orderNumText;

    @ViewInject(id = R.id.tv_delivery_goods_customer)
    private TextView customerText;

    @ViewInject(id = R.id.tv_delivery_goods_contact)
    private TextView contactText;

    @ViewInject(id = R.id.tv_delivery_goods_phone)
    private TextView phoneText;

    @ViewInject(id = R.id.tv_delivery_goods_name)
    private TextView goodsNameText;

    @ViewInject(id = R.id.tv_delivery_goods_number)
    private TextView goodsNumberText;

    @ViewInject(id = R.id.tv_delivery_goods_weight)
    private TextView goodsWeightText;

    @ViewInject(id = R.id.tv_delivery_goods_volume)
    private TextView goodsVolumeText;

    @ViewInject(id = R.id.tv_delivery_goods_address)
    private TextView addressText;

    @ViewInject(id = R.id.tv_delivery_goods_time)
    private TextView goodsTimeText;

    @ViewInject(id = R.id.tv_doing_task_goods_count)
    private TextView goodsCountText;

    @ViewInject(id = R.id.iv_delivery_call_phone)
    private ImageView callPhoneIcon;

    /**
     * Set from order.orderNo on a successful load and forwarded to the label screen.
     */
    private String waybillNumber;

    ResultListener<Order> callback = new ResultListener<Order>() {
        // Clears loader and hides the loading indicator. Success goes to showOrderDetail, other
        // codes show the error toast, and a null result shows the print-detail error and logs it.
        @Override
        public void onResult(ResultEntity<Order> resultEntity) {
            loader = null;
            hideLoading();
            if (resultEntity != null) {
                Logger.debug(TAG + ">>>>>" + JSON.toJSONString(resultEntity));
                if (resultEntity.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    showOrderDetail(resultEntity);
                } else {
                    showErrorToast(resultEntity);
                }
            } else {
                showToast(R.string.str_print_detail_error);
                Logger.error(new String[]{TAG, "获取打印数据失败-error"});
            }
        }

        @Override
        public void onFinish() {
            // Shows the loading indicator, which onResult hides again.
            showLoading();
        }
    };

    /**
     * Joins names with "、": [A, B, C] gives "A、B、C", a single item gives just its name, and a null
     * or empty list gives "".
     */
    private String joinGoodsNames(List<Goods> goodsList) {
        if (goodsList != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.size() == 1) {
                    sb.append(goodsList.get(i).goodsName);
                    return sb.toString();
                }
                if (i == goodsList.size() - 1) {
                    sb.append(goodsList.get(i).goodsName);
                } else {
                    sb.append(goodsList.get(i).goodsName + "、");
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * The click passes the order's goods list under "goods_detail_list" to the goods detail
     * screen.
     */
    private void bindGoodsDetail(final Order order) {
        goodsCountText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PrintActivity.this,
                        GoodsDetailActivity.class);
                intent.putExtra("goods_detail_list", (Serializable) order.goods);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示订单详情
     */
    private void showOrderDetail(ResultEntity<Order> result) {
        // Null data is only logged, so the views stay empty and no listeners are attached.
        Order order = result.returnData;
        if (order == null) {
            Logger.error(new String[]{"返回详情数据为空"});
        } else {
            waybillNumber = order.orderNo;
            orderNumText.setText(waybillNumber);
            // The shipment number from the response is stored on entity, because both print
            // buttons read it from there.
            entity.shipmentNo = order.shipmentNo;
            customerText.setText(order.customer);
            contactText.setText(order.contacts);
            phoneText.setText(order.phone);
            String address = ShorthomeFormatter.formatAddress(order.address);
            addressText.setText(address);
            List<Goods> goodsList = order.goods;
            goodsNameText.setText(joinGoodsNames(goodsList));
            // When totalNumber is null, the view keeps its layout text; otherwise the count is
            // shown with the piece unit "件".
            if (order.totalNumber != null) {

                goodsNumberText.setText(order.totalNumber + "件");
            }
            // Volume and weight are cut to 4 decimals by NumberUtils and followed by their unit
            // strings.
            goodsVolumeText
                    .setText(NumberUtils.truncateDecimals(
                            String.valueOf(order.totalCubage), 4)
                            + getString(R.string.str_volume_unit));
            goodsWeightText
                    .setText(NumberUtils.truncateDecimals(
                            String.valueOf(order.totalWeight), 4)
                            + getString(R.string.str_weight_unit));
            // Listeners are attached only after the fields they read are set.
            bindGoodsDetail(order);
            bindPhoneCall(order.phone);
            bindButtons();
        }
    }

    private void bindPhoneCall(final String phoneNumber) {
        callPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null phone number makes the icon do nothing.
                if (phoneNumber != null) {
                    PhoneDialer dialer = new PhoneDialer();
                    dialer.dialPhone(phoneNumber, PrintActivity.this);
                }
            }
        });
    }

    private void initViews() {
        setTitleText("打印");
    }

    private void loadOrder() {
        if (entity == null) {
            entity = new Order();
        }
        Intent intent = getIntent();
        entity.orderNo = intent
                .getStringExtra("order_number");
        // Defaults to type 1 when the extra is absent.
        entity.type = intent.getIntExtra("order_type",
                1);
        String createTime = intent
                .getStringExtra("make_order_time");
        // The creation time comes from the launching intent, not from the response.
        goodsTimeText.setText(ShorthomeFormatter.formatDateTime(createTime));
        // The request stays in loader until the callback clears it.
        loader = new NetRequest<>(this, callback,
                125);
        loader.start(entity);
    }

    private void bindButtons() {
        // Sends the delivery-name label as print_order_type. OrderPrintGoodsSignActivity compares
        // against that label and sends is_print_order as false.
        printLabelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 货签
                Intent intent = new Intent(PrintActivity.this,
                        OrderPrintGoodsSignActivity.class);
                intent.putExtra("order_type", entity.type);
                intent.putExtra(
                        "shipment_number", entity.shipmentNo);
                intent.putExtra("order_number",
                        entity.orderNo);
                intent.putExtra("waybill_number",
                        waybillNumber);
                intent.putExtra("print_goods_label",
                        getResources().getString(R.string.order_print_label));
                intent.putExtra("print_order_type",
                        getResources().getString(
                                R.string.tv_doing_task_delivery_name));
                startActivity(intent);
            }
        });
        printWaybillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 运单
                Intent intent = new Intent(PrintActivity.this,
                        EPSWifiPrintActivity.class);
                // The waybill screen always receives order type 1, whatever entity.type holds.
                intent.putExtra("order_type",
                        1);
                intent.putExtra(
                        "shipment_number", entity.shipmentNo);
                intent.putExtra("order_number",
                        entity.orderNo);
                intent.putExtra(
                        "print_waybill_no",
                        getResources().getString(
                                R.string.btn_print_waybill_start));
                intent.putExtra("print_order_no",
                        getResources().getString(
                                R.string.btn_print_waybill));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        initViews();
        loadOrder();
    }
}
