/*
 * Robolectric test that walks a short-haul driver through the abnormal reports from start to
 * finish. The home badge shows one unread handled report, and the report list loads three rows.
 * Opening the newest report shows its number, handling result and photo, and the fake server
 * records it as read. The waybill filter then leaves one row, and a start date after today is
 * refused. Finally the home screen is started again, and the test reads a private request field by
 * reflection so the badge is checked only after that count request has finished. Each step waits
 * on visible state because the screens load their data in background tasks.
 */
package com.zd.driver.modules.shorthome.ui;

import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iss.ua.common.component.selectdatetimeview.GcDateTimePopup;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.zdsdk.entity.AbnormalBill;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

/** Browsing abnormal reports, reading a handled one, filtering by type and dates. */
@RunWith(RobolectricTestRunner.class)
public class AbnormalActivityTest {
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
     * The row index is shifted past the header views, so row 0 is the first report; the id passed
     * is the adapter's id at that same position.
     */
    private static void tapRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void handledReportIsReadAndTheListFiltered() throws Exception {
        Intent home = AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        MainActivity main = AppTestSupport.start(home);
        TextView badge = (TextView) main.findViewById(R.id.tv_exception_count);
        // The badge becomes visible only once the home screen's count request has answered, hence
        // the wait before reading its text.
        waitUntil("one unread handling result", () -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        main.findViewById(R.id.rl_exception_parent).performClick();
        AbnormalActivity reports = AppTestSupport.startNext(AbnormalActivity.class);
        ListView list = (ListView) reports.findViewById(R.id.lv_query_select);
        // The adapter's count includes header and footer views, so both are subtracted to leave
        // only report rows.
        waitUntil("the reports of the last days", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 3);

        // the newest, handled and unread: its details, photo and handling result
        tapRow(list, 0);
        // The row click only records the intent; the details screen is then started by hand from
        // that same intent.
        Intent opened = AppTestSupport.nextStarted();
        assertEquals("YC000001", opened.getStringExtra(AbnormalDetailsActivity.EXTRA_ABNORMAL_NO));
        AbnormalDetailsActivity details = AppTestSupport.start(opened);
        GridView photos = (GridView) details.findViewById(R.id.gv_abnormal_detail_photo);
        waitUntil("the report's photo", () -> photos.getAdapter().getCount() == 1);
        TextView number = (TextView) details.findViewById(R.id.tv_abnormal_waybill_number);
        assertEquals("PC2003", number.getText().toString());
        // the label beside the number names it
        assertEquals("派车单号", ((TextView) ((ViewGroup) number.getParent()).getChildAt(0)).getText().toString());
        assertEquals("已登记，按破损件签收", ((TextView) details.findViewById(R.id.tv_processing_result)).getText().toString());
        // The grid cell is built straight from the adapter, so its image can be clicked without
        // the grid laying the cell out.
        photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_abnormal_detail_gv_image).performClick();
        Intent photo = AppTestSupport.nextStarted();
        // The photo list handed to the viewer holds a path ending in /files/3 for the report's
        // single photo.
        assertTrue(photo.getStringArrayExtra("abnormal_photo_list")[0].endsWith("/files/3"));
        List<JSONObject> abnormals = AppTestSupport.serverData("abnormals");
        // The read mark reaches the fake server in the background, so its stored record is polled
        // rather than checked once.
        waitUntil("the report marked read", () -> "1".equals(abnormals.get(0).getString("appRead")));

        // waybill reports only
        reports.findViewById(R.id.rg_query_type_waybill).performClick();
        reports.findViewById(R.id.btn_query_select).performClick();
        waitUntil("the waybill report", () -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 1);
        assertEquals("YC000002", ((AbnormalBill) list.getItemAtPosition(list.getHeaderViewsCount())).abnormalNo);

        // a start after the end is refused
        reports.findViewById(R.id.tv_query_time_start).performClick();
        GcDateTimePopup picker = (GcDateTimePopup) shadowOf(app).getLatestPopupWindow();
        // Two days after now, in milliseconds, which puts the start date after today.
        picker.setSelectedDate(new Date(System.currentTimeMillis() + 2 * 24 * 3600 * 1000L));
        picker.getContentView().findViewById(R.id.ua_selectdatetimeview_ok_button).performClick();
        reports.findViewById(R.id.btn_query_select).performClick();
        // Checked right after the tap, with no wait: the refusal comes as a toast.
        assertEquals(app.getString(R.string.str_time_select_error), ShadowToast.getTextOfLatestToast());

        // back home, once the unread count is answered the badge is gone
        MainActivity again = AppTestSupport.start(home);
        Fragment shortHome = again.getSupportFragmentManager().findFragmentById(R.id.fl_main_content);
        // abnormalBillRequest is a private field of ShortHomeFragment, so it is read by reflection
        // from the fragment placed in the main content frame.
        Field countRequest = ShortHomeFragment.class.getDeclaredField("abnormalBillRequest");
        countRequest.setAccessible(true);
        // Waiting until that task has finished makes the badge check below see the answered count,
        // in which the report is now read.
        waitUntil("the unread count", () ->
                ((AsyncTask<?, ?, ?>) countRequest.get(shortHome)).getStatus() == AsyncTask.Status.FINISHED);
        assertEquals(View.GONE, again.findViewById(R.id.tv_exception_count).getVisibility());
    }
}
