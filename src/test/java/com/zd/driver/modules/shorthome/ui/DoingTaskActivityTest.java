/*
 * Robolectric tests of the tasks-in-progress screen, whose pager holds one list per dispatch-type
 * tab. Static helpers find a tab's list through the pager's fragment tag, keep the rows that carry
 * an order number, and read those numbers in screen order. DoingTaskDetailActivityTest reuses
 * these helpers along with openTasksInProgress. The test marks one inter-city order finished on
 * the fake server and then checks the remaining rows and the multi-address navigation. It also
 * checks dialling and single navigation from a pick-up row, and the alert shown when a tab has no
 * address. The tall h1000dp qualifier gives the lists room to lay out the rows the helpers read.
 */
package com.zd.driver.modules.shorthome.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tasks in progress in five tabs, with call, navigation and multi-address navigation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DoingTaskActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** The list of the tab at this position (the pager creates a tab's page when it is near). */
    static ViewGroup tab(DoingTaskActivity screen, int position) throws Exception {
        // A FragmentPagerAdapter tags each page as android:switcher: plus the pager id and the
        // position; a page exists only once the pager has created it near the current item, hence
        // the wait.
        String tag = "android:switcher:" + R.id.new_task_pager + ":" + position;
        AppTestSupport.waitUntil("tab " + position, () -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        // Returns the list container inside that page, not the fragment's root view.
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.rl_shorthome_doing_task);
    }

    /** The rows shown, by order number. */
    static List<View> rows(ViewGroup list) {
        List<View> rows = new ArrayList<View>();
        // Only laid-out children are seen, and those without an order-number view are skipped, so
        // headers and similar views never count as tasks.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_doing_task_order_num) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static List<String> numbers(ViewGroup list) {
        List<String> numbers = new ArrayList<String>();
        for (View row : rows(list)) {
            // Numbers are collected in on-screen order, which the list-equality checks below rely
            // on.
            numbers.add(((TextView) row.findViewById(R.id.tv_doing_task_order_num)).getText().toString());
        }
        return numbers;
    }

    /** Logs the short-haul driver in and opens the tasks in progress from the home page. */
    static DoingTaskActivity openTasksInProgress() throws Exception {
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        main.findViewById(R.id.llayout_home_doing_task).performClick();
        return AppTestSupport.startNext(DoingTaskActivity.class);
    }

    @Test
    public void tasksInProgressByTypeWithCallAndNavigation() throws Exception {
        // the inter-city task was finished elsewhere
        AppTestSupport.serverOrder("DD1012").put("status", "03");
        DoingTaskActivity doing = openTasksInProgress();
        ViewGroup all = tab(doing, DoingTaskActivity.TAB_ALL);
        AppTestSupport.waitUntil("all tasks", () -> numbers(all).size() == 3);
        assertEquals(Arrays.asList("DD1003", "DD1004", "DD1013"), numbers(all));
        doing.findViewById(R.id.common_btn_right).performClick();
        // The title button on the all tab passes one address for each of the three listed tasks.
        assertEquals(3, AppTestSupport.nextStarted().getStringArrayListExtra("multi_nav_address").size());

        doing.findViewById(R.id.tv_new_task_accept_goods).performClick();
        ViewGroup pickUp = tab(doing, DoingTaskActivity.TAB_PICK_UP);
        // The pick-up tab, reached by tapping its header text, lists DD1004 alone.
        AppTestSupport.waitUntil("the pick-up tasks", () -> numbers(pickUp).equals(Arrays.asList("DD1004")));
        View row = rows(pickUp).get(0);
        row.findViewById(R.id.iv_doing_task_make_phone).performClick();
        Intent dial = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13500000005", dial.getDataString());
        row.findViewById(R.id.iv_shorthome_doing_task_list_item_nav).performClick();
        Intent navigate = AppTestSupport.nextStarted();
        assertEquals(NavigationActivity.class.getName(), navigate.getComponent().getClassName());
        assertEquals("山西省太原市小店区营盘街道营盘路5号", navigate.getStringExtra("one_nav_address"));
        doing.findViewById(R.id.common_btn_right).performClick();
        // On the pick-up tab the same title button passes only that tab's single address.
        assertEquals(Arrays.asList("山西省太原市小店区营盘街道营盘路5号"),
                AppTestSupport.nextStarted().getStringArrayListExtra("multi_nav_address"));

        doing.findViewById(R.id.tv_new_task_intercity).performClick();
        ViewGroup interCity = tab(doing, DoingTaskActivity.TAB_INTER_CITY);
        // The empty image sits beside the list in its parent, not inside it, so it is looked up
        // through the parent.
        AppTestSupport.waitUntil("no inter-city task", () -> ((View) interCity.getParent())
                .findViewById(R.id.iv_shorthome_doing_task_list_empty).getVisibility() == View.VISIBLE);
        doing.findViewById(R.id.common_btn_right).performClick();
        assertEquals("当前没有地址导航", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // With no address, only the alert appears and no navigation screen is started.
        assertEquals(null, shadowOf(doing).getNextStartedActivity());
    }
}
