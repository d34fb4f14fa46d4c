/*
 * Follows the tracking that begins after a driver logs in. A GPS fix is simulated, a seed driver
 * logs in through the screens, and the monitor and track services the app starts are run by hand.
 * The test checks that a point with the fix's coordinates reaches the telematics broker and that
 * one order check raises six notifications and a 0.5 km warning on waybill YD3004. It also checks
 * that showing the login screen stops the monitor service. The broker runs per test and is stopped
 * in tearDown after both services are destroyed.
 */
package com.zd.driver.common.bdservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.iot.TrackService;
import com.zd.backend.Telematics;
import com.zd.driver.AppTestSupport;
import com.zd.driver.R;
import com.zd.driver.modules.account.ui.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Method;
import java.util.List;

/** The track service after login: entity, points over MQTT, warehouse warnings; stopped by the login screen. */
@RunWith(RobolectricTestRunner.class)
public class BaiduIotMonitorServiceTest {

    private Application app;
    /**
     * The telematics part of the server's data: it runs the message broker and keeps the points
     * received per entity name.
     */
    private Telematics telematics;
    /**
     * Set only once the app has started the service, so tearDown destroys only services that were
     * built.
     */
    private ServiceController<BaiduIotMonitorService> monitor;
    private ServiceController<TrackService> track;

    @Before
    public void setUp() throws Exception {
        // Must run before serverData, which reads the data of the server setUp starts.
        app = AppTestSupport.setUp();
        telematics = AppTestSupport.serverData("telematics");
        telematics.startBroker();
    }

    @After
    public void tearDown() {
        if (track != null) {
            track.destroy();
        }
        if (monitor != null) {
            monitor.destroy();
        }
        telematics.stopBroker();
        AppTestSupport.tearDown();
    }

    /** Waits for the app to start a service of this class and runs it as Android would. */
    private <T extends android.app.Service> ServiceController<T> runNext(Class<T> type) throws Exception {
        Intent[] next = new Intent[1];
        // Started services of other classes are taken off the queue and dropped here, so a later
        // runNext cannot find them.
        AppTestSupport.waitUntil(type.getSimpleName() + " started", () -> {
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && started.getComponent().getClassName().equals(type.getName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        // startCommand(0, 1) passes no flags and start id 1 with the intent the app sent.
        return Robolectric.buildService(type, next[0]).create().startCommand(0, 1);
    }

    @Test
    public void tracksAfterLogInAndWarnsNearTheWarehouse() throws Exception {
        // the truck is 0.5 km from 太原一号仓 (WH01, warning distance 2 km), the start of its orders
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // Simulated before login, so the services see this fix from the start; the same values are
        // expected at the broker.
        fix.setLatitude(37.8751);
        fix.setLongitude(112.5489);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // logIn returns the unshown MainActivity intent; showing it lets the app go on to start
        // the monitor service.
        AppTestSupport.start(AppTestSupport.logIn(AppTestSupport.SHORT_HAUL_DRIVER));
        monitor = runNext(BaiduIotMonitorService.class);
        // the entity was created by the signed call, then the upload started
        track = runNext(TrackService.class);
        // The entity name given to the track service keys the points held by the broker.
        String entity = track.getIntent().getStringExtra("entityName");
        AppTestSupport.waitUntil("a point at the broker", () -> telematics.points(entity).size() > 0);
        JSONObject point = telematics.points(entity).getJSONObject(0);
        // A tolerance of 1e-9 expects the coordinates to arrive unchanged.
        assertEquals(37.8751, point.getDoubleValue("latitude"), 1e-9);
        assertEquals(112.5489, point.getDoubleValue("longitude"), 1e-9);

        // the 30 s check: orders to watch, warnings for WH01 (start of 4 orders, end of 2)
        Method check = BaiduIotMonitorService.class.getDeclaredMethod("queryOrders");
        // queryOrders is private and normally runs on the service's schedule; reflection runs one
        // check now instead of waiting.
        check.setAccessible(true);
        check.invoke(monitor.get());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Awaited because the check's requests complete on other threads before the notifications
        // are posted.
        AppTestSupport.waitUntil("6 warnings", () -> shadowOf(notifications).size() == 6);
        JSONArray warnings = null;
        // Scans every order and keeps the warnings of the last one whose waybill is YD3004.
        for (JSONObject order : AppTestSupport.<List<JSONObject>>serverData("orders")) {
            warnings = "YD3004".equals(order.getString("waybillNo")) ? order.getJSONArray("warnings") : warnings;
        }
        assertEquals(1, warnings.size());
        assertEquals("WH01", warnings.getJSONObject(0).getString("wid"));
        assertEquals(0.5, warnings.getJSONObject(0).getDoubleValue("mileage"), 0.001);
        boolean notified = false;
        // At least one notification title must equal the success text formatted with YD3004.
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            notified |= app.getString(R.string.str_send_order_warning_success, "YD3004")
                    .equals(shadowOf(shown).getContentTitle().toString());
        }
        assertEquals(true, notified);

        // logging in again stops the service
        AppTestSupport.start(new Intent(app, LoginActivity.class));
        assertEquals(BaiduIotMonitorService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
