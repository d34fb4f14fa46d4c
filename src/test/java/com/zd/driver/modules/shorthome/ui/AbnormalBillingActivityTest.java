/*
 * Robolectric test of sending an abnormal report from the short-haul home screen. Submitting is
 * tried first with no number and then with a shipment but no photo, and each attempt is refused
 * with its toast. Then the waybill type is chosen, its number is taken from a simulated scan
 * result, a camera photo is added and a remark is typed. The report that was sent is read back
 * from the fake server's abnormals list to check its type, number, remark, single attachment and
 * time. The test runs with AppTestSupport's MediaScanner shadow installed, alongside the takePhoto
 * helper.
 */
package com.zd.driver.modules.shorthome.ui;

import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iss.ua.common.component.quickmark.ui.CaptureActivity;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Reporting an abnormal dispatch or waybill from the short-haul home. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalBillingActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * The last popup window the application has recorded; the shipment selector is found through
     * it.
     */
    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    @Test
    @Config(shadows = AppTestSupport.MediaScanner.class)
    public void reportIsCheckedThenSentWithItsPhoto() throws Exception {
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        main.findViewById(R.id.llayout_home_goods).performClick();
        AbnormalBillingActivity screen = AppTestSupport.startNext(AbnormalBillingActivity.class);

        // the checks: a number first, then a photo
        screen.findViewById(R.id.btn_upload_forms_submit).performClick();
        assertEquals(app.getString(R.string.str_empty_trans_no), ShadowToast.getTextOfLatestToast());
        TextView shipment = (TextView) screen.findViewById(R.id.tv_waybill_order_no);
        shipment.performClick();
        // The selector appears only after its shipments load, so the wait is on the popup's type,
        // not on a fixed delay.
        waitUntil("the shipment list", () -> latestPopup() instanceof ShipmentSelectPopup);
        ListView shipments = (ListView) latestPopup().getContentView().findViewById(R.id.lv_bills);
        assertEquals(5, shipments.getCount());
        // Picking item 0 of the five shipments puts its number, PC2003, on the screen.
        shipments.performItemClick(null, 0, 0);
        assertEquals("PC2003", shipment.getText().toString());
        screen.findViewById(R.id.btn_upload_forms_submit).performClick();
        assertEquals(app.getString(R.string.please_upload_least_one_photo), ShadowToast.getTextOfLatestToast());

        // a waybill: its number scanned
        screen.findViewById(R.id.tv_abnormal_bills).performClick();
        screen.findViewById(R.id.iv_abnormal_scan).performClick();
        Intent scan = AppTestSupport.nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Returns the scanner's result under result_text, the extra the screen copies into the
        // waybill field.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_text", "YD3002"));
        assertEquals("YD3002", ((EditText) screen.findViewById(R.id.edt_waybill_order_no)).getText().toString());

        // a photo from the camera
        GridView photos = (GridView) screen.findViewById(R.id.gv_all_photo);
        // The last grid cell is the one that adds a photo; after one camera photo the grid counts
        // 2, the photo plus that cell.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        AppTestSupport.takePhoto(screen);
        assertEquals(2, photos.getAdapter().getCount());

        // an emoji in the remark is taken back, even as the first character
        EditText remark = (EditText) screen.findViewById(R.id.edt_upload_forms_comment_content);
        // The field rejects an emoji even when it is the only character, so the text ends up
        // empty.
        remark.setText("☀");
        assertEquals("", remark.getText().toString());
        remark.setText("外包装破损");

        screen.findViewById(R.id.btn_upload_forms_submit).performClick();
        String sent = app.getString(R.string.abnormal_send_form_success);
        // Sending happens in the background, so the test waits for the success toast before
        // reading the server's list.
        waitUntil(sent, () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        List<JSONObject> reports = AppTestSupport.serverData("abnormals");
        // The report just sent is the last one appended to the server's list.
        JSONObject report = reports.get(reports.size() - 1);
        // Type 02 is what the screen sends after the waybill choice made above.
        assertEquals("02", report.getString("abnormalType"));
        assertEquals("YD3002", report.getString("waybillNo"));
        assertEquals("外包装破损", report.getString("remark"));
        assertEquals(1, report.getJSONArray("attachIDs").size());
        // the time shown (now, to the minute) is sent with the second and milliseconds added
        String shown = ((TextView) screen.findViewById(R.id.tv_abnormal_date)).getText().toString();
        // The digits of the shown time, with every non-digit stripped, must be followed by exactly
        // five more digits: two for the seconds and three for the milliseconds.
        assertTrue(report.getString("exceTime").matches(shown.replaceAll("\\D", "") + "\\d{5}"));
    }
}
