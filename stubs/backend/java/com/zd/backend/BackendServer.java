/*
 * Stand-in for the company's server that the driver app talks to (it can't be had): the JSON API
 * under logistics/mvc/..., the photo upload under hylm/mvc/... and the files it hands out by URL
 * (photos, PDFs, the APK). com.sun.net.httpserver + fastjson on 127.0.0.1:18080, the manifest's
 * DRIVER_SERVER_ROOT_URL and DRIVER_IMAGE_SERVER_ROOT_URL. Data comes from stubs/backend/seed.json
 * and is kept and changed in memory by the calls (DriverApi).
 */
package com.zd.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The company server stand-in. {@link #start()} runs it in-process (tests, the start command),
 * {@link #main} runs it alone until killed. Endpoints are exact paths; {@link #handle} registers
 * another one (e.g. a vendor API answered on the same port).
 */
public final class BackendServer {

    /** Port of the manifest's server roots. */
    public static final int PORT = 18080;

    /** Seed data, relative to the project root. */
    public static final String SEED = "stubs/backend/seed.json";

    // The running HttpServer, seen by every class loader of the JVM (each Robolectric sandbox
    // loads this class anew): a second start stops the other loader's server first.
    private static final String RUNNING_KEY = "com.zd.backend.running";

    private static BackendServer running;

    private final DriverApi api;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, HttpHandler> routes = new ConcurrentHashMap<String, HttpHandler>();

    private BackendServer(DriverApi api) throws IOException {
        this.api = api;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.setExecutor(executor);
        http.createContext("/", this::dispatch);
        api.register(this);
    }

    /** Starts the server with fresh seed data, or returns the one already running. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            Object other = System.getProperties().get(RUNNING_KEY);
            if (other instanceof HttpServer) {
                ((HttpServer) other).stop(0);
            }
            running = new BackendServer(DriverApi.load(Paths.get(SEED)));
            running.http.start();
            System.getProperties().put(RUNNING_KEY, running.http);
        }
        return running;
    }

    /** Stops the running server; its state is dropped. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            System.getProperties().remove(RUNNING_KEY, running.http);
            running = null;
        }
    }

    public static void main(String[] args) throws Exception {
        start().api.telematics.startBroker();
        System.out.println("Backend stand-in on http://127.0.0.1:" + PORT + "/ and mqtt://127.0.0.1:"
                + Telematics.MQTT_PORT + " (Ctrl-C stops it)");
        new CountDownLatch(1).await();
    }

    /** Registers a handler for an exact request path. */
    public void handle(String path, HttpHandler handler) {
        routes.put(path, handler);
    }

    /**
     * Registers an endpoint of the app's protocol: a JSON body {paramObj, pageBean, timestamp} or a
     * multipart form, answered {returnTag, returnMsg{errCode, errMsg}, returnData}. With session,
     * paramObj.loginToken must name a login (else errCode 10001) of the last 12 hours (else 10003).
     */
    void json(String path, final boolean session, final Endpoint endpoint) {
        handle(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                JSONObject reply;
                try {
                    Call call = new Call(ex);
                    synchronized (api) {
                        if (session) {
                            call.driver = api.session(call.param.getString("loginToken"));
                        }
                        Object data = endpoint.answer(call);
                        reply = data instanceof Reply ? (Reply) data : ok(data);
                    }
                } catch (Fail f) {
                    reply = fail(f.code, f.getMessage());
                } catch (JSONException e) {
                    reply = fail("10010", "请求数据格式错误");
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = fail("40001", "服务器内部错误");
                }
                // 同一对象出现两次时照样写出，不用 $ref
                send(ex, 200, "application/json;charset=utf-8",
                        JSON.toJSONBytes(reply, SerializerFeature.DisableCircularReferenceDetect));
            }
        });
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            HttpHandler route = routes.get(path);
            if (route != null) {
                route.handle(ex);
                return;
            }
            // 文件：/files/<id> 原图，/files/<id>/small 缩略图
            String[] parts = path.split("/");
            DriverApi.Stored file = null;
            if (parts.length >= 3 && parts[1].equals("files") && parts[2].matches("\\d+")) {
                synchronized (api) {
                    file = api.file(Integer.parseInt(parts[2]));
                }
            }
            if (file == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, file.type, parts.length > 3 && parts[3].equals("small") ? file.small : file.data);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            throw e;
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A success answer carrying returnData. */
    static Reply ok(Object data) {
        Reply reply = new Reply();
        reply.put("returnTag", "0");
        reply.put("returnMsg", DriverApi.obj("errCode", "0", "errMsg", ""));
        reply.put("returnData", data);
        return reply;
    }

    static Reply fail(String code, String message) {
        Reply reply = new Reply();
        reply.put("returnTag", "1");
        reply.put("returnMsg", DriverApi.obj("errCode", code, "errMsg", message));
        return reply;
    }

    /** A whole answer, sent as it is. */
    static final class Reply extends JSONObject {
    }

    /** A refused request: returnTag "1" with this errCode and message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Endpoint {
        /** returnData of the answer, or a whole {@link Reply}. */
        Object answer(Call call);
    }

    /** One request: paramObj (or the form fields), pageBean, the root URL the client used. */
    static final class Call {
        final JSONObject param;
        final JSONObject pageBean;
        final Headers headers;
        /** http://host:port/ as the client addressed the server; URLs handed out start with it. */
        final String base;
        /** The multipart upload's file, or null. */
        byte[] file;
        String fileName;
        /** The logged-in driver (endpoints that need a session). */
        JSONObject driver;

        Call(HttpExchange ex) throws IOException {
            headers = ex.getRequestHeaders();
            String host = headers.getFirst("Host");
            base = "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/";
            byte[] body = readAll(ex.getRequestBody());
            String type = String.valueOf(headers.getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                param = new JSONObject();
                pageBean = null;
                readForm(body, type);
            } else {
                JSONObject envelope = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
                if (envelope == null) {
                    envelope = new JSONObject();
                }
                param = envelope.containsKey("paramObj") ? envelope.getJSONObject("paramObj") : new JSONObject();
                pageBean = envelope.getJSONObject("pageBean");
            }
        }

        /** Splits a multipart body at its boundary: text parts into param, the file part into file. */
        private void readForm(byte[] body, String type) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (!m.find()) {
                throw new Fail("10010", "请求数据格式错误");
            }
            byte[] boundary = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int start = at + boundary.length + 2;
                int next = indexOf(body, boundary, start);
                int headerEnd = indexOf(body, blank, start);
                if (next < 0 || headerEnd < 0 || headerEnd > next) {
                    break;
                }
                String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] value = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (file.find()) {
                    this.file = value;
                    fileName = file.group(1);
                } else if (name.find()) {
                    param.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
