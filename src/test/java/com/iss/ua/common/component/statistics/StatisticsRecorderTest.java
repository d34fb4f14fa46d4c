/*
 * Records a value event and a duration event, calls onPause and onResume, and checks the single
 * upload against a loopback HTTP server. The server's handler keeps each request body and answers
 * rcode 0. After that answer the test expects the statistics table to be emptied. The upload and
 * the deletion happen off the test thread, so both are awaited with AppTestSupport.waitUntil.
 */
package com.iss.ua.common.component.statistics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;
import com.zd.driver.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Recorded events are stored on pause and sent to the statistics server on resume. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsRecorderTest {
    /**
     * Created inside the test and stopped in tearDown with no delay.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void recordedEventsReachTheServerAndAreThenDropped() throws Exception {
        // A thread-safe list, because the server's handler thread adds to it while the test thread
        // polls it.
        List<String> bodies = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system choose a free loopback port, which is read back below to build
        // the recorder's URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/statistics", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A fixed success answer with rcode 0, the answer after which the sent rows are
            // expected to be gone.
            byte[] ok = "{\"rcode\":0}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        StatisticsRecorder.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/statistics");
        StatisticsRecorder.setDeviceId("a1b2c3d4e5f60718");

        HashMap<String, String> values = new HashMap<String, String>();
        values.put("shipmentNo", "PC2003");
        StatisticsRecorder.recordEventValues(app, "print_waybill", values);
        StatisticsRecorder.recordEventDuration(app, "navigate", 4200L);
        StatisticsRecorder.onPause(app);
        StatisticsRecorder.onResume(app);

        AppTestSupport.waitUntil("the upload", () -> !bodies.isEmpty());
        // All rows arrive in the first request body: the two recorded events in call order, then a
        // third row of type TYPE_BASE_PAUSE added by onPause.
        JSONArray rows = JSON.parseArray(bodies.get(0));
        assertEquals(3, rows.size());
        assertEquals("print_waybill", rows.getJSONObject(0).getString("eventId"));
        // The value map travels as a JSON string in vals, not as a nested object.
        assertEquals("{\"shipmentNo\":\"PC2003\"}", rows.getJSONObject(0).getString("vals"));
        assertEquals(4200L, rows.getJSONObject(1).getLongValue("eventDuration"));
        assertEquals(Statistics.TYPE_BASE_PAUSE, rows.getJSONObject(2).getIntValue("type"));
        // Every row carries the device id set before recording.
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("a1b2c3d4e5f60718", rows.getJSONObject(i).getString("identifier"));
        }
        // answered rcode 0: the sent rows are deleted
        SQLiteDatabase db = StatisticsDbHelper.openDatabase(app);
        // Polls until the query finds no rows, since the deletion follows the server's answer
        // rather than the test thread.
        AppTestSupport.waitUntil("the rows deleted", () -> new StatisticsDao().query(new Statistics(), db).getCount() == 0);
        StatisticsDbHelper.closeDatabase(db);
    }
}
