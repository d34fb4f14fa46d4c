/*
 * Runs the upload loop for tracking. Each start command reads its settings from the intent, builds
 * the MQTT topic, replaces any previous connection and starts an upload thread unless one is still
 * alive. The thread sleeps, takes a location from TrackClient.locator or LocationManager, and
 * publishes it. onDestroy clears the flag and closes the connection.
 */
package com.baidu.iot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.baidu.iot.bceclient.MqttConnection;

import java.util.Date;

import org.eclipse.paho.client.mqttv3.MqttException;

public class TrackService extends Service{
    /**
     * broker地址
     */
    private String broker;
    /**
     * 用户名
     */
    private String username;
    /**
     * 密码
     */
    private String password;
    /**
     * 精确到秒，表示采集和上传周期
     */
    private int gatherInterval;
    /**
     * 表示用户的Iot Engine的用户ID
     */
    private String accountUuid;
    /**
     * mqtt的连接实例
     */
    private MqttConnection mqttConnection;

    /**
     * 表示用户的Iot Engine的对应的环境ID
     */
    private int envId;
    /**
     * 表示用户的Iot Engine的对应的环境下的服务ID
     */
    private int serviceId;
    private String entityName;
    /**
     * Volatile because the upload thread reads it while onDestroy clears it on the main thread.
     */
    private volatile boolean runingFlag;
    private Thread uploadThread;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        // The loop checks the flag only at the top of each round, so a round that is already
        // sleeping still finishes before the thread exits.
        runingFlag = false;
        try {
            if(mqttConnection!=null){
                mqttConnection.closeConnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base onStartCommand returns START_STICKY on current targets, so a restart by the
        // system may deliver a null intent; that case starts no loop.
        if(intent!=null) {
            Bundle bundle = intent.getExtras();
            accountUuid = bundle.getString("accountUuid");
            envId = bundle.getInt("envId");
            entityName = bundle.getString("entityName");
            broker = bundle.getString("broker");
            username = bundle.getString("username");
            password = bundle.getString("password");
            serviceId = bundle.getInt("serviceId");
            gatherInterval = bundle.getInt("gatherInterval");

            // For accountUuid "a1", serviceId 0 and entityName "car7", the topic ends in
            // "/addpoints/a1/0/car7".
            final String mqttTopic = "$baidu/iot/telematics/addpoints/"
                    + accountUuid
                    + "/"
                    + serviceId
                    + "/"
                    + entityName;
            // A repeated start replaces the connection. A thread that is still alive keeps running
            // and reads the new connection and settings on its next round.
            if(mqttConnection!=null){
                mqttConnection.closeConnection();
            }
            mqttConnection = new MqttConnection(mqttTopic, broker, username, password);
            try {
                // A failed connect is only printed; the loop still starts, and its publish errors
                // are caught in each round.
                mqttConnection.createClient(entityName);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("create mqtt connection failed");
            }

            // One loop runs per service; clearing the flag in onDestroy stops it.
            runingFlag = true;

            if (uploadThread == null || !uploadThread.isAlive()) {
            uploadThread = new Thread() {
                @Override
                public void run() {
                    while (runingFlag) {
                        // Interrupts, MqttException and NullPointerException are printed, and the
                        // loop goes on as long as the flag is set.
                        try {
                            // Sleeps before publishing, so the first point goes out one interval
                            // after the start; 5 seconds becomes 5000 ms.
                            sleep(gatherInterval *1000);
                            Location location;
                            if(TrackClient.locator == null){
                                location = getMylocation();
                            }else{
                                location = TrackClient.locator.getLocation();
                            }
                            mqttConnection.publishLocation(accountUuid, entityName, envId, location);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            System.out.println("thread sleep failed");
                        } catch (MqttException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            uploadThread.start();
            }
        }

        return super.onStartCommand(intent, 0, startId);
    }

    /**
     * Tries the last GPS fix, then the last network fix, and otherwise returns an empty GPS
     * Location at latitude 0, longitude 0, so the result is never null.
     */
    @SuppressWarnings("deprecation")
    private Location getMylocation() {
        LocationManager locManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location myLocation = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (myLocation == null) {
            myLocation = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if(myLocation==null){
            myLocation = new Location(LocationManager.GPS_PROVIDER);
        }

        Log.d("LastKnownLocation", "TimeStamp: " + new Date(System.currentTimeMillis()).toString()+
                        "Longitude: " + myLocation.getLongitude() +
                        "Latitude: " + myLocation.getLatitude());
        System.out.println("TimeStamp: " + new Date(System.currentTimeMillis()).toString()+
                "Longitude: " + myLocation.getLongitude() +
                "Latitude: " + myLocation.getLatitude());
        return myLocation;

    }

}
