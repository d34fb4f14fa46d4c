/*
 * Logs in as the line driver, takes the view of the home fragment shown in MainActivity, and
 * checks what it fills in from the server: contact, vehicle, warehouses, service numbers and the
 * unread count. Each action is then tapped, and the started intent is checked for its target
 * screen and extras. The helpers text and tap both read the shared home field. A second test marks
 * both orders as changed on the server first, so the print button has nothing to list and refuses
 * at once.
 */
package com.zd.driver.modules.linehome.ui;

import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.shorthome.ui.AbnormalActivity;
import com.zd.driver.modules.shorthome.ui.AbnormalBillingActivity;
import com.zd.driver.modules.shorthome.ui.EPSWifiPrintActivity;
import com.zd.driver.modules.shorthome.ui.NavigationActivity;
import com.zd.driver.modules.shorthome.ui.OrderSelectPopup;
import com.zd.driver.modules.shorthome.ui.SignForActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The whole-truck driver's home: driver data, the shipment's orders and warehouses, its actions. */
@RunWith(RobolectricTestRunner.class)
public class LineHomeFragmentTest {
    private Application app;
    /**
     * Assigned in each test once the fragment's view exists; text and tap read it, so they must
     * not run before that.
     */
    private View home;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the screen it starts, checked to be of this class. */
    private Intent tap(int id, Class<?> screen) throws Exception {
        // The tap starts the screen itself, so nextStarted takes that intent without any polling.
        home.findViewById(id).performClick();
        Intent started = AppTestSupport.nextStarted();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void homeShowsTheShipmentAndHandsOnToItsScreens() throws Exception {
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.LINE_DRIVER));
        home = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content).getView();
        // The home's data arrives from the server asynchronously; the outbound warehouse showing
        // is the signal that the other fields can be read.
        waitUntil("the outbound warehouse", () -> home.findViewById(R.id.llayout_line_out_storage).getVisibility() == View.VISIBLE);
        assertEquals("示例物流", text(R.id.common_tv_title));
        assertEquals("陈经理", text(R.id.tv_linehome_contacts_name));
        assertEquals("13500000011", text(R.id.tv_linehome_contacts_phone));
        assertEquals("晋A67890", text(R.id.tv_linehome_car_bind));
        assertEquals(app.getString(R.string.line_whole), text(R.id.tv_linehome_car_type));
        assertTrue(text(R.id.tv_line_in_storage_msg).contains("太原一号仓"));
        assertTrue(text(R.id.tv_line_out_storage_msg).contains("大同中转仓"));
        // The service numbers and the unread count fill in separately, so they get their own wait
        // after the shipment data.
        waitUntil("the service numbers and unread count", () -> !text(R.id.tv_line_phone).isEmpty()
                && home.findViewById(R.id.tv_exception_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(R.id.tv_exception_count));

        Intent sign = tap(R.id.btn_linehome_sign, SignForActivity.class);
        // The sign screen gets the number and the dispatch type of the shipment in progress.
        assertEquals("PC3001", sign.getStringExtra("shipmentNo"));
        assertEquals("02", sign.getStringExtra("dispatchType"));

        // print a waybill of the shipment, chosen from its orders
        home.findViewById(R.id.btn_print_waybill).performClick();
        // The print button first fetches the shipment's orders and lists them in OrderSelectPopup.
        // Picking the first of the two starts the printer screen with the shipment and that
        // order's number.
        waitUntil("the shipment's orders", () -> shadowOf(app).getLatestPopupWindow() instanceof OrderSelectPopup);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView orders = (ListView) popup.getContentView().findViewById(R.id.lv_bills);
        assertEquals(2, orders.getCount());
        // A null view and position 0 are enough to fire the list's item listener.
        orders.performItemClick(null, 0, 0);
        Intent print = AppTestSupport.nextStarted();
        assertEquals(EPSWifiPrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("PC3001", print.getStringExtra("shipment_number"));
        assertEquals("DD2001", print.getStringExtra("order_number"));

        home.findViewById(R.id.iv_linehome_phone).performClick();
        Intent call = AppTestSupport.nextStarted();
        // The phone icon dials the contact's number directly with ACTION_CALL, not through
        // ACTION_DIAL.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13500000011", call.getDataString());
        Intent navigate = tap(R.id.iv_linehome_navi, NavigationActivity.class);
        // Navigation receives exactly the address the home shows, read back from the same
        // TextView.
        assertEquals(text(R.id.tv_linehome_contacts_address), navigate.getStringExtra("one_nav_address"));
        tap(R.id.llayout_home_goods, AbnormalBillingActivity.class);
        // Both the history button and the exception row open AbnormalActivity, while the goods row
        // opens AbnormalBillingActivity.
        tap(R.id.btn_home_history, AbnormalActivity.class);
        tap(R.id.rl_exception_parent, AbnormalActivity.class);

        // a whole-truck driver has no other mode to switch to
        home.findViewById(R.id.common_btn_right).performClick();
        String noChange = app.getString(R.string.no_change);
        waitUntil(noChange, () -> noChange.equals(ShadowToast.getTextOfLatestToast()));
        // The toast is the only answer; no screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void printingWithNoShipmentInProgressSaysSoAtOnce() throws Exception {
        // the shipment was finished elsewhere
        AppTestSupport.serverOrder("DD2001").put("status", "03");
        AppTestSupport.serverOrder("DD2002").put("status", "03");
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.LINE_DRIVER));
        home = main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content).getView();
        // The vehicle plate appearing shows that the driver's data has loaded even though there is
        // no shipment.
        waitUntil("the driver's data", () -> "晋A67890".equals(text(R.id.tv_linehome_car_bind)));

        home.findViewById(R.id.btn_print_waybill).performClick();
        // The toast is read straight after the click without polling, so the refusal is raised
        // without waiting on any request.
        assertEquals("获取派车单对应运单列表失败,请稍后重试！", ShadowToast.getTextOfLatestToast());
    }
}
