/*
 * Loads one task's detail from the server and fills this screen with it, then offers the actions
 * allowed for its dispatch type. initViews reads the intent extras into the query entity and
 * starts the detail request. detailCallback passes a successful result to showOrderDetail, which
 * fills the text views and may start the warehouse request. If the task is in progress,
 * showOrderDetail also binds navigation and calling and lets updateActionButtons pick, by
 * dispatchType, the number label, status text and buttons to show. The pick-up button sends a
 * receive request and the sign-for button opens SignForActivity; the data reloads on create, on
 * each resume and when that screen returns result code 12.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.NumberUtils;
import com.zd.driver.common.utils.PhoneDialer;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;
import com.zd.driver.modules.shorthome.util.StatusTextMapper;
import com.zd.zdsdk.entity.Goods;
import com.zd.zdsdk.entity.Order;

import java.io.Serializable;
import java.util.List;

/**
 * 短驳 执行中任务详情界面
 */
public class DoingTaskDetailActivity extends IlsDriverBaseActivity<Order> {

    private static final String TAG = DoingTaskDetailActivity.class.getSimpleName();
    /**
     * 地址名字
     */
    @ViewInject(id = R.id.tv_doing_task_addr_name)
    private TextView addrNameText;
    /**
     * 配送时间
     */
    @ViewInject(id = R.id.tv_delivery_goods_time)
    private TextView deliveryTimeText;
    /**
     * 接货按钮
     */
    @ViewInject(id = R.id.btn_pick_up_goods)
    private Button pickUpGoodsButton;
    /**
     * 详情列表
     */
    @ViewInject(id = R.id.tv_doing_task_goods_count)
    private TextView goodsCountText;
    /**
     * 导航按钮
     */
    @ViewInject(id = R.id.btn_doing_task_nav)
    private Button navButton;
    /**
     * 签收按钮
     */
    @ViewInject(id = R.id.btn_doing_task_sign_for)
    private Button signForButton;
    /**
     * 拨打电话
     */
    @ViewInject(id = R.id.iv_delivery_call_phone)
    private ImageView callPhoneImage;
    /**
     * Row holding the goods address; showOrderDetail hides it for dispatch type "06" and shows it
     * for every other type.
     */
    @ViewInject(id = R.id.llayout_receive_goods)
    private LinearLayout receiveGoodsLayout;
    /**
     * First bottom row (pick-up, sign-for and the waybill and label print buttons); hidden on a
     * failed load and for tasks not in progress.
     */
    @ViewInject(id = R.id.llayout_doing_task_bottom1)
    private LinearLayout bottomLayout1;
    /**
     * Second bottom row with the goods-label and order print buttons; only dispatch type "03"
     * without a waybill number shows it, and never when the screen was opened from scanning.
     */
    @ViewInject(id = R.id.llayout_doing_task_bottom2)
    private LinearLayout bottomLayout2;
    /**
     * 打印货签
     */
    @ViewInject(id = R.id.btn_doing_task_print_goods_label)
    private Button printGoodsLabelButton;
    /**
     * 打印订单
     */
    @ViewInject(id = R.id.btn_doing_task_print_order)
    private Button printOrderButton;
    /**
     * 打印运单
     */
    @ViewInject(id = R.id.btn_doing_task_print_waybill)
    private Button printWaybillButton;
    /**
     * 打印标签
     */
    @ViewInject(id = R.id.btn_doing_task_print_label)
    private Button printLabelButton;
    /**
     * Shown only when the detail carries a non-empty dispatch end time; otherwise set to GONE.
     */
    @ViewInject(id = R.id.llayout_doing_task_end_time)
    private LinearLayout endTimeLayout;
    @ViewInject(id = R.id.tv_doing_task_end_time)
    private TextView endTimeText;
    /**
     * Made visible by warehouseCallback when the first returned item is non-null; nothing in this
     * class hides it again.
     */
    @ViewInject(id = R.id.llayout_short_in_storage)
    private LinearLayout inStorageLayout;
    @ViewInject(id = R.id.tv_short_in_storage_msg)
    private TextView inStorageMsgText;
    /**
     * Made visible by warehouseCallback when a second non-null item is returned.
     */
    @ViewInject(id = R.id.llayout_short_out_storage)
    
    private LinearLayout outStorageLayout;
    @ViewInject(id = R.id.tv_short_out_storage_msg)
    private TextView outStorageMsgText;

    /**
     * Holds the pick-up request while it runs; receiveCallback sets it back to null when a result
     * arrives.
     */
    private NetRequest<Order, ResultEntity<Order>> receiveGoodsRequest;
    /**
     * Holds the warehouse query started by queryWarehouseInfo; warehouseCallback sets it back to
     * null on any result.
     */
    private NetRequest<Order, ResultEntity<Order>> warehouseRequest;
    /**
     * 是否为执行中任务，执行中任务才可以接货、导航、打电话
     */
    private boolean isDoingTask;
    /**
     * 是否从扫码界面进入
     */
    private boolean fromScanCode;

    /**
     * 运单单号类型标题
     */
    @ViewInject(id = R.id.tv_delivery_order_type)
    private TextView orderTypeText;
    /**
     * 运单单号文字
     */
    @ViewInject(id = R.id.tv_delivery_order_num)
    private TextView orderNumText;
    /**
     * Filled from the order status mapping when no waybill exists yet, and from the waybill status
     * mapping otherwise.
     */
    @ViewInject(id = R.id.tv_delivery_status)
    private TextView statusText;
    /**
     * 客户单位
     */
    @ViewInject(id = R.id.tv_delivery_goods_customer)
    private TextView customerText;
    /**
     * 联系人
     */
    @ViewInject(id = R.id.tv_delivery_goods_contact)
    private TextView contactText;
    /**
     * 联系电话
     */
    @ViewInject(id = R.id.tv_delivery_goods_phone)
    private TextView phoneText;
    /**
     * 货品名称，名字用、拼接起来
     */
    @ViewInject(id = R.id.tv_delivery_goods_name)
    private TextView goodsNameText;
    /**
     * 总件数
     */
    @ViewInject(id = R.id.tv_delivery_goods_number)
    private TextView goodsNumberText;
    /**
     * 总重量
     */
    @ViewInject(id = R.id.tv_delivery_goods_weight)
    private TextView goodsWeightText;
    /**
     * 总体积
     */
    @ViewInject(id = R.id.tv_delivery_goods_volume)
    private TextView goodsVolumeText;
    /**
     * Receives the formatted address, which is also the address handed to navigation.
     */
    @ViewInject(id = R.id.tv_delivery_goods_address)
    private TextView goodsAddressText;

    /**
     * Handles the detail request started in initViews. Only a result whose returnTag equals
     * SUCCESS reaches showOrderDetail. An error result or a null result hides both bottom rows, so
     * no action is offered on stale or missing data.
     */
    private ResultListener<Order> detailCallback = new ResultListener<Order>() {
        @Override
        public void onFinish() {
            // Shows the progress container; onResult hides it again once the request returns.
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<Order> result) {
            // Drops the reference to the finished request held in the loader field, which this
            // class does not declare.
            loader = null;
            hideProgress();
                if (result != null) {
                    if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                        showOrderDetail(result);
                    } else {
                        showErrorToast(result);
                        bottomLayout1.setVisibility(View.GONE);
                        bottomLayout2.setVisibility(View.GONE);/**底部的打印按钮*/
                    }
                } else {
                    bottomLayout1.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    showToast(R.string.str_sign_for_detail_error);
                    Logger.error(new String[]{TAG,
                            "获取签收详情数据失败-error"});
                }
        }

    };

    /**
     * Shows the in-storage and out-storage lines for the shipment. The lines come from items 0 and
     * 1 of the returned order. A failure is only logged and leaves both lines as they were.
     */
    ResultListener<Order> warehouseCallback = new ResultListener<Order>() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onResult(ResultEntity<Order> result) {
            warehouseRequest = null;
            if (result != null) {
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {

                    Order detail = result.returnData;
                    if (detail == null) {
                        Logger.error(new String[]{TAG,
                                "返回的仓库信息returnData对象为空！"});
                        return;
                    }
                    // Item 0 is formatted as the in-storage line and item 1 as the out-storage
                    // line. A list with one item shows only the in-storage line, and extra items
                    // beyond two are ignored.
                    if (detail.items != null && detail.items.size() > 0) {
                        if (detail.items.get(0) != null) {
                            inStorageLayout.setVisibility(View.VISIBLE);
                            String inStorageMsg = ShorthomeFormatter
                                    .formatWareHouse(detail.items.get(0));
                            inStorageMsgText.setText(inStorageMsg);
                        }
                        if (detail.items.size() > 1 && detail.items.get(1) != null) {
                            outStorageLayout.setVisibility(View.VISIBLE);
                            String outStorageMsg = ShorthomeFormatter
                                    .formatWareHouse(detail.items.get(1));
                            outStorageMsgText.setText(outStorageMsg);
                        }
                    }
                } else {
                    Logger.error(new String[]{TAG,
                            "获取仓库信息失败-error"});
                }
            } else {
                Logger.error(new String[]{TAG,
                        "仓库信息数据为空，获取仓库信息失败-error"});
            }
        }
    };

    /**
     * Handles the pick-up request. On success the button becomes unclickable and shows the
     * "received" text and background, the same state setupReceiveButton uses when deliveryFlag is
     * already set. An error result shows a toast, and a null result is only logged.
     */
    ResultListener<Order> receiveCallback = new ResultListener<Order>() {

        @Override
        public void onFinish() {
        	showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<Order> result) {
        	hideProgress();
        	receiveGoodsRequest = null;
            if (result != null) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                	pickUpGoodsButton.setClickable(false);
            		pickUpGoodsButton.setBackgroundResource(R.drawable.bg_receive_goods_btn);
            		pickUpGoodsButton.setText(R.string.str_short_have_received);
                } else {
                    showErrorToast(result);
                }
            } else {
                Logger.error(TAG, new String[]{"result为null，接货失败!"});
            }
        }
    };

    /**
     * 连接货品名称
     */
    private String joinGoodsNames(List<Goods> goods) {
        // Builds the names joined by "、" with no trailing separator, e.g. ["A","B","C"] gives
        // "A、B、C". A one-element list returns its single name at once, and a null or empty list
        // gives "".
        if (goods != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < goods.size(); i++) {
                if (goods.size() == 1) {
                    buffer.append(goods.get(i).goodsName);
                    return buffer.toString();
                }
                if (i == goods.size() - 1) {
                    buffer.append(goods.get(i).goodsName);
                } else {
                    buffer.append(goods.get(i).goodsName + "、");
                }
            }

            return buffer.toString();
        }
        return "";
    }

    /**
     * 更新标题和地址名称
     */
    private void updateAddressTitle(Order detail) {
        // A null dispatchType keeps the layout's text, because a switch on a null String throws
        // NullPointerException. Types "04" and "08" label the address as the delivery address,
        // "05" and "03" label it as the pick-up address, and any other type keeps the layout's
        // text.
        setTitleText(detail.showDispachType(this, detail.dispatchType));
        // Must stay after setTitleText, so the title is set even when the type is null.
        if (detail.dispatchType == null) {
            return;
        }
        switch (detail.dispatchType) {
            case "04":
            case "08":
                addrNameText.setText(R.string.str_send_goods_address);
                break;
            case "05":
            case "03":
                addrNameText.setText(R.string.tv_doing_task_pick_address);
                break;
            default:
                break;
        }
    }

    /**
     * 未签收时显示签收按钮，已签收时显示为不可点击的“已签收”
     */
    private void updateSignForButton(Order detail, boolean hasReceived) {
        // hasReceived comes from detail.signFlag. When it is false, setupSignForButton shows the
        // button and binds its click. When it is true, the button stays visible but is disabled
        // and shows "已签收".
        if (!hasReceived) {// 未签收
            setupSignForButton(detail);
        } else {
            signForButton.setText("已签收");
            signForButton.setClickable(false);
            signForButton.setBackgroundResource(R.drawable.bg_receive_goods_btn);
        }
    }

    /**
     * 绑定详情列表点击事件
     */
    private void bindGoodsDetailClick(final Order detail) {
        // The click opens GoodsDetailActivity with the goods list under "goods_detail_list". The
        // list object must implement Serializable or the cast throws ClassCastException; a null
        // list passes the cast.
        goodsCountText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoingTaskDetailActivity.this,
                        GoodsDetailActivity.class);
                intent.putExtra("goods_detail_list", (Serializable) detail.goods);
                startActivity(intent);
            }
        });
    }

    /**
     * 显示订单详情
     */
    private void showOrderDetail(ResultEntity<Order> result) {
        // Text fields are filled straight from the detail. The count is written only when
        // totalNumber is non-null, otherwise the layout text stays. Volume and weight go through
        // NumberUtils.truncateDecimals with 4 before their unit string is appended.
        Order detail = result.returnData;

        if (detail == null) {
            Logger.error(new String[]{"返回详情数据为空"});
        } else {
        	updateAddressTitle(detail);
        	
            orderNumText.setText(detail.orderNo);
            customerText.setText(detail.customer);
            contactText.setText(detail.contacts);
            phoneText.setText(detail.phone);
            if (detail.totalNumber != null) {
                goodsNumberText.setText(detail.totalNumber + this.getString(R.string.str_count_unit));
            }
            goodsVolumeText.setText(NumberUtils.truncateDecimals(
                    String.valueOf(detail.totalCubage), 4)
                    + this.getString(R.string.str_volume_unit));
            goodsWeightText.setText(NumberUtils.truncateDecimals(
                    String.valueOf(detail.totalWeight), 4)
                    + this.getString(R.string.str_weight_unit));
            String dispatchTime = detail.dispatchTime;/*接货或配送时间*/
            deliveryTimeText.setText(ShorthomeFormatter.formatDateTime(dispatchTime));
            String dispatchendTime = detail.dispatchendTime;/*结束时间*/
            // An empty or null end time hides the whole end-time row instead of showing a blank
            // value.
            if (!TextUtils.isEmpty(dispatchendTime)) {
                endTimeText.setText(ShorthomeFormatter.formatDateTime(dispatchendTime));
                endTimeLayout.setVisibility(View.VISIBLE);
            } else {
                endTimeLayout.setVisibility(View.GONE);
            }

            // Formatted once and reused. It is the visible address text and also the navigation
            // destination, which is still bound for type "06" even though the address row is
            // hidden there.
            String addressTitle = ShorthomeFormatter.formatAddress(detail.address);
            if ("06".equals(detail.dispatchType)) {
                receiveGoodsLayout.setVisibility(View.GONE);
            } else {
                receiveGoodsLayout.setVisibility(View.VISIBLE);
                goodsAddressText.setText(addressTitle);
            }
            String shipmentNo = detail.shipmentNo;
            // The warehouse query needs a shipment number, so an empty or null shipmentNo skips it
            // and both storage rows stay in their layout state.
            if (!TextUtils.isEmpty(shipmentNo)) {
                // 获取仓库信息
                queryWarehouseInfo(shipmentNo);
            }

            List<Goods> goods = detail.goods;
            goodsNameText.setText(joinGoodsNames(goods));
            bindGoodsDetailClick(detail);
            // isDoingTask defaults to true in initViews, so only an explicit false extra takes
            // this branch. No navigation or phone click is bound here, and the phone icon and both
            // bottom rows are hidden.
            if (!isDoingTask) { // 不是执行中任务（无操作)
                callPhoneImage.setVisibility(View.GONE);
                bottomLayout1.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
            } else {
                bindNavClick(addressTitle);
                bindCallPhoneClick(detail.phone);
                updateActionButtons(detail);
            }
        }
    }

    /**
     * 更新运单按钮
     */
    private void updateActionButtons(final Order detail) {
        // status is read once and mapped either as an order status or as a waybill status,
        // depending on which number is shown below. hasReceived is only used by the "04" and "08"
        // cases.
        final String status = detail.orderStatus;
        boolean hasReceived = detail.signFlag;
        final String waybillNo = detail.waybillNo;

        // All four print listeners are bound before the dispatch type is checked, so they exist
        // even for a null or unknown type. Each button is only shown by the case that makes it
        // visible.
        printWaybillButton.setOnClickListener(new OnClickListener() { // 打印运单
            @Override
            public void onClick(View v) {
                AppNavigator.printWaybill(DoingTaskDetailActivity.this, detail);
            }
        });
        printGoodsLabelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.printSingleOrderSign(DoingTaskDetailActivity.this, detail);
            }
        });
        printLabelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.printGoodsSign(DoingTaskDetailActivity.this, detail);
            }
        });
        printOrderButton.setOnClickListener(new OnClickListener() { // 打印订单
            @Override
            public void onClick(View v) {
                AppNavigator.printOrderSign(DoingTaskDetailActivity.this, detail);
            }
        });

        // Without this return a null dispatchType would throw NullPointerException in the String
        // switch. With it, the buttons keep their layout visibility.
        if (detail.dispatchType == null) {
            return;
        }

        switch (detail.dispatchType) { // 根据配送类型显示不同的单号和按钮
            case "03":
                navButton.setVisibility(View.VISIBLE);

                // A "03" task with no waybill number shows the order number and order status and
                // offers pick-up through setupReceiveButton. Once a waybill number exists, it
                // shows that number and the waybill status, the label and waybill print buttons,
                // and hides pick-up and the second row.
                if (TextUtils.isEmpty(waybillNo)) { // 还未生成运单号
                    orderNumText.setText(detail.orderNo);
                    orderTypeText.setText(R.string.order_number);
                    bottomLayout1.setVisibility(View.VISIBLE);
                    pickUpGoodsButton.setVisibility(View.VISIBLE);
                    statusText.setText(StatusTextMapper.getOrderStatusText(status));
                    setupReceiveButton(detail);
                    if (fromScanCode) {
                        bottomLayout2.setVisibility(View.GONE); // 如果是从扫码界面进入的则不显示打印按钮
                    } else {
                        bottomLayout2.setVisibility(View.VISIBLE);
                        printGoodsLabelButton.setVisibility(View.VISIBLE);
                        printOrderButton.setVisibility(View.VISIBLE);
                    }

                } else { // 已经生成运单号
                    orderNumText.setText(detail.waybillNo);
                    orderTypeText.setText(R.string.tv_short_home_sign_weybillno);
                    statusText.setText(StatusTextMapper.getWaybillStatusText(status));
                    bottomLayout1.setVisibility(View.VISIBLE);
                    printLabelButton.setVisibility(View.VISIBLE);
                    printWaybillButton.setVisibility(View.VISIBLE);
                    bottomLayout2.setVisibility(View.GONE);
                    pickUpGoodsButton.setVisibility(View.GONE);
                }
                break;
            // "04" and "08" both show navigation, the waybill status and the sign-for state, and
            // "08" adds the waybill print button. "06" shows the waybill print button and
            // navigation but offers no sign-for.
            case "04":
                orderTypeText.setText(R.string.tv_short_home_sign_weybillno);
                navButton.setVisibility(View.VISIBLE);
                statusText.setText(StatusTextMapper.getWaybillStatusText(status));
                updateSignForButton(detail, hasReceived);
                break;
            case "08":
                printWaybillButton.setVisibility(View.VISIBLE);
                navButton.setVisibility(View.VISIBLE);
                orderTypeText.setText(R.string.tv_short_home_sign_weybillno);
                statusText.setText(StatusTextMapper.getWaybillStatusText(status));
                updateSignForButton(detail, hasReceived);
                break;
            case "06":
                printWaybillButton.setVisibility(View.VISIBLE);
                navButton.setVisibility(View.VISIBLE);
                orderTypeText.setText(R.string.tv_short_home_sign_weybillno);
                statusText.setText(StatusTextMapper.getWaybillStatusText(status));
                break;
            default:
                break;
        }
    }

    /**
     * 设置接货按钮
     */
    private void setupReceiveButton(final Order detail) {
        // deliveryFlag decides the state. If set, the button is disabled with the "received" look.
        // If not, it becomes clickable and gets a listener.
        pickUpGoodsButton.setVisibility(View.VISIBLE);
        Boolean hasReceived = detail.deliveryFlag;
        if (hasReceived) { // 如果已经接货
        	pickUpGoodsButton.setText(R.string.str_short_have_received);
        	pickUpGoodsButton.setClickable(false);
        	pickUpGoodsButton.setBackgroundResource(R.drawable.bg_receive_goods_btn);
        } else {
        	pickUpGoodsButton.setClickable(true);
        	pickUpGoodsButton.setBackgroundResource(R.drawable.bg_short_home_generate_waybill_btn);
        	pickUpGoodsButton.setOnClickListener(new OnClickListener() { // 点击接货
            @Override
            public void onClick(View v) {
                // The request carries only the shipment and order numbers copied from the detail.
                // Its result goes to receiveCallback, and each click replaces the held request
                // with a new one.
                Order entity = new Order();
                entity.shipmentNo = detail.shipmentNo;
                entity.orderNo = detail.orderNo;
                receiveGoodsRequest = new NetRequest<Order, ResultEntity<Order>>(
                        DoingTaskDetailActivity.this, receiveCallback,
                        122);
                receiveGoodsRequest.start(new Order[]{entity});
            }
        	});
        }
    }

    /**
     * The shipment number is sent in the entity's shipNumber field, not shipmentNo. The result is
     * handled by warehouseCallback.
     */
    private void queryWarehouseInfo(String shipmentNo) {
        Order entity = new Order();
        entity.shipNumber = shipmentNo;
        warehouseRequest = new NetRequest<Order, ResultEntity<Order>>(this, warehouseCallback,
                126);
        warehouseRequest.start(new Order[]{entity});
    }

    /**
     * 设置签收，点击签收的时候进行跳转
     */
    private void setupSignForButton(final Order detail) {
        // The extra named "waybillNo" carries detail.orderNo, together with the shipment number
        // and dispatch type. The screen is started with request code 12.
        signForButton.setVisibility(View.VISIBLE);
        signForButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoingTaskDetailActivity.this, SignForActivity.class);
                intent.putExtra("waybillNo", detail.orderNo);
                intent.putExtra("shipmentNo", detail.shipmentNo);
                intent.putExtra("dispatchType", detail.dispatchType);
                startActivityForResult(intent, 12);
            }
        });
    }

    /**
     * 绑定电话按钮点击事件
     */
    private void bindCallPhoneClick(final String phoneNumber) {
        callPhoneImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null number makes the click do nothing. Any other string, including an empty
                // one, is passed to PhoneDialer.
                if (phoneNumber != null) {
                    PhoneDialer dialer = new PhoneDialer();
                    dialer.dialPhone(phoneNumber, DoingTaskDetailActivity.this);
                }
            }
        });
    }

    /**
     * 绑定导航点击事件
     */
    private void bindNavClick(final String address) {
        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination is the string formatted by ShorthomeFormatter.formatAddress in
                // showOrderDetail, passed under "one_nav_address".
                Intent intent = new Intent(DoingTaskDetailActivity.this,
                        NavigationActivity.class);
                intent.putExtra("one_nav_address", address);
                startActivity(intent);
            }
        });
    }

    /**
     * Re-reads the intent on every call. A missing "scan_code" means false, a missing
     * "order_is_doing_task" means true, and a missing "order_type" means 0. A new query entity and
     * detail request replace the previous ones each time.
     */
    private void initViews() {
        Intent intent = getIntent();
        fromScanCode = intent.getBooleanExtra("scan_code", false);
        isDoingTask = intent.getBooleanExtra("order_is_doing_task", true);
        entity = new Order();
        entity.shipmentNo = intent.getStringExtra("shipment_number");
        entity.orderNo = intent.getStringExtra("order_number");
        entity.type = intent.getIntExtra("order_type", 0);

        loader = new NetRequest<Order, ResultEntity<Order>>(this, detailCallback,
                112);
        loader.start(new Order[]{entity});
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode. Any screen returning result code 12
		// triggers a full reload, and other codes only reach super.
		switch (resultCode) {
			case 12:
				initViews();
				break;
	
			default:
				break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before initViews, so the injected views exist before the detail
        // request can deliver a result.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shorthome_doing_task_detail);
        initViews();
    }

    @Override
    protected void onResume() {
        // onResume also runs after onCreate, so a fresh launch starts the detail request here as
        // well. Every return to the screen loads the detail again.
        super.onResume();
        initViews();
    }

}
