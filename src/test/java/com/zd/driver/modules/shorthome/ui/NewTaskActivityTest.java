/*
 * Exercises the short-haul driver's new-task list against the test backend. In the first test, one
 * order given a two-minute deadline runs out and is refused by the app, a second is refused by
 * swiping its row and confirming, and the last is accepted with the accept-all button; the server
 * statuses and the empty-list image are then checked. The second test makes the order-list
 * endpoint fail after a delay, leaves one screen before the answer arrives and opens another to
 * see the error image. rows, swipeAndTapMenu and confirm read and drive the list and the dialogs
 * through real views and touch events.
 */
package com.zd.driver.modules.shorthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.ua.common.component.swipelistview.SwipeController;
import com.zd.backend.BackendServer;
import com.iss.ua.common.component.swipelistview.SwipeMenuListView;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** New tasks: accept all, refuse one by swiping, one left to time out, the one-time prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // all rows on the screen
public class NewTaskActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** The order numbers of the rows shown. */
    private static List<String> rows(ViewGroup list) {
        // Children without the order-number view are skipped, so header views do not count and
        // only laid-out order rows are returned, in screen order.
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_to_confirm_order_num);
            if (number != null) {
                shown.add(number.getText().toString());
            }
        }
        return shown;
    }

    /** Swipes the row leftwards with a finger until its menu is open and taps the menu's first item. */
    private static void swipeAndTapMenu(SwipeMenuListView list, int row) {
        // The list's children begin with its header views, so the header count is added to reach
        // the wanted data row.
        SwipeController swiped = (SwipeController) list.getChildAt(list.getHeaderViewsCount() + row);
        // Every touch runs along the row's vertical middle, so the whole gesture lands on that
        // row.
        float y = swiped.getTop() + swiped.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Moves from 10 px inside the right edge leftwards in 20 px steps, the first event being
        // the down and the rest moves; for a width of 480 that gives 470, 450, … 10.
        for (int x = list.getWidth() - 10; x > 0; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, x == list.getWidth() - 10 ? MotionEvent.ACTION_DOWN
                    : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting at x 0 ends the drag far enough left for the row to stay open, which the next
        // line checks before the menu item is tapped.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, y, 0));
        assertEquals(true, swiped.isOpen());
        ((ViewGroup) swiped.getMenuView()).getChildAt(0).performClick();
    }

    /**
     * Taps the confirm button of the shown confirmation and waits for the app's message. The screen
     * reuses its dialog and adds the question on top of the ones before.
     */
    private static void confirm(String question, String answer) throws Exception {
        // Because the dialog is reused, its content holds one child per question asked so far, and
        // the current one is the last child.
        ViewGroup content = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.content);
        View top = content.getChildAt(content.getChildCount() - 1);
        assertEquals(question, ((TextView) top.findViewById(R.id.tv_content_dialog)).getText().toString());
        top.findViewById(R.id.btn_confirm_dialog).performClick();
        // The answer is awaited as the latest alert dialog's message, not as a toast, and it
        // arrives only after the server has replied.
        AppTestSupport.waitUntil(answer, () -> answer.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void newTasksAreRefusedTimedOutOrAccepted() throws Exception {
        // the prompt shows once a process, after an upgrade (the fresh install of logIn)
        ReflectionHelpers.setStaticField(NewTaskActivity.class, "isResum_HasExecute", false);
        // DD1011's deadline is two minutes from now; the 121 seconds idled below pass it by one
        // second.
        AppTestSupport.serverOrder("DD1011").put("deadline", System.currentTimeMillis() + 120000);
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        main.findViewById(R.id.llayout_home_new_task).performClick();
        NewTaskActivity tasks = AppTestSupport.startNext(NewTaskActivity.class);
        // The prompt is the latest alert dialog right after the screen opens, because the static
        // flag above was reset.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.findViewById(R.id.btn_know_dialog).performClick();
        assertFalse(prompt.isShowing());

        SwipeMenuListView list = tasks.findViewById(R.id.to_confirm_swipeMenuListView);
        // The rows come from the server asynchronously, so the list is polled until all three are
        // present before their order is checked.
        AppTestSupport.waitUntil("the new tasks", () -> rows(list).size() == 3);
        assertEquals(Arrays.asList("DD1001", "DD1002", "DD1011"), rows(list));
        TextView timeLimit = tasks.findViewById(R.id.tv_shorthome_confirm_prompt);
        // The time-limit text is also filled in asynchronously, so it is polled as well.
        AppTestSupport.waitUntil("the time limit", () -> "请在30分钟内确认出车".equals(timeLimit.getText().toString()));

        // DD1011 had two minutes left: its countdown runs out and the app refuses it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        // Idling 121 seconds fires the countdown's timers at once, but the refusal still has to
        // reach the server, so the row's removal is awaited.
        AppTestSupport.waitUntil("the timed-out task to go", () -> rows(list).size() == 2);
        // The app's own refusal leaves DD1011 with the same status, 09, that the swipe refusal
        // gives DD1002 below.
        assertEquals("09", AppTestSupport.serverOrder("DD1011").getString("status"));

        // After the timeout the rows are DD1001 and DD1002, so row 1 is DD1002.
        swipeAndTapMenu(list, 1);
        confirm(tasks.getString(R.string.tv_to_confirm_dialog_refuse), tasks.getString(R.string.btn_to__car_out_refuse_success));
        AppTestSupport.waitUntil("the refused task to go", () -> rows(list).equals(Arrays.asList("DD1001")));
        assertEquals("09", AppTestSupport.serverOrder("DD1002").getString("status"));

        // Accept-all covers every remaining row, which here is only DD1001.
        tasks.findViewById(R.id.btn_all_car_accept).performClick();
        confirm(tasks.getString(R.string.tv_to_confirm_all_dialog), tasks.getString(R.string.btn_to_confirm_car_out_success));
        AppTestSupport.waitUntil("an empty list", () -> rows(list).isEmpty());
        assertEquals("02", AppTestSupport.serverOrder("DD1001").getString("status"));
        // The empty-list image is shown once no rows remain.
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.iv_shorthome_new_task_list_empty).getVisibility());

        // nothing left to accept
        tasks.findViewById(R.id.btn_all_car_accept).performClick();
        // A second accept-all with no rows only shows a toast, with no confirmation dialog.
        assertEquals(tasks.getString(R.string.tv_to_confirm_no_order), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCancelledOrFailedListLeavesTheScreenWithTheError() throws Exception {
        // Logs in without starting the home screen, because only the list screen is opened.
        AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        // the list answers a server failure, after a second
        BackendServer.start().handle("/logistics/mvc/phone/api/orderinf/getOrderInfs.json", exchange -> {
            byte[] failure = "{\"returnTag\":\"1\",\"returnMsg\":{\"errCode\":\"40001\",\"errMsg\":\"服务器内部错误\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // If the wait is interrupted, the handler returns without sending any answer.
                return;
            }
            // The HTTP status is 200, and the failure is carried in the JSON's returnTag and
            // errMsg, so the app sees an application-level error.
            exchange.sendResponseHeaders(200, failure.length);
            exchange.getResponseBody().write(failure);
            exchange.close();
        });
        Intent newTasks = new Intent(RuntimeEnvironment.getApplication(), NewTaskActivity.class);
        // left before the list loads: the cancelled request reports no result
        Robolectric.buildActivity(NewTaskActivity.class, newTasks).setup().pause().stop().destroy();
        // The toast is read straight after destroy, without waiting for the delayed answer.
        assertEquals("获取订单列表数据失败", ShadowToast.getTextOfLatestToast());

        // This screen stays open past the one-second delay and receives the failure.
        NewTaskActivity tasks = AppTestSupport.start(newTasks);
        ImageView empty = tasks.findViewById(R.id.iv_shorthome_new_task_list_empty);
        AppTestSupport.waitUntil("the error image", () -> empty.getVisibility() == View.VISIBLE);
        // The empty view shows the no-data drawable for the error, identified by the resource it
        // was created from.
        assertEquals(R.drawable.ic_no_data, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }
}
