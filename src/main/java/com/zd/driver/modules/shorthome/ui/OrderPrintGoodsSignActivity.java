/*
 * Lets the driver choose which goods of an order get goods labels, and the first and last label
 * index for each, before opening the Bluetooth print screen. onCreate fills the header from intent
 * extras, then loadData starts a network request. Its callback renders one row per Goods through
 * showGoodsList. Each row's checkbox and two text watchers write straight back into the shared
 * Goods objects held in goodsList. doPrint reads those same objects: it checks that at least one
 * item is ticked and that every ticked item is valid, then passes the ticked ones to
 * OrderBluePrintActivity through its static goodsList field. Printing therefore needs the order to
 * have loaded first.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zd.zdsdk.entity.Goods;
import com.zd.zdsdk.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 打印货签
 */
public class OrderPrintGoodsSignActivity extends IlsDriverBaseActivity<Order> {
    /**
     * Extra key under which doPrint sends whether the print-remarks checkbox is ticked.
     */
    public static final String ORDER_REMARKS = "orderRemarks";
    // 订单备注
    public String orderRemark;
    private static final String TAG = OrderPrintGoodsSignActivity.class
            .getSimpleName();

    /**
     * Holds the inflated goods rows; showGoodsList clears it and refills it on every call.
     */
    @ViewInject(id = R.id.ll_ass_order_goods)
    protected LinearLayout goodsListLayout;

    /**
     * The click attribute names doPrint(View) as this button's handler; the cancel button below
     * binds doCancel the same way.
     */
    @ViewInject(click = "doPrint", id = R.id.btn_order_print)
    protected Button printButton;

    @ViewInject(click = "doCancel", id = R.id.btn_order_cancel)
    protected Button cancelButton;

    /**
     * initViews ticks it at start-up, and countCheckedGoods keeps it in step with the per-row
     * checkboxes.
     */
    @ViewInject(id = R.id.ck_select_all_goods)
    protected CheckBox selectAllCheckBox;

    @ViewInject(id = R.id.ck_print_remarks)
    protected CheckBox printRemarksCheckBox;

    /**
     * Shows the sum of goods.number over all rendered rows.
     */
    @ViewInject(id = R.id.tv_order_total_goods)
    protected TextView totalGoodsText;

    @ViewInject(id = R.id.tv_order_no)
    protected TextView orderNoText;

    @ViewInject(id = R.id.tv_print_order_type)
    protected TextView orderTypeText;

    /**
     * Last order returned by a successful request; it stays null until then, so doPrint may
     * forward null.
     */
    private Order order;

    /**
     * Prefix used to reject indexes with a leading zero, such as "0" or "05".
     */
    private final static String ZERO = "0";

    /**
     * Same list object as the loaded order's goods, not a copy. Row checkboxes and text watchers
     * change these Goods in place, and doPrint hands the ticked ones on.
     */
    private List<Goods> goodsList;

    /**
     * 运单号
     */
    private String waybillNumber;

    /**
     * 运单类型
     */
    private String orderType;

    /**
     * 结果回调
     */
    ResultListener<Order> callback = new ResultListener<Order>() {
        // Clears loader and hides the loading indicator. On SUCCESS it keeps the returned order
        // and renders its goods; on other codes it shows the error toast; on a null result it
        // shows a generic label-data error.
        @Override
        public void onResult(ResultEntity<Order> resultEntity) {
            loader = null;
            hideLoading();
            if (resultEntity != null) {
                Logger.debug("打印货签 response >>>>>>>>>>>>>"
                        + JSON.toJSONString(resultEntity));
                if (resultEntity.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    order = resultEntity.returnData;
                    showOrder(order);
                } else {
                    showErrorToast(resultEntity);
                }
            } else {
                Logger.debug("获取货签数据失败-error");
                showToast(R.string.str_goods_label_detail_error);
            }
        }

        @Override
        public void onFinish() {
            // Shows the loading indicator, which onResult hides again.
            showLoading();
        }
    };

    /**
     * 初始化控件
     */
    private void initViews() {
        // Extras supplied by the launching screen: the title text, the order-type label, the
        // waybill number and the remark.
        String actionTitle = getIntent().getStringExtra(
                "print_goods_label");
        orderType = getIntent().getStringExtra(
                "print_order_type");
        waybillNumber = getIntent().getStringExtra(
                "waybill_number");
        orderRemark = getIntent().getStringExtra(
                "orderRemark");
        orderNoText.setText(waybillNumber);
        orderTypeText.setText(orderType);
        setTitleText(actionTitle);
        // rightButton is inherited from the base activity and is not used here.
        rightButton.setVisibility(View.GONE);
        // Ticked before the listener is attached, so this initial change does not fire it.
        selectAllCheckBox.setChecked(true);
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Copies the new state to every Goods and redraws the rows so their checkboxes
                // match. Before data has loaded goodsList is null and the change is ignored. Typed
                // indexes survive the redraw because the watchers already stored them in
                // startCountStr and endCountStr.
                if (goodsList != null) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        goodsList.get(i).isChecked = isChecked;
                    }
                    showGoodsList(goodsList);
                }
            }
        });
    }

    /**
     * Validates only the ticked goods, in list order, and stops at the first failure;
     * validateGoods has already shown the toast for it.
     */
    private boolean initWindow() {
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isChecked) {
                if (!validateGoods(goodsList.get(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Checks run in order: start present, end present, start at least 1 with no leading zero, the
     * same rule for end, neither above goods.number, and start not after end. Non-numeric text
     * lands in the catch and shows the index hint. For example, with number "10", start "3" and
     * end "8" pass and store startCount 3 and endCount 8; start "03" fails the leading-zero check;
     * end "12" fails the total check.
     */
    private boolean validateGoods(Goods goods) {
        String goodsName = "";
        if (goods != null) {
            try {
                goodsName = goods.goodsName;
                if (TextUtils.isEmpty(goods.startCountStr)) {
                    showToast(getString(R.string.str_print_input_start, goodsName));
                    return false;
                } else if (TextUtils.isEmpty(goods.endCountStr)) {
                    showToast(getString(R.string.str_print_input_end, goodsName));
                    return false;
                } else if (!TextUtils.isEmpty(goods.startCountStr)
                        && (Integer.parseInt(goods.startCountStr) < 1 || goods.startCountStr
                        .startsWith(ZERO))) {
                    showToast(getString(R.string.str_start_min_index, goodsName));
                    return false;
                } else if (!TextUtils.isEmpty(goods.endCountStr)
                        && Integer.parseInt(goods.endCountStr) < 1
                        || goods.endCountStr.startsWith(ZERO)) {
                    showToast(getString(R.string.str_end_min_index, goodsName));
                    return false;
                } else if (Integer.parseInt(goods.startCountStr) > Integer
                        .parseInt(goods.number)
                        || Integer.parseInt(goods.endCountStr) > Integer
                        .parseInt(goods.number)) {
                    showToast(getString(R.string.str_goods_big_total, goodsName));
                    return false;
                } else if (Integer.parseInt(goods.startCountStr) > Integer
                        .parseInt(goods.endCountStr)) {
                    showToast(getString(R.string.str_start_big_end));
                    return false;
                }
            } catch (NumberFormatException e) {
                Logger.error("NumberFormatException e:" + e.getMessage(), new String[0]);
                showToast(getString(R.string.str_input_index_hit_1, goodsName));
                return false;
            }
        }
        // Reached once the checks pass; the parsed ints are what the print screen receives.
        goods.startCount = Integer.valueOf(goods.startCountStr);
        goods.endCount = Integer.valueOf(goods.endCountStr);
        return true;
    }

    /**
     * Counts the ticked goods and syncs select-all: all ticked turns it on, none ticked turns it
     * off, and a mix leaves it unchanged. A real state change fires the select-all listener, which
     * rewrites every Goods with the same value and redraws the rows.
     */
    private int countCheckedGoods() {
        int selectedCount = 0;
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                if (goodsList.get(i).isChecked) {
                    selectedCount++;
                }
            }
            if (selectedCount == goodsList.size()) {
                selectAllCheckBox.setChecked(true);
            }
            if (selectedCount == 0) {
                selectAllCheckBox.setChecked(false);
            }
        }
        return selectedCount;
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Reuses the base class's entity if it exists, overwriting only the three request fields
        // below.
        if (entity == null) {
            entity = new Order();
        }
        Intent intent = getIntent();
        entity.shipmentNo = intent
                .getStringExtra("shipment_number");
        entity.orderNo = intent.getStringExtra("order_number");
        // Falls back to 0 when the extra is absent.
        entity.type = intent.getIntExtra("order_type", 0);
        // The request stays referenced in loader until the callback sets it back to null.
        loader = new NetRequest<>(this, callback,
                123);
        loader.start(entity);
    }

    /**
     * One watcher per index field. Both watchers of a row share the same Goods and copy the typed
     * text into its startCountStr or endCountStr.
     */
    private final class GoodsCountWatcher implements TextWatcher {

        private boolean isStart;

        private Goods goods;

        private EditText countEdit;

        private GoodsCountWatcher(EditText countEdit, boolean isStart,
                                  int maxCount, Goods goods) {
            this.goods = goods;
            this.isStart = isStart;
            this.countEdit = countEdit;
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Because both watchers share one Goods, this flag must be set before each edit.
            // beforeTextChanged runs before onTextChanged for the same edit, so the next step
            // writes to the right field.
            goods.isStart = isStart;
            countEdit.getSelectionEnd();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Stores the raw text, including an empty string; checking happens only in
            // validateGoods.
            String editText = s.toString();
            if (goods != null) {
                if (goods.isStart) {
                    goods.startCountStr = editText;
                } else {
                    goods.endCountStr = editText;
                }
            }
        }
    }


    /**
     * Only the goods list is rendered; a null order is ignored.
     */
    public void showOrder(Order order) {
        if (order != null) {
            showGoodsList(order.goods);
        }
    }

    /**
     * 显示货物列表
     */
    public void showGoodsList(List<Goods> goodsList) {
        // Replaces the shared list reference, so later checkbox and watcher changes apply to this
        // list.
        goodsListLayout.removeAllViews();
        this.goodsList = goodsList;
        int goodsSum = 0;
        if (goodsList != null && goodsList.size() > 0) {
            for (Goods goods : goodsList) {
                if (goods == null) {
                    continue;
                }
                int maxCount = 0;
                // A missing number counts as 0; otherwise it is parsed as an integer for the total
                // and the default end index.
                if (goods.number == null) {
                    maxCount = 0;
                } else {
                    maxCount = Integer.parseInt(goods.number);
                }
                // For example, goods numbers "5" and "12" give a total of 17.
                goodsSum += maxCount;
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(
                        R.layout.order_print_goods_sign_item, null, false);

                TextView goodsNameText = (TextView) view
                        .findViewById(R.id.tv_order_goods_name);
                TextView goodsCountText = (TextView) view
                        .findViewById(R.id.tv_order_goods_count);
                EditText startCountEdit = (EditText) view
                        .findViewById(R.id.et_start_count);
                EditText endCountEdit = (EditText) view
                        .findViewById(R.id.et_end_count);
                CheckBox selectCheckBox = (CheckBox) view
                        .findViewById(R.id.ck_select_goods);
                // Watchers are added before the setText calls below, so the initial values also
                // pass through them and end up in startCountStr and endCountStr.
                startCountEdit.addTextChangedListener(
                        new GoodsCountWatcher(startCountEdit, true,
                                maxCount, goods));
                endCountEdit.addTextChangedListener(new GoodsCountWatcher(
                        endCountEdit, false, maxCount, goods));
                goodsNameText.setText(goods.goodsName);
                goodsCountText.setText(NumberUtils.formatDouble(
                        NumberUtils.parseDouble(goods.number), "###,###"));
                // Start text is chosen in this order: text typed earlier, then a stored int, then
                // 1. End uses typed text, then a stored int, then goods.number. A fresh row with
                // number "20" shows 1 to 20.
                if (goods.startCountStr != null) {
                    startCountEdit.setText(goods.startCountStr);
                } else if (goods.startCount != null) {
                    startCountEdit.setText(String.valueOf(goods.startCount));
                } else {
                    goods.startCount = 1;
                    startCountEdit.setText(String.valueOf(goods.startCount));
                }
                if (goods.endCountStr != null) {
                    endCountEdit.setText(goods.endCountStr);
                } else if (goods.endCount != null) {
                    endCountEdit.setText(String.valueOf(goods.endCount));
                } else {
                    goods.endCount = maxCount;
                    endCountEdit.setText(goods.number);
                }
                // New goods default to ticked, which matches the select-all box being ticked at
                // start-up.
                if (goods.isChecked == null) {
                    goods.isChecked = true;
                }
                // Set before the listener is attached, so rendering does not trigger
                // countCheckedGoods.
                selectCheckBox.setChecked(goods.isChecked);
                selectCheckBox
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(
                                    CompoundButton buttonView,
                                    boolean isChecked) {
                                // Writes the state into the shared Goods, then resyncs the
                                // select-all box.
                                goods.isChecked = isChecked;
                                countCheckedGoods();
                            }
                        });
                goodsListLayout.addView(view);
            }
            // Only updated for a non-empty list; an empty or null list leaves the previous total
            // shown.
            totalGoodsText.setText(String.valueOf(goodsSum));
        }
    }

    public void doCancel(View view) {
        finish();
    }

    /**
     * Needs at least one ticked item, and every ticked item must pass validation, before the print
     * screen opens.
     */
    public void doPrint(View view) {
        int checked = countCheckedGoods();
        if (checked == 0) {
            showToast(R.string.str_please_select_goods);
            return;
        }
        boolean isValid = initWindow();
        if (!isValid) {
            return;
        }
        // A new list is built on each print, so selections from an earlier press are replaced.
        OrderBluePrintActivity.goodsList = new ArrayList<>();
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isChecked) {
                OrderBluePrintActivity.goodsList.add(goodsList.get(i));
            }
        }
        if (order != null) {
            order.remark = orderRemark;
        }

        Intent intent = new Intent(this, OrderBluePrintActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("waybill_number", waybillNumber);
        intent.putExtra(ORDER_REMARKS, printRemarksCheckBox.isChecked());

        String deliveryName = getResources().getString(R.string.tv_doing_task_delivery_name);
        // Decided by the displayed type label. The launching screen passes the delivery name as
        // print_order_type, so from there is_print_order is false.
        if (!orderType.equals(deliveryName)) {
            intent.putExtra("is_print_order", true);
        } else {
            intent.putExtra("is_print_order", false);
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_print_goods_sign);
        initViews();
        loadData();
    }
}
