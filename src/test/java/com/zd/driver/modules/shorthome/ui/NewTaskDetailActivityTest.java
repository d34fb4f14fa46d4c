/*
 * Follows one new task from the list into NewTaskDetailActivity. It checks the fields the detail
 * shows, where its two print buttons lead and with which extras, and the car-out confirmation both
 * cancelled and confirmed. Once confirmed, the detail finishes with result code 15. Feeding that
 * result back to the list through the original intent makes the list reload without the order.
 * text, row and confirmation read a view's text by id, find an order's row among the laid-out
 * children, and pick the newest question stacked in the reused dialog.
 */
package com.zd.driver.modules.shorthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** One new task's detail, its print entries and "car out". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class NewTaskDetailActivityTest {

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

    /** The row showing the order number, or null. */
    private static View row(ViewGroup list, String orderNo) {
        // Only laid-out children are searched, so a row that is not on screen reads as absent, the
        // same as a removed one.
        for (int i = 0; i < list.getChildCount(); i++) {
            View number = list.getChildAt(i).findViewById(R.id.tv_to_confirm_order_num);
            if (number != null && orderNo.equals(((TextView) number).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The car-out confirmation the screen shows (its question on top of the dialog). */
    private static View confirmation() {
        // The reused dialog stacks one view per question; the last child is the one currently
        // asked.
        ViewGroup content = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void aNewTaskIsShownAndTakenOut() throws Exception {
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        main.findViewById(R.id.llayout_home_new_task).performClick();
        NewTaskActivity tasks = AppTestSupport.startNext(NewTaskActivity.class);
        ListView list = tasks.findViewById(R.id.to_confirm_swipeMenuListView);
        AppTestSupport.waitUntil("the new tasks", () -> row(list, "DD1011") != null);
        View row = row(list, "DD1011");
        // The position comes from getPositionForView, so any header view before the rows is
        // accounted for.
        list.performItemClick(row, list.getPositionForView(row), 0);
        // The intent is kept so the detail's result can later be handed back to the list under the
        // same request.
        Intent open = AppTestSupport.nextStarted();
        NewTaskDetailActivity detail = AppTestSupport.start(open);
        View screen = detail.getWindow().getDecorView();
        // The detail loads asynchronously; the order number appearing marks it as loaded.
        AppTestSupport.waitUntil("the detail", () -> "DD1011".equals(text(screen, R.id.tv_pickup_order_num)));
        assertEquals("派件", text(screen, R.id.common_tv_title));
        assertEquals("未出车", text(screen, R.id.tv_pick_up_status));
        assertEquals("晋中超市", text(screen, R.id.tv_pickup_goods_customer));
        assertEquals("钱女士", text(screen, R.id.tv_pickup_goods_contact));
        assertEquals("2", text(screen, R.id.tv_shorthome_doing_task_detatil_goods_num));
        // The goods name is compared exactly as shown, including its two trailing spaces.
        assertEquals("电器  ", text(screen, R.id.tv_pick_up_goods_name));

        detail.findViewById(R.id.btn_pick_up_print_order).performClick();
        Intent print = AppTestSupport.nextStarted();
        // The waybill print opens the Wi-Fi print screen and passes both the order number and the
        // shipment number.
        assertEquals(EPSWifiPrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("DD1011", print.getStringExtra("order_number"));
        assertEquals("PC2002", print.getStringExtra("shipment_number"));
        detail.findViewById(R.id.btn_pick_up_print_label).performClick();
        print = AppTestSupport.nextStarted();
        // The label print opens the goods-sign screen, which receives the order number under the
        // waybill_number key.
        assertEquals(OrderPrintGoodsSignActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("DD1011", print.getStringExtra("waybill_number"));

        // cancelled: still new
        detail.findViewById(R.id.btn_pick_up_goods_car_out).performClick();
        assertEquals(detail.getString(R.string.tv_to_confirm_dialog), text(confirmation(), R.id.tv_content_dialog));
        confirmation().findViewById(R.id.btn_cancel_dialog).performClick();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Status 01 on the server shows that the cancel sent nothing.
        assertEquals("01", AppTestSupport.serverOrder("DD1011").getString("status"));
        detail.findViewById(R.id.btn_pick_up_goods_car_out).performClick();
        // This time the confirmation sends the car out, and the screen then finishes itself.
        confirmation().findViewById(R.id.btn_confirm_dialog).performClick();
        AppTestSupport.waitUntil("the car out", detail::isFinishing);
        assertEquals(15, shadowOf(detail).getResultCode());
        assertEquals("02", AppTestSupport.serverOrder("DD1011").getString("status"));

        // the list reloads without the shipment
        shadowOf(tasks).receiveResult(open, 15, null);
        // Delivering result 15 to the list makes it reload; the wait ends once DD1011 is gone, and
        // DD1001 must still be there.
        AppTestSupport.waitUntil("the list without it", () -> row(list, "DD1011") == null);
        assertTrue(row(list, "DD1001") != null);
    }
}
