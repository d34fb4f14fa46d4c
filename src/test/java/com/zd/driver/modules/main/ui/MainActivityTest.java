/*
 * Logs in as a short-haul driver and checks MainActivity's bottom tabs by which fragment is
 * visible. The Mine and Home tabs swap between MineFragment and ShortHomeFragment. The O2O tab
 * opens an https page in a browser and leaves the selection alone. The first back press only shows
 * the exit hint, and the second finishes the activity.
 */
package com.zd.driver.modules.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.mine.ui.MineFragment;
import com.zd.driver.modules.shorthome.ui.ShortHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main tabs and leaving the app with two back presses. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * Returns the single visible fragment, or null when none is visible. The assertion fails the
     * test when two are visible at once, so a switch that shows the new page without hiding the
     * old one is caught.
     */
    private static Fragment shownFragment(FragmentManager manager) {
        Fragment shown = null;
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isVisible()) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        return shown;
    }

    @Test
    public void tabsSwitchTheShownPageAndTwoBackPressesLeave() throws Exception {
        MainActivity main = AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        FragmentManager fragments = main.getSupportFragmentManager();
        assertTrue(shownFragment(fragments) instanceof ShortHomeFragment);

        main.findViewById(R.id.tv_main_tab_me).performClick();
        // Polls because the fragment transaction may not have run yet when the click returns.
        AppTestSupport.waitUntil("the mine page", () -> shownFragment(fragments) instanceof MineFragment);
        assertTrue(main.findViewById(R.id.tv_main_tab_me).isSelected());
        main.findViewById(R.id.tv_main_tab_home).performClick();
        AppTestSupport.waitUntil("the home page", () -> shownFragment(fragments) instanceof ShortHomeFragment);

        // O2O opens the mall in a browser; the tabs stay as they are
        main.findViewById(R.id.tv_main_tab_o2o).performClick();
        Intent browser = AppTestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
        assertTrue(main.findViewById(R.id.tv_main_tab_home).isSelected());

        // No wait lies between the two presses, so the second one falls within the interval the
        // activity allows after showing the hint.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
