/*
 * Stand-in for Baidu IoT telematics (天工), the vehicle-track service of the app's BaiduIotTrackManager
 * (it can't be had): the entity call on the company-server stand-in's port (the manifest's
 * BAIDU_IOT_ENDPOINT), each request's BCE v1 signature checked with the account's access key and
 * secret, and an MQTT broker (moquette) on 127.0.0.1:1883 (BAIDU_IOT_BROKER) taking the track points
 * that the app's com.baidu.iot.TrackService publishes. The account comes from stubs/backend/seed.json
 * ("telematics"); entities and their points are kept in memory.
 */
package com.zd.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.iot.bceclient.clientutil.BceCredentials;
import com.baidu.iot.bceclient.clientutil.BceV1Signer;
import com.baidu.iot.bceclient.clientutil.SignOptions;
import com.sun.net.httpserver.HttpExchange;

import org.apache.http.client.methods.HttpPost;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

/**
 * The telematics account's entities (entity_name, entity_desc, points) and the broker that adds
 * points to them. {@link #startBroker()} runs the broker, {@link #points(String)} reads an entity's track.
 */
public final class Telematics {

    /** Port of the manifest's BAIDU_IOT_BROKER. */
    public static final int MQTT_PORT = 1883;
    private static final String POINTS_TOPIC = "$baidu/iot/telematics/addpoints/";

    private final JSONObject account;
    private final Map<String, JSONObject> entities = new LinkedHashMap<String, JSONObject>();
    private Server broker;

    Telematics(JSONObject account) {
        this.account = account;
    }

    void register(BackendServer s) {
        s.handle("/telematics/v1/entity/add", this::addEntity);
    }

    /** 创建实体: status 0 created, 3005 exists, 2 no name or another environment, 401 signature wrong. */
    private void addEntity(HttpExchange ex) throws IOException {
        JSONObject param = JSON.parseObject(new String(BackendServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        String name = param == null ? null : param.getString("entity_name");
        int status;
        synchronized (this) {
            if (!signed(ex)) {
                status = 401;
            } else if (name == null || name.isEmpty() || !account.get("envId").equals(param.get("env_id"))) {
                status = 2;
            } else if (entities.containsKey(name)) {
                status = 3005;
            } else {
                entities.put(name, DriverApi.obj("entity_name", name, "entity_desc", param.get("entity_desc"),
                        "points", new JSONArray()));
                status = 0;
            }
        }
        String message = status == 0 ? "成功" : status == 3005 ? "entity已存在" : status == 2 ? "参数错误" : "签名错误";
        BackendServer.send(ex, status == 401 ? 401 : 200, "application/json;charset=utf-8",
                JSON.toJSONBytes(DriverApi.obj("status", status, "message", message)));
    }

    /**
     * Authorization "bce-auth-v1/{ak}/{time}/{expiration}/{signed headers}/{signature}": the account's
     * access key, within the expiration, and the same as the project's BceV1Signer makes of this
     * request's method, path and signed headers with the account's secret.
     */
    private boolean signed(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String[] parts = auth == null ? new String[0] : auth.split("/", -1);
        if (parts.length != 6 || !parts[1].equals(account.getString("accessKey"))) {
            return false;
        }
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date time = utc.parse(parts[2]);
            if (Math.abs(System.currentTimeMillis() - time.getTime()) > Integer.parseInt(parts[3]) * 1000L) {
                return false;
            }
            HttpPost request = new HttpPost("http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
            Set<String> names = new HashSet<String>(Arrays.asList(parts[4].split(";")));
            for (String header : names) {
                String value = ex.getRequestHeaders().getFirst(header);
                if (value != null) {
                    request.setHeader(header, value);
                }
            }
            BceCredentials credentials = new BceCredentials();
            credentials.setAccessKeyId(parts[1]);
            credentials.setSecretKey(account.getString("secretKey"));
            SignOptions options = new SignOptions();
            options.setTimestamp(time);
            options.setHeadersToSign(names);
            new BceV1Signer().sign(request, credentials, options);
            return auth.equals(request.getFirstHeader("Authorization").getValue());
        } catch (ParseException | RuntimeException e) {
            return false;
        }
    }

    /** Starts the broker on 127.0.0.1:{@link #MQTT_PORT}; it lets in the account's MQTT user. */
    public synchronized void startBroker() throws IOException {
        if (broker != null) {
            return;
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(MQTT_PORT));
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(config), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "telematics";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                addPoint(message.getTopicName(), message.getPayload().toString(StandardCharsets.UTF_8));
            }
        }), null, (clientId, user, password) -> account.getString("username").equals(user) && password != null
                && account.getString("password").equals(new String(password, StandardCharsets.UTF_8)), null);
    }

    public synchronized void stopBroker() {
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    /** 上传轨迹点: topic .../addpoints/{accountUuid}/{serviceId}/{entity}, kept on the account's entity. */
    private synchronized void addPoint(String topic, String payload) {
        String prefix = POINTS_TOPIC + account.getString("accountUuid") + "/";
        JSONObject entity = entities.get(topic.substring(topic.lastIndexOf('/') + 1));
        JSONObject point = JSON.parseObject(payload);
        if (topic.startsWith(prefix) && entity != null && point != null) {
            entity.getJSONArray("points").add(DriverApi.obj("latitude", point.get("latitude"),
                    "longitude", point.get("longitude"), "loc_time", point.get("loc_time")));
        }
    }

    /** The points of an entity so far (latitude, longitude, loc_time), none for an unknown one. */
    public synchronized JSONArray points(String entityName) {
        JSONObject entity = entities.get(entityName);
        return entity == null ? new JSONArray() : (JSONArray) entity.getJSONArray("points").clone();
    }
}
