/*
 * Runs as an Android service that keeps a vehicle's track upload alive and posts a warning when
 * the vehicle comes near a warehouse on one of its orders. onStartCommand reads an entity name and
 * description from the intent, registers the entity through BaiduIotTrackManager and, on an
 * accepted status, starts tracking plus a 30-second timer. Each timer tick makes sure location is
 * running, requests the order list (request 121), and restarts the track service if it has
 * stopped. Orders with action "0" are measured against the current location for both their start
 * and end warehouse, and a warning (request 119) is sent once per shipment, warehouse point and
 * type. The syncing flag stops order queries from overlapping, and shipmentOrders holds what has
 * already been warned for the life of this service instance.
 */
package com.zd.driver.common.bdservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.iot.OnEntityListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.NumberUtils;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.zdsdk.entity.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 轨迹监测后台任务服务
 */
public class BaiduIotMonitorService extends Service {

    private final static String TAG = "BaiduIotMonitorService";

    public static final int TIME_FORMAT = 10;
    /**
     * 轨迹上传服务class 名称
     */
    private static final String TRACK_SERVICE_NAME = "com.baidu.iot.TrackService";
    /**
     * 检查轨迹上传服务和获取新的同步地理坐标订单频率——30s
     */
    private static final int CHECK_INTERVAL_MS = 30 * 1000;
    /**
     * Both response listeners treat a returnTag of exactly "0" as success; any other value, or
     * null, goes to the failure path.
     */
    private static final String SUCCESS_TAG = "0";
    /**
     * 起始仓库预警标记
     */
    private static String WID_TYPE_START = "0";
    /**
     * 终点仓库预警标记
     */
    private static String WID_TYPE_END = "1";

    // truck entity
    private String entityName;
    /**
     * Overwritten on every start command whose intent is not null, together with entityName, and
     * passed unchanged to createEntity.
     */
    private String entityDesc;

    // 定时检查任务的定时器
    private Timer trackTimer;

    /**
     * Collects the shipment number of each successful warning; repeat checks are made against
     * shipmentOrders.
     */
    private List<String> warnedShipments = new ArrayList<>();

    /**
     * Holds one record per successful warning, storing the warehouse point under sPid/sWid or
     * pid/wid by warning type so that isNotWarned can match it; nothing in this class removes
     * entries.
     */
    private List<Order> shipmentOrders = new ArrayList<>();

    /**
     * Set true in onFinish and cleared in onResult and onDestroy; while it is true, queryOrders
     * skips the timer tick instead of starting a second request.
     */
    private boolean syncing;

    /**
     * 百度定位服务
     */
    private GpsLocationUtil locationManager;

    private NetRequest<Order, ResultEntity<Order>> orderTask;
    /**
     * An empty Order created once and reused as the body of every order-list request.
     */
    private Order queryOrder;

    /**
     * One listener shared by every order query, so its syncing updates apply to whichever request
     * is current.
     */
    private ResultListener<Order> orderListener = new ResultListener<Order>() {
        @Override
        public void onFinish() {
            Logger.info(TAG, "开始获取服务端需要同步地理位置的订单列表");
            syncing = true;
        }

        @Override
        public void onResult(ResultEntity<Order> result) {
            syncing = false;
            // syncing is already cleared above, so a null result just waits for the next 30-second
            // tick to retry.
            if (result == null) {
                Logger.error(TAG, "获取需要上传轨迹订单信息失败：未返回任何数据");
                return;
            }
            if (result.returnTag != null && SUCCESS_TAG.equals(result.returnTag)) {
                Logger.info(TAG, "获取同步地理位置订单列表成功，开始处理成功业务");
                handleOrders(result);
            } else {
                Logger.error(TAG, "获取同步地理位置订单列表失败，开始走失败流程");
                handleQueryError(result);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding is not supported; the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        // The track client is set up here, before any onStartCommand, so that createEntity has a
        // client; location starts early so a fix may exist by the first timer tick.
        super.onCreate();
        Logger.info(TAG, "轨迹上传监听服务 onCreate");
        // 初始化轨迹服务客户端
        BaiduIotTrackManager.getInstance().initTrackClient(getApplicationContext());
        // 初始化定位服务客户端，并启动定位服务
        checkLocationService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 停止百度定位服务
        if (null != locationManager) {
            locationManager.stopLocation();
        }
        // 停止定时器
        if (trackTimer != null) {
            // Cancelling keeps the timer from scheduling further ticks after destruction.
            trackTimer.cancel();
        }
        syncing = false;
        // 停止轨迹服务
        BaiduIotTrackManager.getInstance().stopTracking();

        // 清除订单task请求
        if (orderTask != null) {
            // Only the most recent order request is referenced, so only that one is cancelled
            // here.
            orderTask.cancelTask();
            orderTask = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(TAG, "onStartCommand");
        // A null intent changes nothing: the previous entity name is kept and no entity call is
        // made.
        if (intent != null) {
            entityName = intent.getStringExtra("intentEntityName");
            entityDesc = intent.getStringExtra("intentEntityDesc");

            if(TextUtils.isEmpty(entityName)){
                Logger.error(TAG, "onStartCommand entityName is null or Empty， 执行关闭轨迹上传服务");
                stopTracking();
            }else {
                // Each start command with a name registers the entity again; startTracking keeps a
                // single timer across repeats.
                createEntityAndStartTracking2();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 停止轨迹上传服务
     */
    private void stopTracking() {
        Logger.info(TAG, ">> 关闭轨迹上传服务");
        BaiduIotTrackManager.getInstance().stopTracking();
        stopSelf();
    }

    /**
     * 创建实体，并开始上传轨迹
     *
     */
    private void createEntityAndStartTracking2() {
        Logger.info(TAG, "createEntityAndStartTracking()");
        BaiduIotTrackManager.getInstance().createEntity(entityName, entityDesc, new OnEntityListener() {
            @Override
            public void onCreateEntityCallback(String arg0) {
                Logger.info(TAG, "onCreateEntityCallback JSON:", arg0);
                try {
                    BaiDuIotEntity entity = JSON.parseObject(
                            arg0, new TypeReference<BaiDuIotEntity>() {
                            }.getType());
                    if (entity != null) {
                        // A null entity or null status neither starts nor stops tracking, so the
                        // service stays up without uploading.
                        if (entity.status != null) {
                            // 状态码为0或3005时，启动轨迹上传服务
                            if (0 == entity.status.intValue() || 3005 == entity.status.intValue()) {
                                startTracking();
                            } else {
                                Logger.error("onCreateEntityCallback error");
                                stopTracking();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or runtime failure in the callback shuts the service down, the
                    // same as a rejected status.
                    Logger.error("onCreateEntityCallback exception:" + e.getMessage());
                    stopTracking();
                }
            }

            @Override
            public void onRequestFailedCallback(String arg0) {
                Logger.error(TAG, "onRequestFailedCallback 网络或其他原因导致创建实体失败，无法开启轨迹跟踪服务,执行关闭轨迹上传服务，等待网络修复后拉起服务", arg0);
                BaiduIotTrackManager.getInstance().stopTracking();
                stopSelf();
            }
        });
    }

    /**
     * 开启轨迹上传--时序点
     */
    private void startTracking() {

        // 开启轨迹上传
        BaiduIotTrackManager.getInstance().startTracking(getApplicationContext(), entityName);
        // 开启定时检查任务
        if (trackTimer == null) {
            // The timer is made only once; its first tick comes 30 s after tracking starts and
            // then every 30 s on the timer's own thread.
            trackTimer = new Timer();
            TimerTask trackTask = new TimerTask() {
                @Override
                public void run() {
                    // Catching here matters because an exception escaping a java.util.Timer task
                    // ends the timer thread and all later checks.
                    try {
                        // 开启百度定位服务
                        checkLocationService();
                        // 开启请求地理位置同步订单列表
                        queryOrders();

                        // 检查轨迹上传服务是否开启
                        checkTrackService();
                    } catch (Exception e) {
                        Logger.error(TAG, "startTracking Exception:" + e.getMessage());
                    }
                }
            };
            // 每隔30s检查一次上传服务,拉起上传服务
            trackTimer.schedule(trackTask, CHECK_INTERVAL_MS, CHECK_INTERVAL_MS);
        }
    }

    /**
     * 检查轨迹服务是否开启，如果关闭重启轨迹上传服务
     */
    private void checkTrackService() {
        // 判断轨迹服务是否开启
        boolean logServiceRunning = BaiduIotTrackManager.getInstance().isServiceRunning(getApplicationContext(), TRACK_SERVICE_NAME);
        // Restarts with the entity name last read in onStartCommand.
        if (!logServiceRunning) {
            Logger.info(TAG, "轨迹服务已停止，重启百度天工轨迹服务");
            // 开启轨迹服务
            BaiduIotTrackManager.getInstance().restartTracking(getApplicationContext(), entityName);
        } else {
            Logger.info(TAG, "百度天工轨迹服务正在运行中");
        }
    }

    /**
     * 开启百度定位服务
     */
    private void checkLocationService() {
        try {
            // The location helper is fetched lazily and then only restarted when isStarted reports
            // it stopped.
            if (locationManager == null) {
                locationManager = GpsLocationUtil.getInstance(getApplicationContext());
                locationManager.startLocation();
            } else {
                if (!locationManager.isStarted()) {
                    locationManager.startLocation();
                } else {
                    Logger.info(TAG, "百度定位服务正常运行");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "checkBaiduLoctionService>> error:" + e.getMessage());
        }
    }

    private void queryOrders() {
        // While an earlier query has not returned, the tick is skipped rather than queued.
        if (!syncing) {
            if (queryOrder == null) {
                queryOrder = new Order();
            }
            // 121：查询需要同步地理位置的订单列表
            orderTask = new NetRequest<>(this, orderListener, 121);
            orderTask.start(queryOrder);
        } else {
            Logger.info(TAG, "querySyncLocationOrders task 正在运行");
        }
    }

    protected void handleQueryError(ResultEntity result) {
        // A missing returnMsg yields null code and message; the code is mapped to "" below because
        // a switch on a null String throws NullPointerException.
        String errorCode = result.returnMsg != null ? result.returnMsg.errCode : null;
        String errorMsg = result.returnMsg != null ? result.returnMsg.errMsg : null;

        switch (errorCode == null ? "" : errorCode) {
            case "10001":
                // session 失效错误
                Logger.error(TAG, "获取上传轨迹订单失败：SESSION失效,错误码：10001");
                // Code 10001 sends the app through its login-state check; this handler is also
                // used for failed warnings, so the same applies there.
                AppNavigator.checkLoginStateWithoutFinish(getBaseContext());
                break;
            case "20009":
                Logger.error(TAG, "获取上传轨迹订单失败: error code " + errorCode);
                break;
            default:
                // Unknown codes log the server message only when it is non-empty.
                if (!TextUtils.isEmpty(errorMsg)) {
                    Logger.error(TAG, errorMsg);
                }
                break;
        }
    }

    private void handleOrders(ResultEntity<Order> result) {
        // Reads returnData.data directly, so a success response is expected to carry returnData.
        List<Order> orders = result.returnData.data;

        if (orders != null && orders.size() != 0) {
            List<Order> shipOrders = new ArrayList<>();
            for (Order order : orders) {
                // 只处理 action 为 "0" 的订单
                if ("0".equals(order.action)) {
                    shipOrders.add(order);
                }
            }

            if (shipOrders.size() != 0) {
                // One location fix is shared by every order in this batch; a null fix is handled
                // in checkOrders.
                BDLocation location = locationManager.getReportLocation();
                checkOrders(shipOrders, location);
            }
        } else {
            Logger.info(TAG, "没有任何订单信息");
        }
    }

    private void checkOrders(List<Order> shipOrders, BDLocation currentLoction) {
        if (currentLoction == null) {
            Logger.error(TAG, "获取当前经纬度为空，不执行预警任务！");
            return;
        }

        Logger.debug(TAG, "当前位置预警的纬度是：" + currentLoction.getLatitude() + "当前位置的经度是：" + currentLoction.getLongitude());

        if (shipOrders != null) {
            for (int i = 0; i < shipOrders.size(); i++) {
                Order order = shipOrders.get(i);

                // 先检查起始仓库，再检查终点仓库
                checkStartWarehouse(order, currentLoction);
                // The two checks are independent, so one order can raise a start and an end
                // warning in the same tick.
                checkFinalWarehouse(order, currentLoction);
            }
        }
    }

    /**
     * 判断当前位置与起始仓库是否满足预警条件
     *
     * @param order          待配送订单，包括起始仓库的地理位置
     * @param currentLocation 当前位置的地理位置
     */
    private void checkStartWarehouse(Order order, BDLocation currentLocation) {
        // 1、先判断起始仓库的地理坐标是不是有效的
        if (!isValidCoordinate(order.sLatitude, order.sLongitude)) {
            Logger.info(TAG, "起始仓库经纬度为空！");
            return;
        }

        // Example: a warehouse at (31.20, 121.40) and a current fix about 8 km away gives roughly
        // 8.0, which is below the default 10 and triggers a warning.
        double distance = distanceToLocationKm(order.sLatitude, order.sLongitude, currentLocation);

        Logger.info(TAG, order.waybillNo + "与起始仓库的距离：" + distance);

        // A missing, zero or negative threshold is replaced by 10 km and written back into the
        // order object. The check is strictly less-than: 9.99 km warns, 10.0 km does not.
        if (order.sdistance == null || order.sdistance <= 0) {
            // 默认预警距离为10公里
            order.sdistance = 10;
        }

        // 如果距离小于预警距离
        if (distance < order.sdistance) {
            // A warning that failed was never recorded, so the same order is retried on the next
            // tick while it stays within range.
            if (isNotWarned(order.waybillNo, order.sPid, WID_TYPE_START)) {
                // 未预警过，则执行预警任务
                sendWarning(order.waybillNo, distance, "", order.sWid, WID_TYPE_START, 0, order.sPid);
            } else {
                Logger.info(TAG, "起始仓库此单号已预警！");
            }
        }
    }

    /**
     * 判断当前位置与终点仓库是否满足预警条件
     *
     * @param order           待配送订单，包括终点仓库的地理位置
     * @param currentLocation 当前位置的地理位置
     */
    private void checkFinalWarehouse(Order order, BDLocation currentLocation) {
        // 1、先判断终点仓库的地理坐标是不是有效的
        if (!isValidCoordinate(order.latitude, order.longitude)) {
            Logger.info(TAG, "最终仓库经纬度为空！");
            return;
        }
        double distance = distanceToLocationKm(order.latitude, order.longitude, currentLocation);

        Logger.info(TAG, order.waybillNo + "与最终仓库的距离：" + distance);

        // Same rule as the start warehouse: a null, zero or negative threshold becomes 10 km and
        // is stored back on the order, and only distances strictly below it warn.
        if (order.distance == null || order.distance <= 0) {
            // 默认预警距离为10公里
            order.distance = 10;
        }

        // 如果距离小于预警距离
        if (distance < order.distance) {
            // The end warehouse is keyed by pid, kept apart from the start warehouse's sPid
            // records through WID_TYPE_END.
            if (isNotWarned(order.waybillNo, order.pid, WID_TYPE_END)) {
                // 未预警过，则执行预警任务
                sendWarning(order.waybillNo, distance, "", order.wid, WID_TYPE_END, 0, order.pid);
            } else {
                Logger.info(TAG, "最终仓库此单号已预警！");
            }
        }
    }

    /**
     * 发送预警
     *
     * @param shipmentNo        单号ID
     * @param distance            与仓库的距离
     * @param etdArrivedDate    预计到达时间
     * @param wid                仓库id
     * @param wIdType            仓库ID类型
     * @param action            订单动作
     * @param pid                配送点id
     */
    private void sendWarning(String shipmentNo, Double distance,
                             String etdArrivedDate, String wid, String wIdType, int action,
                             String pid) {
        // A new Order built as the request body; both callers pass an empty arrival date and an
        // action of 0.
        Order order = new Order();
        order.timestamp = TimeUtils.getTimestamp();
        order.shipNumber = shipmentNo;
        // The distance in km is sent formatted with the pattern "##0.00", that is at most two
        // decimals.
        order.mileage = NumberUtils.roundDouble(distance, "##0.00");
        order.etdArrivedDate = etdArrivedDate;
        order.wid = wid;
        order.pid = pid;

        // 119：发送预警
        new NetRequest<>(getBaseContext(), new ResultListener<Order>() {

            @Override
            public void onFinish() {
                Logger.info(TAG, "开始执行预警>> sendWarningEntrepot");
            }

            @Override
            public void onResult(ResultEntity<Order> result) {
                // A null result is dropped silently, and with nothing recorded the warning is
                // retried on a later tick.
                if (result != null) {
                    if (SUCCESS_TAG.equals(result.returnTag)) {
                        Logger.debug(TAG, "预警成功,派车单号：" + shipmentNo + "，预警时间：" + TimeUtils.formatCurrentTime(TimeUtils.DEFAULT_PATTERN));
                        // 预警成功，则添加到已预警列表中
                        warnedShipments.add(shipmentNo);
                        // 添加订单
                        addShipmentOrder(shipmentNo, pid, wid, wIdType);

                        showWarningNotification(shipmentNo, getBaseContext());
                    } else {
                        // 预警失败
                        handleQueryError(result);
                        Logger.error(TAG, "预警失败, 等待下次预警,派车单号：" + shipmentNo + "，预警时间：" + TimeUtils.formatCurrentTime(TimeUtils.DEFAULT_PATTERN));
                    }
                }
            }
        }, 119).start(order);
    }

    /**
     * 展示通知提醒
     *
     * @param shipmentNo    派车单号
     * @param context       要展示的context
     */
    private void showWarningNotification(String shipmentNo, Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        mBuilder.setSmallIcon(R.mipmap.ic_driver_logo_45);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_driver_logo_96));

        // Plays the default sound only; no vibration or lights are requested.
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        mBuilder.setWhen(System.currentTimeMillis());

        // Auto-cancel removes the notification from the shade once the user taps it.
        mBuilder.setAutoCancel(true);

        mBuilder.setTicker(context.getString(R.string.str_send_order_warning_success, shipmentNo));
        mBuilder.setContentTitle(context.getString(R.string.str_send_order_warning_success, shipmentNo));
        mBuilder.setContentText(context.getString(R.string.str_send_order_warning_success, shipmentNo));

        // The notification id is the builder's hashCode rather than a fixed constant, and a new
        // builder is made for each warning.
        notificationManager.notify(mBuilder.hashCode(), mBuilder.build());
    }

    /**
     * The parameters are named for the start warehouse but are stored under the start or end
     * fields according to wIdType, mirroring how isNotWarned reads them; synchronized guards the
     * list append.
     */
    private synchronized void addShipmentOrder(String shipmentNo, String sPid, String sWid, String wIdType) {
        Order order = new Order();
        order.shipmentNo = shipmentNo;
        if (wIdType.equals(WID_TYPE_START)) {
            order.sPid = sPid;
            order.sWid = sWid;
        } else if (wIdType.equals(WID_TYPE_END)) {
            order.pid = sPid;
            order.wid = sWid;
        } else {
            Logger.error(TAG, "错误的 widType");
        }
        shipmentOrders.add(order);
    }

    /**
     * 是否是合理的经纬度
     *
     * @param latitude   纬度
     * @param longitude  经度
     */
    private boolean isValidCoordinate(Double latitude, Double longitude) {
        // Null, zero and negative values are all rejected, so (31.2, 121.5) passes while (0,
        // 121.5) or (-33.9, 151.2) is treated as missing and skips the check.
        return latitude != null && !(latitude <= 0) && longitude != null && !(longitude <= 0);
    }

    /**
     * 给定的派车单号在该仓库是否尚未预警过
     *
     * @param shipmentNo  派车单号
     */
    private boolean isNotWarned(String shipmentNo, String pid, String widType) {
        // An empty list means nothing has been warned yet.
        if (shipmentOrders == null || shipmentOrders.size() == 0) {
            return true;
        }

        for (Order order : shipmentOrders) {
            // A match needs the same shipment number and the same point id for the requested type;
            // the same shipment at a different pid still counts as not warned.
            if(!TextUtils.isEmpty(order.shipmentNo) && order.shipmentNo.equals(shipmentNo)){
                if (widType.equals(WID_TYPE_START)) {
                    // 进入此逻辑说明有个派车单号存在
                    if (order.sPid != null && order.sPid.equals(pid)) {
                        return false;
                    }
                } else if (widType.equals(WID_TYPE_END)) {
                    if (order.pid != null && order.pid.equals(pid)) {
                        return false;
                    }
                } else {
                    Logger.error(">> 错误的 widType");
                }
            }
        }
        return true;
    }

    /**
     * 计算两点之间的距离
     *
     * @param originLatitude        原始点纬度
     * @param originLongitude        原始点经度
     * @param destinationLocation    当前位置点
     */
    private double distanceToLocationKm(double originLatitude, double originLongitude, BDLocation destinationLocation) {
        // 给定点位置
        LatLng originLatLon = new LatLng(originLatitude, originLongitude);
        // 当前位置
        LatLng destinationLatLon = new LatLng(destinationLocation.getLatitude(), destinationLocation.getLongitude());
        // DistanceUtil returns metres, so dividing by 1000 gives kilometres: 2500 m becomes 2.5,
        // which is then compared against the km thresholds.
        return DistanceUtil.getDistance(destinationLatLon, originLatLon) / 1000;
    }
}
