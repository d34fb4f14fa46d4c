package com.zd.driver.common.utils;

import static com.zd.driver.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.zd.backend.BackendServer;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.account.ui.LoginActivity;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.mine.ui.MineFragmentTest;
import com.zd.driver.modules.mine.ui.MineTasksActivity;
import com.zd.zdsdk.account.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Session expiry: silent re-login on 10001 at most once a minute, the login screen on 10003. */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Opens my tasks, whose first query the server refuses, and waits until the refusal is shown. */
    private MineTasksActivity refusedQuery(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_mine_mytask).performClick();
        MineTasksActivity tasks = AppTestSupport.startNext(MineTasksActivity.class);
        View empty = tasks.findViewById(R.id.iv_query_list_empty);
        waitUntil("the query refused", () -> empty.getVisibility() == View.VISIBLE);
        return tasks;
    }

    private boolean serverKnowsTheToken() throws Exception {
        Map<String, ?> sessions = AppTestSupport.serverData("sessions");
        return sessions.containsKey(SessionPrefs.getToken(app));
    }

    @Test
    public void unknownSessionLogsInAgainSilentlyAndAnExpiredOneLeadsToTheLoginScreen() throws Exception {
        AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER);
        MainActivity main = MineFragmentTest.minePage();

        // the server restarted and forgot the login (10001): the app logs in again by itself
        BackendServer.stop();
        BackendServer.start();
        refusedQuery(main);
        waitUntil("a new session", this::serverKnowsTheToken);

        // forgotten again within a minute of that: no new login yet
        BackendServer.stop();
        BackendServer.start();
        MineTasksActivity tasks = refusedQuery(main);
        for (int i = 0; i < 10; i++) {
            AppTestSupport.step();
        }
        Map<String, ?> sessions = AppTestSupport.serverData("sessions");
        assertTrue(sessions.isEmpty());
        // a minute later (the clock is the wall clock: the last login is moved back) it logs in again
        SharedPrefsUtil.saveCurTime(app, SharedPrefsUtil.getCurTime(app, 0) - 61000);
        tasks.findViewById(R.id.btn_query_select).performClick();
        waitUntil("a new session", this::serverKnowsTheToken);

        // the login expired (10003, 12 hours on the server): the session is dropped, the login screen shown
        Map<String, Long> loginTimes = AppTestSupport.serverData("loginTimes");
        loginTimes.replaceAll((token, time) -> time - 13 * 3600 * 1000L);
        tasks.findViewById(R.id.btn_query_select).performClick();
        Intent login = AppTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertNull(SessionPrefs.getToken(app));
    }
}
