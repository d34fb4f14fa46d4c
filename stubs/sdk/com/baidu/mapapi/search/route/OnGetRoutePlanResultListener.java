package com.baidu.mapapi.search.route;

/**
 * Stand-in for the Baidu map SDK's OnGetRoutePlanResultListener; called on the main thread.
 */
public interface OnGetRoutePlanResultListener {

    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetBikingRouteResult(BikingRouteResult result);
}
