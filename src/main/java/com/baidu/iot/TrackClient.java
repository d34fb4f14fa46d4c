/*
 * Gives the app one object for entity, fence and track requests, and starts and stops background
 * tracking. Each request method starts a new thread and makes one blocking TelematicClient call.
 * It then passes either the raw response string or the IOException message to the given listener,
 * so callbacks arrive on that worker thread, not the main thread. startTracking copies the model,
 * envId and gatherInterval into an intent and starts TrackService. It keeps that intent so that
 * stopTracking can stop the same service.
 */
package com.baidu.iot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.iot.bceclient.TelematicClient;

import java.io.IOException;

public class TrackClient {
    /**
     * Static so that TrackService can read it. Each constructor call overwrites it, and a null
     * value makes the service use its own LocationManager lookup.
     */
    public static volatile GeoLocator locator = null;
    /**
     * Seconds between uploads, 5 by default. The value is copied into the service bundle only when
     * startTracking runs.
     */
    private int gatherInterval;
    private int envId;
    private String iotAccessKey;
    private String iotSecretKey;
    /**
     * Still null when the constructor builds client; setApiEndpoint fills it in and passes it on
     * to client.
     */
    private String apiEndpoint;
    private TelematicClient client;
    /**
     * Lets the one-argument startTracking reuse the listener from the last two-argument call, or
     * null if there has been none.
     */
    private OnStartTraceListener startTraceListener;
    private Context mContext;

    /**
     * Set by startTracking and used by stopTracking, so stopTracking stops the service that this
     * object started.
     */
    private Intent trackServiceIntent;

    /**
     * 构造函数
     */
    public TrackClient(Context ctx, String iotAccessKey, String iotSecretKey, int envId) {
        // Passes a null locator, which also clears any locator set by an earlier TrackClient.
        this(ctx, iotAccessKey, iotSecretKey, envId, null);
    }

    public TrackClient(Context ctx, String iotAccessKey, String iotSecretKey, int envId, GeoLocator geoLocator) {
        locator = geoLocator;
        gatherInterval = 5;
        mContext = ctx;
        this.envId = envId;
        this.iotAccessKey = iotAccessKey;
        this.iotSecretKey = iotSecretKey;
        // client is built with the keys given here; the endpoint is supplied later through
        // setApiEndpoint.
        client = new TelematicClient(apiEndpoint, iotAccessKey, iotSecretKey, envId);
    }

    /**
     * 多监控对象历史报警查询接口
     *
     * @param monitoredPerson 监控对象
     * @param startTime       开始时间
     * @param endTime         结束时间
     * @param pageSize        期望得到响应中返回此页的条目数。
     * @param pageIndex       返回结果所在的页。
     * @param fenceListener   围栏监控接口回调类
     */
    public void batchHistoryAlarm(final String monitoredPerson, final int startTime,
                                  final int endTime, final int pageSize, final int pageIndex,
                                  final OnFenceListener fenceListener) {

        // Each call gets its own thread, and the listener runs on it, so UI work in a callback
        // must be posted to the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    String response = client.batchHistoryAlarm(
                            monitoredPerson, startTime, endTime, pageSize, pageIndex);
                    // fenceListener must be non-null. Only IOException is caught, so any other
                    // failure ends the thread with no callback.
                    fenceListener.onBatchHistoryAlarmCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    fenceListener.onRequestFailedCallback(e.getMessage());
                }
            }
        }.start();
    }

    public void batchHistoryAlarm(final String monitoredPerson, final int startTime,
                                  final int endTime, final OnFenceListener listener) {

        // Passes 0 for both pageSize and pageIndex to the full overload.
        batchHistoryAlarm(monitoredPerson, startTime, endTime, 0, 0, listener);
    }

    /**
     * 创建圆形围栏接口
     *
     * @param fenceName       圆形围栏的名称。
     * @param monitoredPerson 圆形围栏对应的监控对象名称。
     * @param center          圆形围栏的圆中心点位置。
     * @param radius          圆形围栏的半径长度。
     * @param coordType       坐标系。可选值：gcj02、bd09ll、wgs84。
     * @param denoise         定位精度过滤开关。
     * @param fenceListener   围栏监控接口回调类
     */
    public void createCircleFence(final String fenceName, final String monitoredPerson,
                                  final TrackLocation center, final double radius, final String coordType,
                                  final int denoise, final OnFenceListener fenceListener) {

        new Thread() {
            @Override
            public void run() {
                try {
                    // center must be non-null, and latitude goes before longitude. coordType takes
                    // the same strings that CoordType.getName returns, such as "bd09ll".
                    String response = client.createCircleFence(fenceName, monitoredPerson,
                            center.getLatitude(), center.getLongitude(), radius, coordType, denoise);
                    fenceListener.onCreateCircleFenceCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    fenceListener.onRequestFailedCallback(e.getMessage());
                }
            }
        }.start();
    }


    /**
     * 创建Entity
     *
     * @param entityName Entity名
     * @param entityDesc Entity描述信息
     */
    public void createEntity(final String entityName, final String entityDesc, final OnEntityListener entityListener) {

        new Thread() {
            @Override
            public void run() {
                try {
                    // The entity is created through client.addEntity; on IOException the message
                    // goes to onRequestFailedCallback instead.
                    String response = client.addEntity(entityName, entityDesc);
                    entityListener.onCreateEntityCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    entityListener.onRequestFailedCallback(e.getMessage());
                }
            }
        }.start();
    }
    /**
     * 删除Entity
     *
     * @param entityName Entity名
     * @param entityListener Entity接口回调类
     */

    public void deleteEntity(final String entityName, final OnEntityListener entityListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String response = client.deleteEntity(entityName);
                    entityListener.onDeleteEntityCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    entityListener.onRequestFailedCallback(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 删除围栏
     *
     * @param monitoredPerson 围栏对应的监控对象名称。
     * @param fenceIds     待删除的围栏名。
     * @param fenceListener 围栏监控接口回调类
     */
    public void deleteFence(final String monitoredPerson, final String fenceIds,
                            final OnFenceListener fenceListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // fenceIds is a single string handed to the client unchanged.
                    String response = client.deleteFence(
                            monitoredPerson, fenceIds);
                    fenceListener.onDeleteFenceCallback(
                            response);
                } catch (IOException e) {
                    e.printStackTrace();
                    fenceListener.onRequestFailedCallback(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 返回采集上传周期，单位为秒。
     *
     * @return 采集上传周期，单位是秒。
     */
    public int getGatherInterval() {
        return gatherInterval;
    }

    /**
     * 返回服务 Access Key。
     *
     * @return 服务 Access Key
     */
    public String getIotAccessKey() {
        // Returns the current field, which setIotAccessKey may have changed after client was
        // built.
        return iotAccessKey;
    }

    /**
     * 返回服务 Secret Key。
     *
     * @return 服务 Secret Key
     */
    public String getIotSecretKey() {
        return iotSecretKey;
    }

    /**
     * 查询实时位置信息
     * @param entityName Entity名
     * @param processOption 处理选项
     * @param trackListener 轨迹接口回调类
     */
    public void getLatestPoint(final String entityName,
                           final String processOption, final OnTrackListener trackListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Unlike the other request methods, a null client or listener skips the
                    // request without any callback. Exceptions other than IOException are printed,
                    // not reported.
                    if (client != null && trackListener != null) {
                        String response = client.getLatestPoint(
                                entityName, processOption);
                        trackListener.onGetLatestPointCallback(response);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    trackListener.onRequestFailedCallback(e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Entity列表查询
     * @param filter Entity过滤条件
     * @param pageSize 期望接口返回此页的Entity数。
     * @param pageIndex 返回结果所在的页。
     * @param entityListener Entity接口回调类
     */
    public void listEntity(final String filter, final int pageSize, final int pageIndex, final OnEntityListener entityListener) {

        new Thread() {
            @Override
            public void run() {
                try {
                    // filter, pageSize and pageIndex go to client.listEntity unchanged; the
                    // response holds that page's entities as text.
                    String response = client.listEntity(filter, pageSize, pageIndex);
                    entityListener.onListEntityCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    entityListener.onRequestFailedCallback(e.getMessage());
                }

            }
        }.start();
    }

    /**
     *SDK退出时调用
     */
    public void onDestroy() {

    }

    /**
     * 查询里程
     * @param entityName Entity名
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param isProcessed 是否处理
     * @param processOption 处理选项
     * @param supplementMode 补充模式
     * @param trackListener 轨迹接口回调类
     */
    public void queryDistance(final String entityName, final int startTime,
                              final int endTime, final int isProcessed, final String processOption, final String supplementMode
            , final OnTrackListener trackListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // All six arguments go to client.getDistance in the same order they were
                    // received.
                    String response = client.getDistance(
                            entityName, startTime, endTime, isProcessed, processOption, supplementMode);
                    trackListener.onQueryDistanceCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    trackListener.onRequestFailedCallback(e.getMessage());
                }

            }
        }.start();
    }

    /**
     * 围栏历史报警查询
     * @param monitoredPerson 围栏对应的监控对象名称。
     * @param fenceIds 待查询的围栏名。
     * @param startTime 开始时间。
     * @param endTime 结束时间。
     * @param fenceListener 围栏监控接口回调类
     */
    public void queryHistoryAlarm(final String monitoredPerson, final String fenceIds,
                                  final int startTime, final int endTime,
                                  final OnFenceListener fenceListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String response = client.getHistoryAlarm(
                            monitoredPerson, fenceIds, startTime, endTime);
                    fenceListener.onQueryHistoryAlarmCallback(
                            response);
                } catch (IOException e) {
                    e.printStackTrace();
                    fenceListener.onRequestFailedCallback(e.getMessage());
                }
            }
        }.start();
    }

    public void queryHistoryAlarm(final String monitoredPerson, final String fenceIds, final OnFenceListener listener) {

        // Passes 0 for both startTime and endTime to the full overload.
        queryHistoryAlarm(monitoredPerson, fenceIds, 0, 0, listener);
    }
    /**
     * 查询历史轨迹信息
     * @param entityName Entity名
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param isProcessed 是否处理
     * @param processOption 处理选项
     * @param pageSize 每页条目数
     * @param pageIndex 页码
     * @param trackListener 轨迹接口回调类
     */
    public void queryHistoryTrack(final String entityName, final int startTime,
                          final int endTime, final int isProcessed, final String processOption
            ,final int pageSize, final int pageIndex, final OnTrackListener trackListener) {

        new Thread() {
            @Override
            public void run() {
                try {
                    String response = client.getTrack(
                            entityName, startTime, endTime, isProcessed, processOption,pageSize,pageIndex);
                    trackListener.onQueryHistoryTrackCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    trackListener.onRequestFailedCallback(e.getMessage());
                }

            }
        }.start();
    }

    /**
     * 查询历史轨迹信息
     * @param entityName Entity名
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param isProcessed 是否处理
     * @param processOption 处理选项
     * @param trackListener 轨迹接口回调类
     */
    public void queryHistoryTrack(final String entityName, final int startTime,
                                  final int endTime, final int isProcessed, final String processOption , final OnTrackListener trackListener){

        // Passes 0 for pageSize and pageIndex to the eight-argument overload.
        queryHistoryTrack(entityName, startTime, endTime, isProcessed, processOption, 0, 0, trackListener);
    }

    /**
     * 围栏状态查询接口
     *
     * @param monitoredPerson 围栏对应的监控对象名称。
     * @param fenceIds     待查询的围栏名称。
     * @param fenceListener   围栏监控接口回调类
     */
    public void queryStatus(final String monitoredPerson, final String fenceIds,
                            final OnFenceListener fenceListener) {

        new Thread() {
            @Override
            public void run() {
                try {
                    String response = client.queryStatus(
                            monitoredPerson, fenceIds);
                    fenceListener.onQueryStatusCallback(
                            response);
                } catch (IOException e) {
                    e.printStackTrace();
                    fenceListener.onRequestFailedCallback(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * 设置采集上传周期。如果需要修改采集上传周期，请在调用startTracking (TrackModel trackModel)前修改。
     *
     * @param gatherInterval 采集上传周期，单位是秒。
     */
    public void setGatherInterval(int gatherInterval) {
        // Takes effect at the next startTracking, because the value is read only when the bundle
        // is built.
        this.gatherInterval = gatherInterval;
    }

    /**
     * 设置服务 Access Key。
     *
     * @param iotAccessKey 服务 Access Key
     */
    /**
     * Root URL of the telematics HTTP API. It is a setting of the app: until it is set every
     * request fails through onRequestFailedCallback.
     */
    public void setApiEndpoint(String apiEndpoint) {
        this.apiEndpoint = apiEndpoint;
        // Also updates client, which already exists, so every request made after this uses the new
        // endpoint.
        client.setEndpoint(apiEndpoint);
    }

    public void setIotAccessKey(String iotAccessKey) {
        // Changes only this field; client keeps the key it was given in the constructor.
        this.iotAccessKey = iotAccessKey;
    }

    /**
     * 设置服务 Secret Key。
     *
     * @param iotSecretKey 服务 Secret Key
     */
    public void setIotSecretKey(String iotSecretKey) {
        // Changes only this field; client keeps the secret it was given in the constructor.
        this.iotSecretKey = iotSecretKey;
    }

    /**
     * 开启轨迹服务。
     *
     * @param trackModel 开启轨迹服务所传递的参数实体类，具体内容参见 @see TrackModel.class。
     */
    public void startTracking(TrackModel trackModel) {

        // Uses the listener stored by the last two-argument call, which may be null.
        startTracking(trackModel, startTraceListener);
    }

    /**
     * 开启轨迹服务。
     *
     * @param trackModel         开启轨迹服务所传递的参数实体类，具体内容参见 @see TrackModel.class。
     * @param startTraceListener 开启轨迹服务回调类。
     */
    public void startTracking(TrackModel trackModel, OnStartTraceListener startTraceListener) {
        // Stored before the start is attempted, so a later one-argument call reuses it even if
        // this start fails.
        this.startTraceListener = startTraceListener;
        try {
            Bundle bundle = new Bundle();
            // These bundle keys must match those read in TrackService.onStartCommand. No
            // "serviceId" is put, so the service reads 0 for it.
            trackServiceIntent = new Intent(mContext, TrackService.class);
            bundle.putString("accountUuid", trackModel.getAccountUuid());
            bundle.putInt("envId", envId);
            bundle.putInt("gatherInterval", gatherInterval);
            bundle.putString("entityName", trackModel.getEntityName());
            bundle.putString("broker", trackModel.getBroker());
            bundle.putString("username", trackModel.getUsername());
            bundle.putString("password", trackModel.getPassword());
            trackServiceIntent.putExtras(bundle);
            // startService only requests the start, so status 0 means the request was accepted,
            // not that the MQTT connection is up.
            mContext.startService(trackServiceIntent);
            if (startTraceListener != null) {
                startTraceListener.onTraceCallback(0, "success");
            }
        } catch (Exception e) {
            if (startTraceListener != null) {
                // Any exception, such as one from a null trackModel, is reported as status 2000
                // with the exception's text.
                startTraceListener.onTraceCallback(2000, e.toString());
            }
        }
    }

    /**
     * 停止轨迹服务
     * @param listener 停止轨迹服务回调类
     */
    public void stopTracking(OnStopTraceListener listener) {
        try {
            // Exceptions are only printed, and onStopTraceFailed is not called here. With a null
            // listener the service is still stopped, and the resulting exception is printed.
            mContext.stopService(trackServiceIntent);
            listener.onStopTraceSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新Entity
     *
     * @param entityName Entity名
     * @param entityDesc Entity描述信息
     * @param entityListener Entity接口回调类
     */
    public void updateEntity(final String entityName, final String entityDesc, final OnEntityListener entityListener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Goes through client.updateEntity. A response arrives through
                    // onUpdateEntityCallback and an IOException through onRequestFailedCallback.
                    String response = client.updateEntity(entityName, entityDesc);
                    entityListener.onUpdateEntityCallback(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    entityListener.onRequestFailedCallback(e.getMessage());
                }

            }
        }.start();
    }

}
