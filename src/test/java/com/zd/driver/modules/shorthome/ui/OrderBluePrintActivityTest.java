package com.zd.driver.modules.shorthome.ui;

import static com.zd.driver.AppTestSupport.startNext;
import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.common.prefs.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import POSAPI.POSBluetoothAPI;

/** Goods labels of a task on a bonded Bluetooth label printer, started from the task in progress. */
@RunWith(RobolectricTestRunner.class)
public class OrderBluePrintActivityTest {
    private Application app;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
        ReflectionHelpers.setStaticField(POSBluetoothAPI.class, "bluetoothManager", null);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Sets the goods row's numbers, taps print and returns the toast. */
    private static String printWith(OrderPrintGoodsSignActivity screen, String start, String end) {
        View row = ((ViewGroup) screen.findViewById(R.id.ll_ass_order_goods)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_start_count)).setText(start);
        ((EditText) row.findViewById(R.id.et_end_count)).setText(end);
        screen.findViewById(R.id.btn_order_print).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void piecesChosenOnTheTaskArePrintedOneLabelEach() throws Exception {
        AppTestSupport.bondedPrinter("BTP-P36 0001", printed);
        AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        DoingTaskDetailActivity task = AppTestSupport.start(new Intent(app, DoingTaskDetailActivity.class)
                .putExtra("order_number", "DD1004").putExtra("shipment_number", "PC2005")
                .putExtra("order_type", 0).putExtra("order_is_doing_task", true));
        View printLabel = task.findViewById(R.id.btn_doing_task_print_goods_label);
        waitUntil("the print-label button", () -> printLabel.getVisibility() == View.VISIBLE);
        printLabel.performClick();

        OrderPrintGoodsSignActivity goods = startNext(OrderPrintGoodsSignActivity.class);
        TextView total = goods.findViewById(R.id.tv_order_total_goods);
        waitUntil("the goods of the order", () -> "12".equals(total.getText().toString()));
        CheckBox all = goods.findViewById(R.id.ck_select_all_goods);
        all.setChecked(false);
        assertEquals("请至少选择一种货物", printWith(goods, "1", "12"));
        all.setChecked(true);
        String[][] refused = {{"", "12", "请输入大米的起始编号"}, {"1", "", "请输入大米的结束编号"},
                {"0", "12", "大米的起始编号不能小于1"}, {"1", "0", "大米的结束编号不能小于1"},
                {"1", "13", "大米的结束编号不能大于件数"}, {"5", "3", "起始编号不能大于结束编号"},
                {"1", "x", "大米的编号输入有误"}};
        for (String[] input : refused) {
            assertEquals(input[2], printWith(goods, input[0], input[1]));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        ((CheckBox) goods.findViewById(R.id.ck_print_remarks)).setChecked(true);
        // the typed numbers survive select-all rebuilding the rows
        View row = ((ViewGroup) goods.findViewById(R.id.ll_ass_order_goods)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_start_count)).setText("11");
        ((EditText) row.findViewById(R.id.et_end_count)).setText("12");
        all.setChecked(false);
        all.setChecked(true);
        goods.findViewById(R.id.btn_order_print).performClick();

        OrderBluePrintActivity print = startNext(OrderBluePrintActivity.class);
        // the prompt of the settings' switch, turned off with "don't show again"
        View prompt = ShadowDialog.getLatestDialog().findViewById(R.id.btn_know_dialog);
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.ck_no_show)).setChecked(true);
        prompt.performClick();
        assertFalse(AppPrefs.getDialogSettingLabel(app));
        ListView printers = print.findViewById(R.id.blue_lvDevices);
        assertEquals(1, printers.getAdapter().getCount());
        printers.performItemClick(null, 0, 0);
        TextView status = print.findViewById(R.id.tv_print_status);
        waitUntil("the connection", () -> "已连接BTP-P36 0001".equals(status.getText().toString()));
        print.findViewById(R.id.btn_order_print).performClick();
        waitUntil("both labels", () -> "打印结束".equals(status.getText().toString()));

        // one label a piece, each ending with the cut: logo, the lines in order, the barcode
        String[] labels = new String(printed.toByteArray(), "GB18030").split("\u001DVB\u0000", -1);
        assertEquals(3, labels.length);
        assertEquals("", labels[2]);
        String date = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        for (int i = 0; i < 2; i++) {
            String label = labels[i];
            String[] lines = {"\u001D/\u0000", "订单号：DD1004\n", "货物名称：大米\n", (11 + i) + "/12\n",
                    "始发地：太原 目的地：大同\n", "发货人：坞城粮油 13500000005\n", "收货人：大同粮站 13600000005\n",
                    "日期：" + date + "\n", "备注：防潮\n", "\u001DkH\u0006DD1004"};
            for (int at = 0, line = 0; line < lines.length; line++) {
                assertTrue(label, (at = label.indexOf(lines[line], at)) >= 0);
            }
        }

        // the prompt stays off on the next print
        goods.findViewById(R.id.btn_order_print).performClick();
        startNext(OrderBluePrintActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
