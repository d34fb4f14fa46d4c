/*
 * Checks the route summary in NavigationActivity and the text that NaviGuideActivity shows, for a
 * single destination and for a list of five. setUp mounts external storage and places the device
 * at a fixed GPS location. routeAndGuide opens the screen with the given intent and waits until
 * the navigate area has a click listener, which marks the route as ready. It then taps that area
 * and returns the guide's text split into lines. The assertions compare those lines with the
 * coordinates the addresses resolve to.
 */
package com.zd.driver.modules.shorthome.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zd.driver.AppTestSupport;
import com.zd.driver.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Navigation from the device's location to one address or several, then the guide. */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    // places of the map stand-in's table (places.json)
    private static final String STATION = "广东省广州市越秀区环市西路广州火车站";
    /**
     * Addresses passed as extras; the guide lines print the coordinates they resolve to, to six
     * decimals.
     */
    private static final String STADIUM = "广东省广州市天河区天河体育中心";
    private static final String TOWER = "广东省广州市海珠区广州塔";
    private static final String AIRPORT = "广东省广州市白云区白云国际机场";
    private static final String PAZHOU = "广东省广州市海珠区琶洲会展中心";

    /**
     * Set by routeAndGuide so a test can still read the route summary after the guide has opened.
     */
    private NavigationActivity screen;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // the navigation engine keeps its cache on the external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device is at 广州火车站
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates appear verbatim, to six decimals, in the guide's start line.
        fix.setLatitude(23.1491);
        fix.setLongitude(113.2578);
        fix.setTime(System.currentTimeMillis());
        Context app = RuntimeEnvironment.getApplication();
        // Hands the location to the LocationManager shadow, which is where the app reads the
        // device's position from.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Opens the screen, waits for the route and taps "navigate": the guide's lines. */
    private String[] routeAndGuide(Intent intent) throws Exception {
        screen = AppTestSupport.start(intent.setClass(RuntimeEnvironment.getApplication(), NavigationActivity.class));
        // The navigate area only gets its listener once a route exists, so hasOnClickListeners
        // serves as the readiness signal.
        AppTestSupport.waitUntil("the route", () -> screen.findViewById(R.id.llayout_nav).hasOnClickListeners());
        screen.findViewById(R.id.llayout_nav).performClick();
        NaviGuideActivity guide = AppTestSupport.startNext(NaviGuideActivity.class);
        FrameLayout content = guide.findViewById(R.id.fl_navi_guide_content);
        // The guide's first child is a TextView with one step per line, in the order start,
        // waypoints, end.
        return ((TextView) content.getChildAt(0)).getText().toString().split("\n");
    }

    @Test
    public void routeToOneAddressIsShownThenGuided() throws Exception {
        String[] guide = routeAndGuide(new Intent().putExtra("one_nav_address", STADIUM));

        // straight line 广州火车站 - 天河体育中心, 6951 m at 40 km/h
        assertEquals("6公里", ((TextView) screen.findViewById(R.id.tv_shorthome_nav_pop_distance)).getText().toString());
        // 6951 m at 40 km/h is 6951 / 40000 × 60 ≈ 10.4 minutes, shown as 11, while 6.951 km is
        // shown as 6 here and as 7.0 in the guide, so each value is rounded its own way.
        assertEquals("11分钟", ((TextView) screen.findViewById(R.id.tv_shorthome_nav_pop_time)).getText().toString());
        assertEquals(Arrays.asList("出发：23.149100, 113.257800", "行驶约 7.0 公里，到达终点：23.137500, 113.324600"),
                Arrays.asList(guide));
    }

    @Test
    public void fiveAddressesGoThroughTheFirstThreeToTheFourth() throws Exception {
        // Five addresses go in, but the guide ends at STADIUM: TOWER, AIRPORT and PAZHOU become
        // waypoints, and the fifth, STATION, does not appear.
        String[] guide = routeAndGuide(new Intent().putStringArrayListExtra("multi_nav_address",
                new ArrayList<>(Arrays.asList(TOWER, AIRPORT, PAZHOU, STADIUM, STATION))));

        // The start line, three waypoints and the end make five lines.
        assertEquals(5, guide.length);
        // The greedy regex removes everything up to the last full-width comma, leaving only the
        // arrival part, because the distance before it is not asserted.
        assertEquals("到达途经点：23.106500, 113.324500", guide[1].replaceAll(".*，", ""));
        assertEquals("到达途经点：23.392400, 113.298800", guide[2].replaceAll(".*，", ""));
        assertEquals("到达途经点：23.096100, 113.365000", guide[3].replaceAll(".*，", ""));
        assertEquals("到达终点：23.137500, 113.324600", guide[4].replaceAll(".*，", ""));
    }
}
