package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's RoutePlanSearch. There is no road network: a driving route
 * runs in straight legs from the start through the via points to the end; its distance is the
 * sum of the legs (haversine) and its duration assumes {@value #ASSUMED_SPEED_KMH} km/h. Results
 * come on the main thread, as the SDK's do.
 */
public class RoutePlanSearch {

    /** Average driving speed assumed for the duration */
    static final int ASSUMED_SPEED_KMH = 40;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        SDKInitializer.checkInitialized();
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        List<DrivingRouteLine> lines = Collections.emptyList();
        if (option.from != null && option.to != null) {
            List<LatLng> points = new ArrayList<LatLng>();
            points.add(option.from.location);
            for (PlanNode node : option.passBy) {
                points.add(node.location);
            }
            points.add(option.to.location);
            List<DrivingRouteLine.DrivingStep> steps = new ArrayList<DrivingRouteLine.DrivingStep>();
            double metres = 0;
            for (int i = 1; i < points.size(); i++) {
                steps.add(new DrivingRouteLine.DrivingStep(points.get(i - 1), points.get(i)));
                metres += DistanceUtil.getDistance(points.get(i - 1), points.get(i));
            }
            int seconds = (int) Math.round(metres / (ASSUMED_SPEED_KMH / 3.6));
            lines = Collections.singletonList(new DrivingRouteLine((int) Math.round(metres), seconds, steps));
        }
        final DrivingRouteResult result = new DrivingRouteResult(lines);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
    }

    /** No results are delivered after this */
    public void destroy() {
        listener = null;
    }
}
