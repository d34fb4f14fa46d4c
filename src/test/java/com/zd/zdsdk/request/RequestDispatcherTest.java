/*
 * Each test starts a local HTTP server on port 18080 that records the path, headers and body of
 * the last request and replies with the status and text held in the fields. The tests then send
 * requests through RequestDispatcher against that server. They check the request it builds (common
 * fields, headers, the envelope layout) and the ResultEntity the caller receives, including error
 * codes made on the client side when the server fails or no network is active. Each test sets
 * answer before dispatching, because the handler reads it for every request.
 */
package com.zd.zdsdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.zd.driver.AppTestSupport;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.Order;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Scanner;

/**
 * What the dispatcher sends to the server root of the manifest (127.0.0.1:18080, run under
 * flock /tmp/driver-backend.lock) and what reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestDispatcherTest {
    private HttpServer server;
    /**
     * The fields are volatile because the handler writes them on the server's thread and the test
     * reads them after dispatch returns. The status starts at 200 and one test changes it to 500.
     */
    private volatile int status = 200;
    private volatile String answer;
    /**
     * This stays null until a request reaches the server; the no-network test resets it to null so
     * it can prove nothing was sent.
     */
    private volatile String path;
    private volatile String body;
    private volatile Headers headers;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // This binds the same port as the configured server root, so creation fails if another
        // process already holds 18080.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/", exchange -> {
            path = exchange.getRequestURI().getPath();
            headers = exchange.getRequestHeaders();
            // The "\\A" delimiter makes the Scanner return the whole request body as a single
            // token.
            body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // The handler sends answer back byte for byte, so it must be set before anything is
            // dispatched.
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Request URLs come from the app's configuration, so they must be set up before any
        // dispatch.
        AppConstants.UrlConfig.initRequestUrls(app);
    }

    @After
    public void tearDown() {
        // stop(0) frees the port at once, which lets the next test's setUp bind it again.
        server.stop(0);
    }

    @Test
    public void loginAndPagedRequestCarryCommonFieldsHeadersAndEnvelope() throws Exception {
        // A fixed ANDROID_ID makes the deviceId and the secCode derived from it predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "DEVICE123");
        SessionPrefs.saveToken(app, "TOKEN");
        answer = "{\"returnTag\":\"0\",\"returnMsg\":{\"errCode\":\"0\"},\"returnData\":{\"id\":7}}";
        Account account = new Account();
        account.userName = "13800000000";
        // Request code 401 is dispatched here; the path asserted below shows that it goes to the
        // login endpoint.
        ResultEntity<Account> login = AppTestSupport.dispatcher().dispatch(account, 401);

        assertEquals("0", login.returnTag);
        assertEquals(Integer.valueOf(7), login.returnData.id);
        assertEquals("/logistics/mvc/outercall/api/applogin/login.json", path);
        assertEquals("application/json;charset=utf-8", headers.getFirst("Content-Type"));
        assertEquals("APP_03", headers.getFirst("appType"));
        assertEquals("4.0.2", headers.getFirst("appVersion"));
        JSONObject param = JSON.parseObject(body).getJSONObject("paramObj");
        assertEquals("13800000000", param.getString("userName"));
        assertEquals("APP_03", param.getString("appType"));
        assertEquals("DEVICE123", param.getString("deviceId"));
        // secCode is expected to be the lowercase MD5 hex of "HYAPP_03" followed by the device id.
        // %032x pads it to 32 digits, because BigInteger drops leading zeros.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(("HYAPP_03" + param.getString("deviceId")).getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, param.getString("secCode"));
        // login never sends the stored token
        assertFalse(param.containsKey("loginToken"));

        Order order = new Order();
        order.pageBean = new PageBean();
        order.pageBean.initPageMyTaskParam();
        order.timestamp = "20170131120000000";
        // This goes through getInstance(app) instead of the helper but reaches the same server;
        // the path of code 504 is not checked.
        RequestDispatcher.getInstance(app).dispatch(order, 504);

        JSONObject envelope = JSON.parseObject(body);
        // pageBean and timestamp travel at the top level beside paramObj, not inside it; the 3
        // rows come from initPageMyTaskParam.
        assertEquals(3, envelope.getJSONObject("pageBean").getIntValue("rows"));
        assertEquals("20170131120000000", envelope.getString("timestamp"));
        param = envelope.getJSONObject("paramObj");
        assertEquals("TOKEN", param.getString("loginToken"));
        assertFalse(param.containsKey("pageBean"));
        assertFalse(param.containsKey("timestamp"));
    }

    @Test
    public void failureErrCodeReachesCaller() throws Exception {
        // The server reports failure with returnTag "1", and its errCode must reach the caller
        // unchanged.
        answer = "{\"returnTag\":\"1\",\"returnMsg\":{\"errCode\":\"10001\",\"errMsg\":\"认证失败\"}}";
        ResultEntity<Account> result = AppTestSupport.dispatcher().dispatch(new Account(), 501);

        assertEquals("1", result.returnTag);
        assertEquals("10001", result.returnMsg.errCode);
    }

    @Test
    public void clientSideCodesForNon200AndNoNetwork() throws Exception {
        RequestDispatcher dispatcher = AppTestSupport.dispatcher();
        // With status 500 the caller gets the client-side code 10002 instead of anything parsed
        // from the body.
        status = 500;
        answer = "error";
        assertEquals("10002", dispatcher.dispatch(new Account(), 501).returnMsg.errCode);

        path = null;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the dispatcher answers 20009, and path staying null shows that
        // the server was never contacted.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("20009", dispatcher.dispatch(new Account(), 501).returnMsg.errCode);
        assertNull(path);
    }
}
