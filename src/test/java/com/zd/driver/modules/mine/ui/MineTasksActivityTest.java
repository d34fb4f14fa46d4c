/*
 * Robolectric test of the my-tasks search, opened from the Mine page. It waits for the first page
 * of results, then narrows them by picking a dispatch type on a wheel popup and querying again.
 * Finally it sets an end date in the previous year, before the start, and checks that the query is
 * refused with its message. After the refusal the list still shows the two rows of the earlier
 * query.
 */
package com.zd.driver.modules.mine.ui;

import static com.zd.driver.AppTestSupport.latestWindow;
import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.zdsdk.entity.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Searching my tasks by dates and dispatch type. */
@RunWith(RobolectricTestRunner.class)
public class MineTasksActivityTest {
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
     * The cast holds only while the list carries header or footer views, because ListView wraps
     * its adapter in that case; unwrapping it makes counts and items cover data rows alone.
     */
    private static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void tasksAreFoundByTypeAndAStartAfterTheEndIsRefused() throws Exception {
        AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        MineFragmentTest.minePage().findViewById(R.id.ll_mine_mytask).performClick();
        MineTasksActivity tasks = AppTestSupport.startNext(MineTasksActivity.class);
        ListView list = tasks.findViewById(R.id.lv_query_select);
        // the last week's tasks in progress or done, three to a page
        waitUntil("the first page", () -> rows(list).getCount() == 3);

        TextView type = tasks.findViewById(R.id.tv_query_dispatch_type);
        type.performClick();
        ((com.zd.driver.common.component.wheelview.WheelView) latestWindow().findViewById(R.id.province)).setCurrentItem(2);
        latestWindow().findViewById(R.id.tv_confirm_popup).performClick();
        assertEquals("送货派车", type.getText().toString());
        tasks.findViewById(R.id.btn_query_select).performClick();
        // The query is answered in the background, so the test waits for the filtered count before
        // reading the rows in the order the server returned them.
        waitUntil("the delivery tasks", () -> rows(list).getCount() == 2);
        assertEquals("DD1013", ((Order) rows(list).getItem(0)).orderNo);
        assertEquals("DD1014", ((Order) rows(list).getItem(1)).orderNo);

        // an end date of last year, before the start: refused with its message
        tasks.findViewById(R.id.tv_query_time_end).performClick();
        com.iss.ua.common.component.selectdatetimeview.wheeltime.WheelView year = latestWindow()
                .findViewById(R.id.ua_selectdatetimeview_gc_year);
        // the years offered start 30 years back
        assertEquals(30, year.getCurrentItem());
        // The year wheel holds the current year at index 30, so index 29 is the year before, which
        // puts the end before the start.
        year.setCurrentItem(29);
        latestWindow().findViewById(R.id.ua_selectdatetimeview_ok_button).performClick();
        tasks.findViewById(R.id.btn_query_select).performClick();
        assertEquals(app.getString(R.string.endtime_not_before_starttime), ShadowToast.getTextOfLatestToast());
        // Read right after the tap, with no wait: the refused query leaves the two filtered rows
        // in place.
        assertEquals(2, rows(list).getCount());
    }
}
