/*
 * Drives the short-haul driver's home page after a login through the shared test support, which
 * resets the app around each test and exposes the server's lists through serverData. Each test
 * starts MainActivity from the login intent and calls home() to wait until the summary has loaded.
 * It then works the page: a pull-to-refresh after editing server data or dropping the network, the
 * title's right button that switches between short-haul and line mode depending on the first
 * vehicle's shipmentType, and taps on the advert pager. Each edit to a server list is followed by
 * an action that makes the page fetch again, and only then is the change checked.
 */
package com.zd.driver.modules.shorthome.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.linehome.ui.LineHomeFragment;
import com.zd.driver.modules.main.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The short-haul driver's home, switching to line mode and back, the advert carousel. */
@RunWith(RobolectricTestRunner.class)
public class ShortHomeFragmentTest {

    /**
     * The Application that setUp returns is not kept, because every context these tests need comes
     * from the started activities.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * Reads a view's text as a String; the id must name a TextView in root, or the cast or the
     * null view throws.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home page of the main screen the login opened, once its summary has loaded. */
    private static View home(MainActivity main) throws Exception {
        // Takes the first fragment the manager holds as the home page, so it relies on the login
        // having added that fragment and created its view.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        // The page counts as loaded only once the mobile number, title and bound plate are all
        // non-empty; assertions made before that could read empty text.
        AppTestSupport.waitUntil("the summary", () -> !text(home, R.id.tv_short_mobile).isEmpty()
                && !text(home, R.id.common_tv_title).isEmpty() && !text(home, R.id.tv_shorthome_bind_car_num).isEmpty());
        return home;
    }

    /** Pulls the home page down, a finger's move at a time, past the header's height and lets go. */
    private static void pullToRefresh(View home) {
        View scroll = home.findViewById(R.id.sv_shorthome);
        // The header hides itself with a negative top padding, so the pull distance is three times
        // that height plus 100 px; with a padding of -80 it is 240 + 100 = 340, sent as moves from
        // y = 0 to 340 in steps of 10.
        int pull = -3 * home.findViewById(R.id.rlv_head).getPaddingTop() + 100;
        long now = SystemClock.uptimeMillis();
        // Every event shares the same down time and event time, and only the first one is a DOWN;
        // each later step is a MOVE 10 px further down.
        for (int y = 0; y <= pull; y += 10) {
            scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 10 + y, 0));
        }
        // The UP lands at exactly 10 + pull even when pull is not a multiple of 10 and the last
        // MOVE fell short of it.
        scroll.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10 + pull, 0));
    }

    /**
     * Covers the summary figures, the unread badge, a refresh that clears the badge and a refresh
     * without a network.
     */
    @Test
    public void homeShowsTheDaysWorkAndPullingRefreshesIt() throws Exception {
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        View home = home(main);
        assertEquals("示例物流", text(home, R.id.common_tv_title));
        assertEquals("晋A12345", text(home, R.id.tv_shorthome_bind_car_num));
        // three new orders (PC2001, PC2002) and four in progress
        assertEquals("3", text(home, R.id.tv_home_new_task_count));
        assertEquals("4", text(home, R.id.tv_home_tasking_count));
        assertEquals("0351-7654321", text(home, R.id.tv_short_phone));
        assertEquals("13900001111", text(home, R.id.tv_short_mobile));
        // The unread-results badge turns visible separately from the summary, so it gets its own
        // wait before its count is read.
        AppTestSupport.waitUntil("the unread handling results", () ->
                home.findViewById(R.id.tv_exception_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(home, R.id.tv_exception_count));

        // the result was read on another device meanwhile: a pull shows the badge gone
        List<JSONObject> reports = AppTestSupport.serverData("abnormals");
        // Marking the first report as read only on the server changes nothing on screen until the
        // pull fetches again.
        reports.get(0).put("appRead", "1");
        pullToRefresh(home);
        AppTestSupport.waitUntil("the badge to go", () ->
                home.findViewById(R.id.tv_exception_count).getVisibility() == View.GONE);

        // offline a pull only tells so
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the pull should end in the net-invalid toast, which is read
        // straight afterwards without any wait.
        shadowOf(network).setActiveNetworkInfo(null);
        pullToRefresh(home);
        assertEquals(main.getString(R.string.str_net_invalidate), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The switch is refused for a short-haul vehicle, goes ahead for a line vehicle and later
     * comes back to short-haul mode.
     */
    @Test
    public void switchesToLineModeOnlyWithALineVehicleAndBack() throws Exception {
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        View home = home(main);
        // a short-haul vehicle ("06") has nothing to switch to
        home.findViewById(R.id.common_btn_right).performClick();
        // The refusal arrives as a toast only after the vehicle has been looked up, so the test
        // waits for that toast and then checks that nothing was started.
        AppTestSupport.waitUntil("the answer", () -> main.getString(R.string.no_change).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        List<JSONObject> vehicles = AppTestSupport.serverData("vehicles");
        // Changing the first vehicle to "02" makes the same tap go ahead on the next lookup.
        vehicles.get(0).put("shipmentType", "02");
        home.findViewById(R.id.common_btn_right).performClick();
        // The switch restarts the main screen with DriverRoleType 2 and finishes the old one; when
        // that started intent is run, the first fragment is the line home.
        Intent line = AppTestSupport.nextStarted();
        assertEquals(2, line.getIntExtra("DriverRoleType", 0));
        assertTrue(main.isFinishing());
        MainActivity lineMain = AppTestSupport.start(line);
        assertTrue(lineMain.getSupportFragmentManager().getFragments().get(0) instanceof LineHomeFragment);

        // Setting the vehicle back to "06" lets the line home's own right button switch back, with
        // DriverRoleType 1.
        vehicles.get(0).put("shipmentType", "06");
        lineMain.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.common_btn_right).performClick();
        assertEquals(1, AppTestSupport.nextStarted().getIntExtra("DriverRoleType", 0));
    }

    /**
     * Tapping an advert opens it, and with an empty advert list the page falls back to its
     * built-in pictures.
     */
    @Test
    public void advertsOpenWhenTapped() throws Exception {
        // The login intent is kept so that a second MainActivity can be started later with the
        // same session.
        Intent login = AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        View home = home(AppTestSupport.start(login));
        ViewPager adverts = home.findViewById(R.id.vp_home_advert);
        // The server holds two adverts, so a count of two means they have arrived.
        AppTestSupport.waitUntil("the adverts", () -> adverts.getAdapter().getCount() == 2);
        // Pager pages are tagged with their position, so looking up the current item finds the
        // page that is showing.
        adverts.findViewWithTag(adverts.getCurrentItem()).performClick();
        Intent open = AppTestSupport.nextStarted();
        assertEquals(AdvertiseActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("pageUrl").startsWith("http://127.0.0.1:18080/files/"));
        AdvertiseActivity advert = AppTestSupport.start(open);
        // An advert with a page address hides the no-data image.
        assertEquals(View.GONE, advert.findViewById(R.id.iv_short_advertise_no_data).getVisibility());

        // no adverts on the server: the built-in pictures, opening an empty page
        List<JSONObject> onServer = AppTestSupport.serverData("adverts");
        // Emptying the server's advert list affects only the second main screen, which is started
        // next.
        onServer.clear();
        View fallback = home(AppTestSupport.start(login));
        ViewPager builtIn = fallback.findViewById(R.id.vp_home_advert);
        // The built-in pictures are detected by an adapter being set at all, not by its count,
        // which is then expected to be three.
        AppTestSupport.waitUntil("the built-in pictures", () -> builtIn.getAdapter() != null);
        assertEquals(3, builtIn.getAdapter().getCount());
        builtIn.findViewWithTag(builtIn.getCurrentItem()).performClick();
        advert = AppTestSupport.startNext(AdvertiseActivity.class);
        // A built-in picture opens an AdvertiseActivity without a page to show, so the no-data
        // image is visible.
        assertEquals(View.VISIBLE, advert.findViewById(R.id.iv_short_advertise_no_data).getVisibility());
    }
}
