/*
 * Shows a Baidu map screen that turns a start point (typed text or the device's current fix),
 * optional via addresses and a destination from the launching Intent into a driving route, draws
 * it, and can hand it to the Baidu turn-by-turn navigator. onCreate starts the navigation engine,
 * the map and periodic location. Each location result resolves the start point and chains geocode
 * requests: first the start or the destination, then the via points. Shared fields record which
 * kind of address is being resolved. After every successful geocode, planRouteIfReady runs a
 * driving search once start, end and the expected number of via points are present. The result is
 * drawn and summarised; tapping the navigation layout launches the navigator with start, via and
 * end nodes, and a successful plan opens NaviGuideActivity.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.adapter.BaiduNaviManager.NaviInitListener;
import com.baidu.navisdk.adapter.BaiduNaviManager.RoutePlanListener;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.TimeFormatter;
import com.zd.driver.modules.shorthome.util.DeviceUtil;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面
 */
public class NavigationActivity extends IlsDriverBaseActivity {

    private static final String TAG = NavigationActivity.class.getSimpleName();

    /** 扫描周期(毫秒) */
    private static final int SCAN_SPAN_MS = 50 * 1000;

    /** 多目的地时途经点个数的分界值 */
    private static final int MAX_MULTI_ADDRESSES = 5;

    /** 定位中心点的默认缩放比例 */
    private static final float DEFAULT_ZOOM = 19;

    /** 导航节点的坐标系统 */
    private static final CoordinateType COORD_TYPE = CoordinateType.BD09LL;

    /** 百度导航SDK的缓存目录 */
    private static final String NAVI_CACHE_DIR = "iss/ilsapp/baidumapnav";

    /** 导航引擎开始导航的 Intent中路线规划点的Key */
    public static final String ROUTE_PLAN_NODE_KEY = "routePlanNode";

    /** 地图控制 */
    @ViewInject(id = R.id.route_map)
    private MapView routeMapView;
    /**
     * Taken from routeMapView in initMap; startLocation and the route callbacks all use this
     * field, so initMap must run first.
     */
    private BaiduMap baiduMap;

    /** 百度地图定位 */
    private LocationClient locationClient;

    /** 起点,终点,途经点的输入框 */
    @ViewInject(id = R.id.edt_short_home_nav_start_point)
    private EditText startPointEdit;
    @ViewInject(id = R.id.edt_short_home_nav_via_point)
    private EditText viaPointEdit;
    @ViewInject(id = R.id.edt_short_home_nav_end_point)
    private EditText endPointEdit;

    /** 切换按钮 */
    @ViewInject(id = R.id.btn_shorthome_nav_switch)
    private Button switchButton;
    /** 目的地距离,时间,限速,途径点 */
    @ViewInject(id = R.id.tv_shorthome_nav_pop_distance)
    private TextView distanceText;
    @ViewInject(id = R.id.tv_shorthome_nav_pop_time)
    private TextView timeText;
    @ViewInject(id = R.id.tv_shorthome_nav_pop_via_points)
    private TextView viaPointsText;
    @ViewInject(id = R.id.tv_shorthome_nav_pop_speed)
    private TextView speedText;
    /** 过红绿灯个数 */
    @ViewInject(id = R.id.tv_light_count)
    private TextView lightCountText;
    /** 开始导航按钮 */
    @ViewInject(id = R.id.llayout_nav)
    private LinearLayout navLayout;

    /** 用于拼接从页面获取的路线规划的途经点 */
    private StringBuffer viaPointsBuffer = new StringBuffer();

    /** 规划路线搜索算路的前期坐标转化的标记 0:起点 1:中间点 2:终点 */
    private int geocodeMode = 0;

    /** 路径规划的起点终点 */
    private String startAddress = null, endAddress = null;

    /** 经过intent传递的路径地址 */
    private List<String> multiAddresses = null;
    /** 起点终点坐标,经纬度 */
    private LatLng startLatLng, endLatLng;
    /**
     * Holds at most one node after each start resolution, since both the location path and the
     * geocode path clear it before adding; startNavigation puts it first and onJumpToNavigator
     * reads index 0.
     */
    private List<BNRoutePlanNode> startNodes = new ArrayList<BNRoutePlanNode>();// 起点节点
    /**
     * Cleared and refilled with one node when the destination geocode succeeds; startNavigation
     * appends it last.
     */
    private List<BNRoutePlanNode> endNodes = new ArrayList<BNRoutePlanNode>();// 终点节点
    /**
     * Kept parallel to viaOrder and viaPlanNodes: all three take each insert at the same position,
     * so they stay sorted by request key.
     */
    private List<BNRoutePlanNode> viaNodes = new ArrayList<BNRoutePlanNode>();// 途经点节点
    private List<String> viaNames = new ArrayList<String>();// 途经点名称
    /**
     * Incremented only for via-point requests (geocodeMode 1) and reset by geocodeViaPoints; the
     * value before the increment becomes that request's key, so keys run 0, 1, 2 in the order
     * requests were issued.
     */
    private int viaRequestCount = 0;// 途经点请求序号
    /**
     * Ascending keys of the via points already resolved, used in geocodeAddress to find where a
     * result that arrives out of order belongs.
     */
    private List<Integer> viaOrder = new ArrayList<Integer>();// 已返回途经点的请求序号
    /**
     * Cleared by the first location result so the map is centred only once; later fixes only move
     * the location marker.
     */
    private boolean firstLocate = true;// 首次定位

    List<BNRoutePlanNode> routeNodes = new ArrayList<BNRoutePlanNode>();

    /** 路线规划的搜索接口 */
    private RoutePlanSearch routeSearch = null;
    /** 路线规划的起点终点和途经点 */
    private PlanNode startPlanNode = null, endPlanNode = null;
    /**
     * Passed to the driving search only when its size equals the via count computed in
     * planRouteIfReady.
     */
    private List<PlanNode> viaPlanNodes = new ArrayList<PlanNode>();
    /**
     * Rebuilt from scratch on every startNavigation call, so repeated taps do not pile up nodes.
     */
    private List<BNRoutePlanNode> naviNodes = new ArrayList<BNRoutePlanNode>();

    /** 百度导航引擎是否初始化成功 */
    private boolean naviEngineReady;
    /** 定位模式 */
    private MyLocationConfiguration.LocationMode locationMode = LocationMode.NORMAL;

    /** 导航SDK的缓存根目录 */
    private String naviCachePath = null;

    /**
     * 根据定位结果或输入的起点确定路线起点
     *
     * @param latitude
     * @param longitude
     */
    private void resolveStartPoint(double latitude, double longitude) {
        // Runs on every location result, so the start is re-resolved and the whole geocode and
        // route chain repeats once per scan period. Only an exact match with the localised
        // my-location string, after trimming, uses the fix.
        startAddress = startPointEdit.getText().toString().trim();
        if (startAddress.equals(getString(R.string.str_nav_me_location))) {
            startLatLng = new LatLng(latitude, longitude);
            startPlanNode = PlanNode.withLocation(startLatLng);
            // BNRoutePlanNode takes longitude before latitude, the reverse of LatLng.
            BNRoutePlanNode node = new BNRoutePlanNode(longitude, latitude, "", null, COORD_TYPE);
            startNodes.clear();
            startNodes.add(node);
            // The start is already known here, so the chain goes straight to the destination; its
            // callback then resolves the via points.
            geocodeEnd(endAddress);// 坐标转换
        } else {
            Log.d(TAG, "\u624b\u52a8\u8f93\u5165\u8d77\u70b9>>>>>>>>" + startAddress);
            // The start's geocode callback goes on to the via points; this branch does not request
            // the destination itself.
            geocodeStart(startAddress);
        }
    }

    /**
     * 获取路线规划总信息的监听
     */
    class RoutePlanResultListener implements OnGetRoutePlanResultListener {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult arg0) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // A null result or any error code other than NO_ERROR shows a toast and returns,
            // leaving the map unchanged.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {//获取驾车规划结果失败
                Logger.debug(new String[]{TAG, "\u8def\u7ebf\u89c4\u5212\u83b7\u53d6\u7ed3\u679c\uff1a\u5931\u8d25"});
                Toast.makeText(NavigationActivity.this, "\u62b1\u6b49\uff0c\u672a\u627e\u5230\u7ed3\u679c", Toast.LENGTH_SHORT).show();
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

            } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // A new overlay is built for each result; clearing the map first removes the
                // previous route and its markers.
                NavigationRouteOverlay overlay = new NavigationRouteOverlay(baiduMap);
                baiduMap.clear();
                // Only the first route line is drawn, and showRouteSummary reads the same index,
                // so map and summary describe the same route.
                DrivingRouteLine line = result.getRouteLines().get(0);
                overlay.removeFromMap();
                overlay.setData(line);
                overlay.addToMap();
                // Fits the camera to the drawn route, replacing the centre set by the first
                // location fix.
                overlay.zoomToSpan();
                showRouteSummary(result);
            }
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult arg0) {
        }

    }

    /**
     * 路线自定义覆盖物
     *
     * <p>
     *   自定义路线颜色，起点，途经点，终点图标
     * </p>
     */
    private class NavigationRouteOverlay extends DrivingRouteOverlay {

        public NavigationRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_nav_destination);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // Supplies no bitmap for the start point, unlike the destination and via-point
            // markers.
            return null;
        }

        @Override
        public int getLineColor() {
            // ARGB value: fully opaque red for the route line.
            return 0xffff0000;
        }

        @Override
        public BitmapDescriptor getWayPointMarker() {
            return BitmapDescriptorFactory.fromResource(R.drawable.ic_nav_way);
        }
    }

    /**
     * 显示规划的路线信息:距离,大体时间,红绿灯个数
     */
    private void showRouteSummary(DrivingRouteResult result) {
        final DrivingRouteLine line = result.getRouteLines().get(0);// 百度地图规划线路信息
        // getDistance is in metres and this is integer division, so the distance is truncated to
        // whole kilometres: 12 750 m shows 12.
        distanceText.setText(line.getDistance() / 1000 + "\u516c\u91cc");
        timeText.setText(TimeFormatter.formatDuration(line.getDuration()));
        speedText.setVisibility(View.GONE);

        lightCountText.setText("\u7ea2\u7eff\u706f:" + line.getLightNum() + "\u4e2a");

        List<DrivingStep> stepList = line.getAllStep();
        if (stepList != null) {
            for (int i = 0; i < stepList.size(); i++) {
            }
        }

        // The listener is replaced on each summary; a tap uses whatever nodes are current at tap
        // time, not those of this plan.
        navLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startNavigation();
            }
        });
    }

    /**
     * 开始导航
     */
    private void startNavigation() {
        // If the engine is not ready, the progress indicator is hidden at once and no navigator is
        // launched below; otherwise it stays up until RoutePlanCallback hides it.
        showProgress(getResources().getString(R.string.str_bd_nav_loading));
        if (!naviEngineReady) {
            hideProgress();
        }
        if (startNodes != null && endNodes != null) {

            // Nodes are passed in the order the navigator expects: start, via points, destination.
            naviNodes.clear();
            naviNodes.addAll(startNodes);
            if (viaNodes != null && viaNodes.size() > 0) {
                naviNodes.addAll(viaNodes);
            }
            naviNodes.addAll(endNodes);
            if (naviEngineReady) {
                // The outcome arrives in RoutePlanCallback: failure hides progress and shows an
                // error, success opens the guidance screen.
                BaiduNaviManager.getInstance().launchNavigator(this, naviNodes, 1, true, new RoutePlanCallback());
            }
        }
    }

    /**
     * 起点地址进行坐标转换
     */
    private void geocodeStart(String start) {
        // geocodeAddress's callback branches on this field's value when the result arrives, not on
        // its value when the request was made.
        this.geocodeMode = 0;
        geocodeAddress(start);
    }

    /**
     * 终点地址进行坐标转换
     */
    private void geocodeEnd(String end) {
        this.geocodeMode = 2;
        geocodeAddress(end);
    }

    /**
     * 途经点地址转换经纬度
     */
    private void geocodeViaPoints() {
        // Without an address list from the Intent, nothing is requested and the via lists keep
        // their contents.
        if (multiAddresses != null) {
            // 每次重新转换途经点，先清空上次的结果
            viaPlanNodes.clear();
            viaNodes.clear();
            viaOrder.clear();
            // Restarting the counter at 0 makes request keys match list positions for this round.
            viaRequestCount = 0;
            // Under 5 addresses, every address but the last is a via point, since
            // fillAddressFields makes the last one the destination. From 5 on, only the first
            // three are via points and the fourth is the destination. Example: 3 addresses give
            // requests for indexes 0 and 1.
            if (multiAddresses.size() < 5) {
                for (int i = 0; i < multiAddresses.size() - 1; i++) {
                    // Set before each request so geocodeAddress hands out the next via key.
                    geocodeMode = 1;
                    geocodeAddress(multiAddresses.get(i));
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    geocodeMode = 1;
                    geocodeAddress(multiAddresses.get(i));
                }
            }
        }
    }

    /**
     * 初始化导航引擎
     */
    private void initNaviEngine() {
        // The engine is initialised only when the cache directory exists or can be created;
        // otherwise naviEngineReady stays false and startNavigation never launches.
        if (prepareCacheDir()) {
            BaiduNaviManager.getInstance().init(this, naviCachePath, NAVI_CACHE_DIR,
                    new NaviInitListener() {

                        @Override
                        public void onAuthResult(int status, String msg) {
                            String result;
                            // Status 0 counts as a passed key check; both outcomes are logged at
                            // error level.
                            if (0 == status) {
                                result = "key\u6821\u9a8c\u6210\u529f!";
                            } else {
                                result = "key\u6821\u9a8c\u5931\u8d25, " + msg;
                            }
                            Logger.error(TAG, new String[]{result});
                        }

                        @Override
                        public void initStart() {
                            Logger.info(TAG, new String[]{">> \u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5316\u5f00\u59cb" });
                        }

                        @Override
                        public void initSuccess() {
                            Logger.info(TAG, new String[]{">> \u767e\u5ea6\u5bfc\u822a \u5f15\u64ce\u521d\u59cb\u5316\u6210\u529f"});
                            setNaviSettings();// 在引擎初始化成功后设置导航的相关设置。
                            naviEngineReady = true;// 引擎初始化完成后才使用导航引擎。
                        }

                        @Override
                        public void initFailed() {
                            Logger.error(TAG, new String[]{">> \u767e\u5ea6\u5bfc\u822a\u5f15\u64ce\u521d\u59cb\u5931\u8d25"});
                            // With the flag false, startNavigation hides its progress and launches
                            // nothing.
                            naviEngineReady = false;
                        }
                    }, null, null, null);
        } else {
            Logger.error(TAG, new String[]{">> \u767e\u5ea6\u5bfc\u822a, \u521d\u59cb\u5316\u5bfc\u822a\u7f13\u5b58\u76ee\u5f55\u5931\u8d25\u3002"});
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Also hides progress and stops location updates before finishing.
        exitPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shorthome_navi_multi);

        // initMap must run before initData, because startLocation inside initData uses the
        // baiduMap that initMap sets.
        initNaviEngine();
        initMap();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viaPlanNodes.clear();
        viaOrder.clear();
        baiduMap.clear();
        // routeSearch is nulled after destroy so that planRouteIfReady, which checks it, starts no
        // search from geocode results arriving later.
        routeSearch.destroy();
        routeSearch = null;
        routeMapView.onDestroy();
        // LocationReceiver returns early once this is null.
        routeMapView = null;
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView must get the activity's pause, resume and save-state calls so it can pause and
        // restore its rendering.
        routeMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        routeMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        routeMapView.onSaveInstanceState(outState);
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        setTitleText(R.string.nav_name);
        baiduMap = routeMapView.getMap();
        UiSettings uiSettings = baiduMap.getUiSettings();// 获取百度地图的UI设置。
        uiSettings.setScrollGesturesEnabled(true);
        uiSettings.setCompassEnabled(true);
        uiSettings.setZoomGesturesEnabled(true);
        routeMapView.showScaleControl(true);
        routeMapView.showZoomControls(true);
    }

    /**
     * 初始化地址信息
     */
    private void initData() {
        // The search and its listener exist before startLocation, so a route can be requested from
        // the very first location result.
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(new RoutePlanResultListener());
        startAddress = startPointEdit.getText().toString().trim();// 默认起点是我的位置
        // A single destination comes under one_nav_address and an address list under
        // multi_nav_address; either may be absent.
        endAddress = getIntent().getStringExtra("one_nav_address");
        multiAddresses = getIntent().getStringArrayListExtra("multi_nav_address");

        // Runs before location starts, so endAddress, which may be replaced from the list, is
        // settled before resolveStartPoint uses it.
        fillAddressFields();// 填充Address 信息
        startLocation();  // 设置地图定位
    }

    /**
     * 给监听器添加事件
     */
    private void bindListeners() {
        // 返回键的事件监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }

    /**
     * 填充起点终点和途经点的地址
     */
    private void fillAddressFields() {
        // When a list is present, its entries override any single destination from the Intent.
        if (multiAddresses != null && multiAddresses.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // Fewer than 5: all entries but the last are via points and the last is the
            // destination, e.g. [A, B, C] gives via "A  B  " and destination C. From 5 on: the
            // first three are via points, index 3 is the destination and later entries are
            // ignored.
            if (multiAddresses.size() < MAX_MULTI_ADDRESSES) {// 判断途经点个数
                for (int i = 0; i < multiAddresses.size() - 1; i++) {
                    sb.append(multiAddresses.get(i) + "  ");
                }
                endAddress = multiAddresses.get(multiAddresses.size() - 1);// 令目的地是多目的地最后一个。
            } else {
                for (int i = 0; i < 3; i++) {
                    sb.append(multiAddresses.get(i) + "  ");
                }
                endAddress = multiAddresses.get(3);
            }
            viaPointEdit.setText(sb.toString());
        }

        // endAddress is still null when neither extra was given; the field then keeps its layout
        // contents.
        if (endAddress != null) {
            endPointEdit.setText(endAddress);
        }
    }

    /**
     * 监听定位响应
     */
    class LocationReceiver implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Results that arrive after onDestroy has nulled the map view are ignored.
            if (routeMapView == null || baiduMap == null)
                return;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            Logger.debug(new String[]{TAG, "\u5b9a\u4f4d\u540e\u7684\u7eac\u5ea6=" + latitude + ",\u7ecf\u5ea6=" + longitude});
            MyLocationData locationData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(location.getDirection())// 方向
                    .latitude(latitude)// 纬度
                    .longitude(longitude).build();// 经度

            baiduMap.setMyLocationData(locationData);

            if (firstLocate) {// 首次定位默认把自己放在地图中心
                firstLocate = false;
                LatLng ll = new LatLng(latitude,
                        longitude);
                MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .target(ll).zoom(DEFAULT_ZOOM).build());
                baiduMap.animateMapStatus(update);

            }
            // Every fix, not only the first, re-resolves the start and restarts the geocode chain.
            resolveStartPoint(latitude, longitude);
        }
    }

    /**
     * 地址转换经纬度
     */
    public void geocodeAddress(String address) {
        // The extracted city narrows the geocode; see extractCity for what comes back when its
        // markers are missing.
        String city = extractCity(address);
        // Only via-point requests take a sequence key; the others get -1, which is never stored.
        final int viaIndex = geocodeMode == 1 ? viaRequestCount++ : -1;
        // Each request gets its own GeoCoder, destroyed at the end of its own callback on success
        // or failure, so requests never share a listener.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    double latitude = result.getLocation().latitude;
                    double longitude = result.getLocation().longitude;
                    // Longitude goes first; both values pass through
                    // ShorthomeFormatter.roundToSixDecimals with 6, while the LatLng objects below
                    // use the raw values.
                    BNRoutePlanNode node = new BNRoutePlanNode(ShorthomeFormatter.roundToSixDecimals(
                            longitude, 6), ShorthomeFormatter.roundToSixDecimals(latitude, 6), "", null, COORD_TYPE);
                    // geocodeMode is read here, when the result arrives.
                    if (geocodeMode == 0) {
                        startLatLng = new LatLng(latitude, longitude);// 输入地址转换后的起点经纬度坐标。
                        startPlanNode = PlanNode.withLocation(startLatLng);
                        startNodes.clear();
                        startNodes.add(node);// 起点集合
                        geocodeViaPoints();// 这里是途经点的，写到起点的回调中可以保证起点先返回。
                    } else if (geocodeMode == 1) {
                        PlanNode pNode = PlanNode.withLocation(new LatLng(latitude, longitude));
                        int pos = 0;
                        // An insertion sort by request key keeps the three via lists in request
                        // order whatever order results arrive in. Example: keys arriving 2, 0, 1
                        // make viaOrder [2], then [0, 2], then [0, 1, 2].
                        while (pos < viaOrder.size() && viaOrder.get(pos) < viaIndex) {
                            pos++;
                        }
                        viaOrder.add(pos, viaIndex);
                        viaPlanNodes.add(pos, pNode);// 途经点集合
                        viaNodes.add(pos, node);
                    } else if (geocodeMode == 2) {
                        endLatLng = new LatLng(latitude, longitude);
                        endPlanNode = PlanNode.withLocation(endLatLng);// 终点集合
                        endNodes.clear();
                        endNodes.add(node);
                        geocodeViaPoints();// 终点转换后再转换途经点
                    }
                    // Called after every successful result; it searches only when start, end and
                    // all expected via points are present.
                    planRouteIfReady();
                } else {
                    // A failed lookup sets no node and skips planRouteIfReady. If it was a via
                    // point, the via count is never reached in this round.
                    Toast.makeText(NavigationActivity.this, "\u62b1\u6b49\uff0c\u672a\u80fd\u627e\u5230\u7ed3\u679c", Toast.LENGTH_LONG).show();
                }
                geoCoder.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
            }
        });
        geoCoder.geocode(new GeoCodeOption().city(city).address(address));
    }

    /**
     * 当起点终点都已经获取后开始调用百度算路规划线路
     */
    private void planRouteIfReady() {
        // routeSearch is null after onDestroy, so late geocode results stop here.
        if (startPlanNode == null || endPlanNode == null || routeSearch == null) {
            return;
        }
        if (multiAddresses != null && multiAddresses.size() > 0) {
            // With several addresses, the route is planned only once every via point has come
            // back. For 4 addresses that means 3 via points, the fourth being the destination;
            // from 5 addresses on there are 3 via points too (see geocodeViaPoints).
            int viaCount = multiAddresses.size() < MAX_MULTI_ADDRESSES ? multiAddresses.size() - 1 : 3;
            if (viaPlanNodes.size() == viaCount) {// 多目的地,途经点是起点到终点的所有目的地
                // Via points go in request order, kept by the insertion in geocodeAddress.
                routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(startPlanNode)
                        .passBy(viaPlanNodes).to(endPlanNode));
            }
        } else { // 单目的地
            // Single destination: the search runs as soon as both ends are known.
            routeSearch.drivingSearch((new DrivingRoutePlanOption()).from(startPlanNode).to(
                    endPlanNode));
        }
    }

    /**
     * 逆地理编码取得途经点名称并显示
     */
    public void showViaPointNames(final LatLng latlng, final List<DrivingStep> stepList) {
        // Each call makes one reverse lookup; the text is rebuilt only when viaNames holds exactly
        // stepList.size() names.
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // viaNames is shared across calls and grows by one per result.
                viaNames.add(result.getBusinessCircle());
                if (viaNames.size() == stepList.size()) {
                    // Rebuilt from all collected names, each followed by a comma.
                    viaPointsBuffer.delete(0, viaPointsBuffer.length());
                    for (int i = 0; i < viaNames.size(); i++) {
                        viaPointsBuffer.append(viaNames.get(i) + ",");
                    }
                    Logger.debug(new String[]{TAG, "\u5bfc\u822a\u9014\u5f84\u70b9\uff1a"+viaPointsBuffer.toString()+">>>>>>"});
                    // Text over 25 characters is cut to its first 25 plus "...": a 40-character
                    // list shows 25 characters, then the ellipsis.
                    if (viaPointsBuffer.toString().length() > 25) {
                        viaPointsText.setText("\u9014\u7ecf\u70b9:"
                                + viaPointsBuffer.toString().substring(0, 25) + "...");
                    } else {
                        viaPointsText.setText("\u9014\u7ecf\u70b9:" + viaPointsBuffer.toString());
                    }
                }
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
    }

    /**
     * 根据全称，提取城市
     */
    public String extractCity(String address) {
        // indexOf gives -1 for a missing marker, so begin or end falls back to 0. The result runs
        // from just after the first marker up to and including the second, e.g. markers at 2 and 5
        // give substring(3, 6). Without the first marker the result starts at 0. If the second
        // marker is missing or not after the first, end is not above begin and "" is returned.
        int begin = address.indexOf("\u7701") + 1;
        int end = address.indexOf("\u5e02") + 1;
        return end > begin ? address.substring(begin, end) : "";
    }

    /**
     * 设置导航的相关设置。
     */
    private void setNaviSettings() {
        // Called only from initSuccess, before naviEngineReady is set.
        BNaviSettingManager.setShowTotalRoadConditionBar(1);// 显示全程路况条
        BNaviSettingManager.setVoiceMode(1);// 设置导航语音播报模式
        BNaviSettingManager.setRealRoadCondition(1);// 设置实时路况
    }

    /**
     * Receives the outcome of launchNavigator in startNavigation; both paths hide the progress
     * shown there.
     */
    class RoutePlanCallback implements RoutePlanListener {

        @Override
        public void onRoutePlanFailed() {
            Logger.debug(new String[]{TAG, "onRoutePlanFailed  \u7b97\u8def\u5931\u8d25>>>>>>>>>>>>"});
            hideProgress();
            showToast(R.string.str_bd_nav_error);
        }

        @Override
        public void onJumpToNavigator() {
            Logger.debug(new String[]{TAG, "onJumpToNavigator  \u7b97\u8def\u6210\u529f>>>>>>>>>>>>"});

            hideProgress();
            Intent intent = new Intent(NavigationActivity.this, NaviGuideActivity.class);
            Bundle bundle = new Bundle();
            // Only the first start node is passed on, as a Serializable under ROUTE_PLAN_NODE_KEY;
            // via points and destination are not in this bundle.
            bundle.putSerializable(ROUTE_PLAN_NODE_KEY, (Serializable) startNodes.get(0));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 准备离线导航的缓存目录
     */
    private boolean prepareCacheDir() {
        // Returns false when no storage root is available or when the folder cannot be created.
        naviCachePath = DeviceUtil.getStorageRootOrNull();
        if (naviCachePath == null)
            return false;
        // The same storage root and folder name are passed to BaiduNaviManager.init.
        File file = new File(naviCachePath, NAVI_CACHE_DIR);
        if (!file.exists()) {
            try {
                // A false return from mkdirs is still accepted if the path is a directory by then.
                if (!file.mkdirs() && !file.isDirectory()) {
                    return false;
                }
            } catch (Exception e) {
                Logger.error(TAG, new String[]{"\u521d\u59cb\u5316\u5bfc\u822a\u7f13\u5b58\u6587\u4ef6\u5939\u5931\u8d25" + e.getMessage()});
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        // Enabled before start so the location data set by LocationReceiver is shown on the map.
        baiduMap.setMyLocationEnabled(true);// 将定位功能设置为可用状态
        locationClient = new LocationClient(this);// 通过LocationClient启动定位
        locationClient.registerLocationListener(new LocationReceiver());// 注册定位回调
        LocationClientOption option = new LocationClientOption();

        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        option.setLocationNotify(true);// 设置定位结果实时回调
        option.setOpenGps(true);// 是否打开GPS

        option.setAddrType("all");// 返回的定位结果包含地址信息
        // Fixes come back in bd09ll, the same system as COORD_TYPE, so they become navigation
        // nodes with no conversion.
        option.setCoorType("bd09ll"); // 百度经纬度坐标系
        // A result is requested every 50 000 ms, and each one re-runs resolveStartPoint.
        option.setScanSpan(SCAN_SPAN_MS);// 设置定位间隔
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationClient.setLocOption(option);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_nav_pointer);
        MyLocationConfiguration config = new MyLocationConfiguration(locationMode, true,
                mCurrentMarker);
        baiduMap.setMyLocationConfigeration(config);
        // Started last, once the listener, options and marker configuration are in place.
        locationClient.start();
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        // Location is stopped before finish, so no further fix restarts geocoding while the
        // activity closes.
        hideProgress();
        if (locationClient != null)
            locationClient.stop();

        finish();
    }
}
