/*
 * Robolectric tests of a task-in-progress detail screen and its goods list, reached through
 * DoingTaskActivityTest's helpers. open() keeps one tasks screen per test in the doing field, taps
 * the order's row on the all tab, and waits until the detail shows its customer. The first test
 * checks the actions each dispatch type offers: printing, labels, navigation and pick-up for a
 * pick-up order, and waybill printing and sign-for for an inter-city order. It also checks the
 * sign button of an order the server already marks signed. The second test checks the goods names,
 * and the empty image shown when the server order has no goods.
 */
package com.zd.driver.modules.shorthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A task in progress: the actions of its dispatch type and its goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class DoingTaskDetailActivityTest {

    /**
     * Set on a test's first open() call and reused after that; JUnit builds a new instance for
     * each test, so each test starts with null.
     */
    private DoingTaskActivity doing;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only children holding a goods-type view are read, which skips any other view in the list;
     * names come out in screen order.
     */
    private static List<String> goodsNames(ViewGroup list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_goods_detail_type) != null) {
                names.add(text(list.getChildAt(i), R.id.tv_goods_detail_type));
            }
        }
        return names;
    }

    /** Taps the order's row on the "all" tab of the tasks in progress and shows its detail. */
    private View open(String orderNo) throws Exception {
        if (doing == null) {
            doing = DoingTaskActivityTest.openTasksInProgress();
        }
        ViewGroup all = DoingTaskActivityTest.tab(doing, DoingTaskActivity.TAB_ALL);
        AppTestSupport.waitUntil("the row of " + orderNo, () -> DoingTaskActivityTest.numbers(all).contains(orderNo));
        // Uses the matching number's index in the row list to find the row, then clicks its item
        // frame, which opens the detail.
        DoingTaskActivityTest.rows(all).get(DoingTaskActivityTest.numbers(all).indexOf(orderNo))
                .findViewById(R.id.flayout_short_home_delivery_list_item).performClick();
        // The decor view serves as the root for every later lookup on the detail screen.
        View detail = AppTestSupport.startNext(DoingTaskDetailActivity.class).getWindow().getDecorView();
        // The customer field stays empty until the detail's data arrives, so a non-empty value
        // marks the load as done.
        AppTestSupport.waitUntil("the detail", () -> !text(detail, R.id.tv_delivery_goods_customer).isEmpty());
        return detail;
    }

    @Test
    public void eachTypeOffersItsActions() throws Exception {
        // pick-up (03) without a waybill: pick up, print the order or its label, navigate
        View pickUp = open("DD1004");
        assertEquals("DD1004", text(pickUp, R.id.tv_delivery_order_num));
        // A pick-up order without a waybill has its sign-for button hidden.
        assertEquals(View.GONE, pickUp.findViewById(R.id.btn_doing_task_sign_for).getVisibility());
        pickUp.findViewById(R.id.btn_doing_task_print_order).performClick();
        Intent print = AppTestSupport.nextStarted();
        assertEquals(EPSWifiPrintActivity.class.getName(), print.getComponent().getClassName());
        // order_type is 0 for this order print, while the waybill print below passes 1.
        assertEquals(0, print.getIntExtra("order_type", -1));
        assertEquals("DD1004", print.getStringExtra("order_number"));
        pickUp.findViewById(R.id.btn_doing_task_print_goods_label).performClick();
        assertEquals(OrderPrintGoodsSignActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        pickUp.findViewById(R.id.btn_doing_task_nav).performClick();
        assertEquals("山西省太原市小店区营盘街道营盘路5号", AppTestSupport.nextStarted().getStringExtra("one_nav_address"));
        pickUp.findViewById(R.id.btn_pick_up_goods).performClick();
        // Once the pick-up request answers, the button shows its new text and stops being
        // clickable, and the server order records deliveryFlag as true.
        AppTestSupport.waitUntil("the pick-up", () -> "已接货".equals(text(pickUp, R.id.btn_pick_up_goods)));
        assertFalse(pickUp.findViewById(R.id.btn_pick_up_goods).isClickable());
        assertTrue(AppTestSupport.serverOrder("DD1004").getBooleanValue("deliveryFlag"));

        // inter-city (08): print the waybill, sign for it
        View interCity = open("DD1012");
        // Checks that the server order DD1012 carries waybill YD3002 before the inter-city actions
        // are exercised.
        assertEquals("YD3002", AppTestSupport.serverOrder("DD1012").getString("waybillNo"));
        interCity.findViewById(R.id.btn_doing_task_print_waybill).performClick();
        print = AppTestSupport.nextStarted();
        assertEquals(1, print.getIntExtra("order_type", -1));
        assertEquals("PC2004", print.getStringExtra("shipment_number"));
        assertEquals("DD1012", print.getStringExtra("order_number"));
        interCity.findViewById(R.id.btn_doing_task_sign_for).performClick();
        Intent sign = AppTestSupport.nextStarted();
        assertEquals(SignForActivity.class.getName(), sign.getComponent().getClassName());
        // The sign screen gets the order number under the waybillNo key, together with shipment
        // PC2004 and dispatch type 08.
        assertEquals("DD1012", sign.getStringExtra("waybillNo"));
        assertEquals("PC2004", sign.getStringExtra("shipmentNo"));
        assertEquals("08", sign.getStringExtra("dispatchType"));

        // signed already elsewhere: the button says so and does nothing
        AppTestSupport.serverOrder("DD1013").put("signFlag", true);
        View delivery = open("DD1013");
        AppTestSupport.waitUntil("the signed state", () -> "已签收".equals(text(delivery, R.id.btn_doing_task_sign_for)));
        assertFalse(delivery.findViewById(R.id.btn_doing_task_sign_for).isClickable());
    }

    @Test
    public void goodsDetailsListTheGoodsOrSayThereAreNone() throws Exception {
        // Tapping the goods count opens the goods list for that order.
        open("DD1012").findViewById(R.id.tv_doing_task_goods_count).performClick();
        View goods = AppTestSupport.startNext(GoodsDetailActivity.class).getWindow().getDecorView();
        ViewGroup list = goods.findViewById(R.id.rl_shorthome_goods_detail);
        AppTestSupport.waitUntil("the goods", () -> goodsNames(list).equals(Arrays.asList("图书", "文具")));
        assertEquals(View.GONE, goods.findViewById(R.id.iv_shorthome_good_detail_list_empty).getVisibility());

        // Emptying DD1003's goods on the server before opening makes its goods screen show the
        // empty image.
        AppTestSupport.serverOrder("DD1003").put("goods", new JSONArray());
        open("DD1003").findViewById(R.id.tv_doing_task_goods_count).performClick();
        goods = AppTestSupport.startNext(GoodsDetailActivity.class).getWindow().getDecorView();
        assertEquals(View.VISIBLE, goods.findViewById(R.id.iv_shorthome_good_detail_list_empty).getVisibility());
    }
}
