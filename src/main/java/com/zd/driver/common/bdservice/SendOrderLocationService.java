/*
 * Runs as a started Android service. A timer polls the server for orders, keeps those whose action
 * is "0", and reads one location from GpsLocationUtil for them. It builds track entries from that
 * location and checks the distance to each order's start and end warehouse. When the device is
 * inside a warehouse's threshold and no matching record exists, it posts a warning request,
 * retrying failures. A successful warning is recorded in warnedOrders and shown as a notification.
 * The static running flag is read by LocationServiceManager, and the requesting flag, set and
 * cleared by fetchCallback, makes timer ticks skip fetching.
 */
package com.zd.driver.common.bdservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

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
import com.zd.zdsdk.entity.TransOrderEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 服务：轮询拉取派车单，地理围栏预警
 */
@Deprecated
public class SendOrderLocationService extends Service implements LocationCallback {
    private static final String TAG = SendOrderLocationService.class.getSimpleName();

    /**
     * 成功响应码
     */
    private static final String SUCCESS_CODE = "0";
    /**
     * 定位间隔30s
     */
    public static final int LOCATION_INTERVAL_MS = 30000;
    /**
     * Caps the attempts per warning: the first call plus the retries made while nextRetry stays
     * below this, so four requests at most.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Marks which warehouse a warning is for: "0" is the start warehouse, and END_WID_TYPE "1" is
     * the end one. addWarnedOrder and isAlreadyWarned branch on these values.
     */
    private static String START_WID_TYPE = "0";
    private static String END_WID_TYPE = "1";
    /**
     * Static and package-visible so LocationServiceManager can read it; set in onCreate and
     * startTimer, cleared in onDestroy.
     */
    static boolean running;
    /**
     * 定时器
     */
    private Timer timer;
    /**
     * 是否正在请求、获取司机需要上报的数据
     */
    private boolean requesting = false;

    /**
     * Used as the body of every fetch request; fetchOrders creates it empty on the first tick and
     * reuses it afterwards.
     */
    private
    @Nullable
    Order pendingOrder;
    /**
     * 百度地图定位帮助类
     */
    private GpsLocationUtil locationHelper;

    private List<String> warnedWaybills = new ArrayList<>();

    /**
     * 保存已预警订单的单号及pid、wid。临时对象。
     */
    private
    @Nullable
    List<Order> warnedOrders = new ArrayList<>();

    /**
     * 计算两点之间的直线距离，单位：千米
     */
    private Double distanceKm(Double lat, Double lng, BDLocation from) {
        // DistanceUtil.getDistance gives metres, and dividing by 1000 turns them into kilometres;
        // for example 2500 becomes 2.5.
        LatLng fromLatLng = new LatLng(from.getLatitude(), from.getLongitude());
        LatLng toLatLng = new LatLng(lat, lng);
        return DistanceUtil.getDistance(fromLatLng, toLatLng) / 1000;
    }

    private void showWarningNotification(String shipNo, Context context) {
        // Ticker, title and text all show the same formatted string holding the shipment number,
        // with the default sound and auto-cancel on tap.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_driver_logo_45);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_driver_logo_96));
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);

        // 消息的一些设置信息
        builder.setTicker(context.getString(R.string.str_send_order_warning_success, shipNo));
        builder.setContentTitle(context.getString(R.string.str_send_order_warning_success, shipNo));
        builder.setContentText(context.getString(R.string.str_send_order_warning_success, shipNo));

        notificationManager.notify(builder.hashCode(), builder.build()); // hashcode 保证每条消息通知不同
    }

    /**
     * 向服务器端发送预警指令
     *
     * @param waybillNo 运单编号
     * @param distance  距离目标仓库的公里数(km)
     */
    private void sendWarning(final String waybillNo, final Double distance, String arrivedDate,
                             final String wid, final String widType, final int retryCount, String pid) {
        // checkDistances always passes 0. Failed replies recurse with nextRetry, so attempts 0, 1,
        // 2 and 3 run, and after the fourth failure the next value, 4, is not below
        // MAX_RETRY_COUNT, so retrying stops.
        final int nextRetry = retryCount + 1; // 准备重试

        // This local Order is separate from the field of the same name and carries only the
        // warning payload. Its mileage is the distance passed through NumberUtils.roundDouble with
        // the pattern "##0.00".
        Order pendingOrder = new Order();
        pendingOrder.timestamp = TimeUtils.getTimestamp();
        pendingOrder.shipNumber = waybillNo;
        pendingOrder.mileage = NumberUtils.roundDouble(distance, "##0.00");
        pendingOrder.etdArrivedDate = arrivedDate;
        pendingOrder.wid = wid;
        pendingOrder.pid = pid;

        Context context = getBaseContext();

        final ResultListener<Order> callback = new ResultListener<Order>() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(@Nullable final ResultEntity<Order> resultEntity) {
                // A null result ends this attempt with no retry and no record.
                if (resultEntity != null) {
                    if (SUCCESS_CODE.equals(resultEntity.returnTag)) {
                        Logger.debug(new String[]{TAG, "预警成功,派车单号：" + waybillNo + "，预警时间：" + TimeUtils.formatCurrentTime(TimeUtils.DEFAULT_PATTERN)});
                        // The record is stored under its warehouse type, so later ticks no longer
                        // warn for the same shipment and pid, and only then is the notification
                        // shown.
                        warnedWaybills.add(waybillNo);
                        // 记录已预警的订单
                        addWarnedOrder(waybillNo, pid, wid, widType);
                        // 如果预警成功，则弹出通知
                        showWarningNotification(waybillNo, getBaseContext());
                    } else {
                        // A non-"0" tag goes through handleError, which may trigger a login check
                        // for 10001, before a retry with the same arguments.
                        handleError(resultEntity);
                        Logger.debug(new String[]{TAG, "预警失败,派车单号：" + waybillNo + "，预警时间：" + TimeUtils.formatCurrentTime(TimeUtils.DEFAULT_PATTERN)});
                        // retry
                        if (nextRetry < MAX_RETRY_COUNT)
                            sendWarning(waybillNo, distance, arrivedDate, wid, widType, nextRetry, pid);
                    }
                }
            }
        };
        NetRequest<Order, ResultEntity<Order>> request = new NetRequest<>(context, callback, 119);
        request.execute(new Order[]{pendingOrder});
    }

    /**
     * Type "0" stores the ids in sPid/sWid and type "1" in pid/wid, the fields isAlreadyWarned
     * compares. Any other type is logged yet still added with only the shipment number, and such a
     * record never matches a lookup.
     */
    private synchronized void addWarnedOrder(String shipmentNo, String sPid, String sWid, String widType) {
        Order warnedOrders = new Order();
        warnedOrders.shipmentNo = shipmentNo;

        if (widType.equals(START_WID_TYPE)) {
            warnedOrders.sPid = sPid;
            warnedOrders.sWid = sWid;
        } else if (widType.equals(END_WID_TYPE)) {
            warnedOrders.pid = sPid;
            warnedOrders.wid = sWid;
        } else {
            Logger.error(TAG, new String[]{"错误的 widType"});
        }
        this.warnedOrders.add(warnedOrders);
    }

    private boolean isValidCoordinate(Double latitude, Double longitude) {
        // Null, zero and negative values are all rejected, so points south of the equator or west
        // of the prime meridian count as missing.
        return latitude != null && !(latitude <= 0) && longitude != null && !(longitude <= 0);
    }

    /**
     * Returns true when a warning should still be sent: the list is null or empty, or no record
     * has this shipment number and the pid for this type. Example: a record for shipment A with
     * sPid P1 gives false for (A, P1, "0"), but true for (A, P1, "1"), because the end type
     * compares pid rather than sPid.
     */
    private boolean isAlreadyWarned(String shipmentNo, String pid, String wIdType) {
        if (warnedOrders == null || warnedOrders.size() == 0)
            return true;

        for (Order order : warnedOrders) {
            // Records without a shipment number are skipped, not treated as matches.
            if (TextUtils.isEmpty(order.shipmentNo)) continue;
            if (order.shipmentNo.equals(shipmentNo)) {
                if (wIdType.equals(START_WID_TYPE)) {
                    if (order.sPid != null && order.sPid.equals(pid))
                        return false;
                } else if (wIdType.equals(END_WID_TYPE)) {
                    if (order.pid != null && order.pid.equals(pid))
                        return false;
                } else {
                    // An unknown type is only logged and the loop goes on, so the method ends up
                    // returning true.
                    Logger.error(">> 错误的widType", new String[0]);
                }
            }
        }

        return true;
    }

    /**
     * 检查当前位置与仓库之间的距离，并发送预警
     */
    private void checkDistances(List<Order> orders, BDLocation current) {
        // A null location stops the check before any order is looked at; otherwise every order is
        // measured from this same point.
        if (current == null) {
            Logger.error(TAG, new String[]{"经纬度为空！"});
            return;
        }
        Logger.debug(new String[]{TAG, "当前位置预警的纬度是：" + current.getLatitude() + "当前位置的经度是：" + current.getLongitude()});
        if (orders == null)
            return;

        Double distance = 0d;
        for (Order order : orders) {
            // An invalid start coordinate skips only the start check; the end check below still
            // runs for this order.
            if (!isValidCoordinate(order.sLatitude, order.sLongitude)) {
                Logger.error(new String[]{TAG, "起始仓库经纬度为空！"});
            } else {
                distance = distanceKm(order.sLatitude, order.sLongitude, current);
                Logger.error(new String[]{TAG, order.waybillNo + "与起始仓库的距离：" + distance});
                // A missing threshold or one of zero or less falls back to 10 km and is written back into the
                // order. The comparison uses intValue(), so with the default a distance of 9.99 km
                // triggers a warning.
                if (order.sdistance == null || order.sdistance.intValue() <= 0) order.sdistance = 10;
                if (distance < order.sdistance.intValue()) {
                    if (isAlreadyWarned(order.waybillNo, order.sPid, START_WID_TYPE))
                        sendWarning(order.waybillNo, distance, "", order.sWid, START_WID_TYPE, 0, order.sPid);
                    else
                        Logger.error(TAG, new String[]{"起始仓库此单号已预警！"});
                }
            }

            if (!isValidCoordinate(order.latitude, order.longitude)) {
                Logger.error(TAG, new String[]{"最终仓库经纬度为空！"});
                // Without a valid end coordinate the order has no end check, and the loop moves
                // on.
                continue;
            }

            distance = distanceKm(order.latitude, order.longitude, current);
            Logger.info(TAG, new String[]{order.waybillNo + "与最终仓库的距离：" + distance});
            // Same fallback as the start threshold: missing, zero or less becomes 10 km.
            if (order.distance == null || order.distance.intValue() <= 0) order.distance = 10;
            if (distance < order.distance.intValue()) {
                if (isAlreadyWarned(order.waybillNo, order.pid, END_WID_TYPE))
                    sendWarning(order.waybillNo, distance, "", order.wid, END_WID_TYPE, 0, order.pid);
                else
                    Logger.error(new String[]{TAG, "最终仓库此单号已预警！"});
            }
        }
    }

    private void handleOrderList(ResultEntity<Order> resultEntity) {
        // Orders come from returnData.data; only those whose action is "0" are tracked and
        // checked.
        List<Order> orders = resultEntity.returnData.data;
        if (orders == null || orders.size() == 0) {
            Logger.info(TAG, new String[]{"没有任何订单信息"});
            return;
        }
        List<Order> trackings = new ArrayList<>();
        for (Order order : orders) {
            if ("0".equals(order.action))
                trackings.add(order);
        }
        if (trackings.size() == 0)
            return;
        // The track upload and the distance check both use this one reading. Each returns early if
        // it is null.
        BDLocation current = locationHelper.getReportLocation();
        // 上报轨迹
        uploadTrack(trackings, current);
        // 检查距离
        checkDistances(trackings, current);
    }

    /**
     * 初始化百度地图定位
     */
    private void initLocationHelper() {
        try {
            // Created only once; any exception from getting or starting the helper is logged and
            // swallowed, so onCreate still completes.
            if (locationHelper == null) {
                //获取定位帮助类单例
                locationHelper = GpsLocationUtil.getInstance(getApplicationContext());
                locationHelper.startLocation();
            }
        } catch (Exception e) {
            Logger.error(TAG, new String[]{"onCreate>> error:" + e.getMessage()});
        }
    }

    /**
     * 启动计时器
     */
    private void startTimer() {
        // Because of the null check, repeated start commands keep one timer. The first tick comes
        // after 1 s, then one every LOCATION_INTERVAL_MS (30 s), on the Timer's own thread.
        running = true;
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A tick does nothing while requesting is set; fetchCallback sets it in
                    // onFinish and clears it in onResult.
                    if (!requesting)
                        fetchOrders();
                }
            };
            timer.schedule(timerTask, 1000L, LOCATION_INTERVAL_MS);
        }
    }

    /**
     * get orders from server
     */
    private void fetchOrders() {
        if (pendingOrder == null)
            pendingOrder = new Order();
        new NetRequest<>(this, fetchCallback, 121).execute(new Order[]{pendingOrder});
    }

    /**
     * 数据请求回调处理句柄
     */
    private ResultListener<Order> fetchCallback = new ResultListener<Order>() {
        @Override
        public void onFinish() {
            Logger.info(TAG, new String[]{"开始拉取数据"});
            requesting = true;
        }

        @Override
        public void onResult(@Nullable ResultEntity<Order> entity) {
            // The flag is cleared first, so a null or failed reply still lets the next tick fetch
            // again.
            requesting = false;
            if (entity == null) {
                Logger.error(TAG, new String[]{"获取需要上传轨迹订单信息失败：未返回任何数据"});
                return;
            }
            // A missing tag or any tag other than "0" goes to handleError, and the order list is
            // then not processed.
            if (entity.returnTag == null || !"0".equals(entity.returnTag)) {
                handleError(entity);
                return;
            }

            // success and handle
            handleOrderList(entity);
        }
    };

    /**
     * Both location callbacks only log. handleOrderList reads the location for reporting from
     * getReportLocation instead.
     */
    @Override
    public void onStart() {
        Logger.error(TAG, new String[]{"获取经纬度失败！"});
    }

    @Override
    public void onLocationReceived(BDLocation currentLocation) {
        if (null != currentLocation) {
            Logger.info("获取了到了新坐标", new String[0]);
        } else {
            Logger.debug(new String[]{TAG, "onLocateSuccess bdLocation is null"});
        }
    }

    protected void handleError(ResultEntity resultEntity) {
        // When returnMsg is missing, both values are null. The null code maps to "", so the
        // default branch runs and logs only a non-empty message.
        String errCode = resultEntity.returnMsg != null ? resultEntity.returnMsg.errCode : null;
        String errMsg = resultEntity.returnMsg != null ? resultEntity.returnMsg.errMsg : null;
        switch (errCode == null ? "" : errCode) {
            case "10001":
                Logger.error(TAG, new String[]{"获取上传轨迹订单失败：SESSION失效,错误码：" + errCode});
                // On 10001 AppNavigator checks the login state, and polling keeps running.
                AppNavigator.checkLoginStateWithoutFinish(getBaseContext());
                break;
            case "20009":
                Logger.error(TAG, new String[]{"获取上传轨迹订单失败: error code " + errCode});
                break;
            default:
                if (!TextUtils.isEmpty(errMsg))
                    Logger.error(TAG, new String[]{errMsg});
                break;
        }
    }

    /**
     * 上报轨迹点
     */
    public void uploadTrack(List<Order> pendingTracks, BDLocation current) {
        // Pairs each order's waybill and order numbers with the current latitude and longitude. A
        // null list or location returns before anything is built.
        if (pendingTracks == null)
            return;

        // 没有位置信息
        if (current == null) {
            Logger.info(TAG, new String[]{"获取设备当前位置信息失败"});
            return;
        }
        Logger.info(TAG, new String[]{">>开始封装提交数据，需要同步订单条数：" + pendingTracks.size()});

        List<TransOrderEntity> transOrders = new ArrayList<>();
        for (int i = 0; i < pendingTracks.size(); i++) {
            TransOrderEntity transOrderEntity = new TransOrderEntity();
            transOrderEntity.transId = pendingTracks.get(i).waybillNo;
            transOrderEntity.orderId = pendingTracks.get(i).orderNo;
            transOrderEntity.latitude = current.getLatitude();
            transOrderEntity.longitude = current.getLongitude();
            transOrders.add(transOrderEntity);
        }
        Order trackingRequest = new Order();
        trackingRequest.transOrders = transOrders;
    }

    /**
     * Cancelling drops the scheduled task. Setting timer to null lets startTimer make a new one,
     * and clearing requesting keeps a pending reply from blocking the next schedule.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            requesting = false;
        }
    }

    /**
     * 提交数据请求回调
     */
    private ResultListener<Order> submitCallback = new ResultListener<Order>() {
        @Override
        public void onFinish() {
            Logger.info(TAG, new String[]{"开始请求服务端，提交数据"});
            requesting = true;
        }


        @Override
        public void onResult(@Nullable ResultEntity<Order> entity) {
            requesting = false;
            if (entity == null) {
                Logger.error(TAG, new String[]{"提交订单位置信息失败：未返回任何数据"});
                return;
            }
            if (entity.rcode == null || !"0".equals(entity.rcode)) {
                handleSubmitError(entity);
                return;
            }
            // success
            Logger.info(TAG, new String[]{"提交订单位置信息成功，等待下次订单位置信息提交。"});
        }
    };

    protected void handleSubmitError(ResultEntity resultEntity) {
        if (TextUtils.isEmpty(resultEntity.rcode)) {
            Logger.error(new String[]{"地理位置上报-返回错误码为空"});
            return;
        }
        String errCode = resultEntity.rcode;
        String errMsg = resultEntity.resultMsg;
        switch (errCode) {
            case "10001":
                Logger.error(TAG, new String[]{"获取上传轨迹订单失败：SESSION失效,错误码：" + errCode});
                AppNavigator.checkLoginStateWithoutFinish(getBaseContext());
                break;
            case "20009":
                Logger.error(TAG, new String[]{"提交订单位置信息失败:"});
                break;
            default:
                if (TextUtils.isEmpty(errMsg))
                    errMsg = "提交订单位置信息失败:";
                Logger.error(TAG, new String[]{errMsg});
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set at creation so that LocationServiceManager does not try to start it again.
        running = true;
        initLocationHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is cleared first, then location updates and the timer are stopped.
        running = false;
        // 关闭定位
        locationHelper.stopLocation();
        stopTimer();
        Logger.error(new String[]{"关闭服务"});
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command reaches startTimer, which does nothing once a timer exists. The
        // restart mode comes from Service's default.
        startTimer();
        return super.onStartCommand(intent, flags, startId);
    }
}
