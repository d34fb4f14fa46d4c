/*
 * Walks through the waybill form for a short-haul driver: the waybill number filled in from the
 * server, then refusals for a missing order, an incomplete address, a consignee name with a digit
 * and a short phone number. It then chooses order DD1004 on OpenWaybillObtainNumberActivity, adds
 * a photo, submits, and follows the print page to its two print screens. Results between screens
 * are handed back by hand with receiveResult. The saved order is read from the backend's data to
 * check the waybill number, receiver, photo count and address codes. The MediaScanner shadow is
 * installed for the photo step.
 */
package com.zd.driver.modules.shorthome.ui;

import static com.zd.driver.AppTestSupport.nextStarted;
import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.common.component.wheelview.WheelView;
import com.zd.driver.modules.openwaybill.ui.OpenWaybillObtainNumberActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Opening a waybill: the form, the list of orders to choose from, the submit and printing. */
@RunWith(RobolectricTestRunner.class)
public class OpenWaybillActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = AppTestSupport.MediaScanner.class)
    public void waybillIsOpenedForAChosenOrderWithAPhotoAndPrinted() throws Exception {
        AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        // nothing in the app opens the form (it is deprecated): it is started as it reads its extras
        OpenWaybillActivity form = AppTestSupport.start(new Intent(app, OpenWaybillActivity.class));
        // The number only arrives with the server's answer, so it is awaited; the field is then
        // not focusable, so it cannot be edited.
        waitUntil("the company's next waybill number", () -> "YD9001".equals(text(form, R.id.edt_waybill_number)));
        assertFalse(form.findViewById(R.id.edt_waybill_number).isFocusable());
        // Submitting before an order is chosen is refused with a toast asking for the order
        // number.
        form.findViewById(R.id.btn_upload_forms_submit).performClick();
        assertEquals(app.getString(R.string.please_get_order_no), ShadowToast.getTextOfLatestToast());

        // a province confirmed before its cities arrive is not joined to the old one's city
        form.findViewById(R.id.ll_provice).performClick();
        // The address chooser is a PopupWindow whose wheels include the province and the area.
        View plain = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView areas = plain.findViewById(R.id.area);
        // Two districts loaded means the wheels are filled for the current province before the
        // province is switched.
        waitUntil("the districts", () -> areas.getViewAdapter().getItemsCount() == 2);
        ((WheelView) plain.findViewById(R.id.province)).setCurrentItem(1);
        // Confirming straight after moving the province wheel, before its cities have loaded, must
        // give the incomplete-address toast instead of mixing the new province with the old city.
        plain.findViewById(R.id.tv_confirm_popup).performClick();
        assertEquals("请选择完整地址", ShadowToast.getTextOfLatestToast());

        // the order is chosen from those picked up without a waybill; its receiver fills the form
        form.findViewById(R.id.edt_waybill_order_number).performClick();
        // The chooser's intent is captured so its result can be returned to the form under that
        // same intent.
        Intent choose = nextStarted();
        OpenWaybillObtainNumberActivity orders = AppTestSupport.start(choose);
        ListView list = orders.findViewById(R.id.lv_waybill);
        HeaderViewListAdapter rows = (HeaderViewListAdapter) list.getAdapter();
        // The list has a header, so the rows are counted on the wrapped adapter; only one order
        // qualifies.
        waitUntil("the orders", () -> rows.getWrappedAdapter().getCount() == 1);
        // Builds the first row straight from the adapter and taps its select icon, which sets the
        // chooser's result.
        rows.getWrappedAdapter().getView(0, null, list).findViewById(R.id.iv_waybill_orderno_select).performClick();
        // Passes the chooser's result code and data back to the form, as the platform would when
        // the chooser closes.
        shadowOf(form).receiveResult(choose, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
        assertEquals("DD1004", text(form, R.id.edt_waybill_order_number));
        // The receiver's details are loaded after the order is set, so they are polled.
        waitUntil("the receiver", () -> "大同粮站".equals(text(form, R.id.edt_waybill_consignee)));
        assertEquals("山西省太原市小店区", text(form, R.id.edt_waybill_region));

        // another district is chosen: the street of the old one is not kept
        form.findViewById(R.id.ll_provice).performClick();
        View chooser = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView districts = chooser.findViewById(R.id.area);
        waitUntil("the districts", () -> districts.getViewAdapter().getItemsCount() == 2);
        // Index 1 selects the second district, which moves the region from 小店区 to 迎泽区.
        districts.setCurrentItem(1);
        chooser.findViewById(R.id.tv_confirm_popup).performClick();
        // Province and city stay, the district changes, and the town code of the old address is
        // dropped, which the check after submit confirms.
        assertEquals("山西省太原市迎泽区", text(form, R.id.edt_waybill_region));

        // a consignee name takes letters only; a wrong phone number is refused
        EditText consignee = form.findViewById(R.id.edt_waybill_consignee);
        // Input containing a digit is rejected as a whole, and the field keeps its previous value.
        consignee.setText("吴老板7");
        assertEquals("大同粮站", consignee.getText().toString());
        consignee.setText("吴老板");
        EditText phone = form.findViewById(R.id.edt_waybill_consign_phone);
        // Ten digits are refused on submit, while the eleven-digit number set next is accepted.
        phone.setText("1360000000");
        form.findViewById(R.id.btn_upload_forms_submit).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13600000005");

        GridView photos = form.findViewById(R.id.gv_all_photo);
        // The last grid cell starts the camera; after one photo the grid holds that photo and the
        // add cell, two in all.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        AppTestSupport.takePhoto(form);
        assertEquals(2, photos.getAdapter().getCount());
        form.findViewById(R.id.btn_upload_forms_submit).performClick();
        // A successful submit opens the print page; its intent is taken before the success toast
        // is checked.
        Intent print = nextStarted();
        assertEquals(app.getString(R.string.openwaybill_send_form_success), ShadowToast.getTextOfLatestToast());
        // Reads the orders the backend now stores, to check what the submit sent.
        List<JSONObject> serverOrders = AppTestSupport.serverData("orders");
        JSONObject order = serverOrders.stream().filter(o -> "DD1004".equals(o.getString("orderNo"))).findFirst().get();
        assertEquals("YD9001", order.getString("waybillNo"));
        assertEquals("吴老板", order.getString("receiver"));
        assertEquals(1, order.getJSONArray("waybillPhotos").size());
        // The region code belongs to the district chosen second, and no town code is kept from the
        // earlier address.
        assertEquals("140106", order.getJSONObject("address").getString("regionCode"));
        assertNull(order.getJSONObject("address").get("townCode"));

        // the print page offers the waybill and the goods labels of the order
        assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
        PrintActivity printPage = AppTestSupport.start(print);
        // The print page loads the order asynchronously, so its order number is awaited before the
        // buttons are used.
        waitUntil("the order", () -> "DD1004".equals(text(printPage, R.id.tv_delivery_order_num)));
        printPage.findViewById(R.id.btn_print_waybill).performClick();
        Intent waybill = nextStarted();
        assertEquals(EPSWifiPrintActivity.class.getName(), waybill.getComponent().getClassName());
        assertEquals("DD1004", waybill.getStringExtra("order_number"));
        assertEquals("PC2005", waybill.getStringExtra("shipment_number"));
        printPage.findViewById(R.id.btn_print_label).performClick();
        Intent labels = nextStarted();
        assertEquals(OrderPrintGoodsSignActivity.class.getName(), labels.getComponent().getClassName());
        assertEquals("DD1004", labels.getStringExtra("waybill_number"));
        // Both print screens receive shipment number PC2005, which is taken from the order.
        assertEquals("PC2005", labels.getStringExtra("shipment_number"));
    }
}
