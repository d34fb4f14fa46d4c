package com.baidu.mapapi.search.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The navigation screen geocodes its addresses and plans a driving route between them */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanSearchTest {

    private GeoCodeResult geocode(String city, String address) {
        final GeoCodeResult[] result = new GeoCodeResult[1];
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult r) {
                result[0] = r;
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult r) {
            }
        });
        coder.geocode(new GeoCodeOption().city(city).address(address));
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void straightRouteBetweenTwoPlaces() {
        SDKInitializer.initialize(RuntimeEnvironment.getApplication());
        GeoCodeResult start = geocode("广州市", "广东省广州市越秀区环市西路广州火车站");
        GeoCodeResult end = geocode("", "天河区天河体育中心东门");
        assertEquals(SearchResult.ERRORNO.NO_ERROR, end.error);
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, geocode("广州市", "北京市朝阳区").error);
        assertNull(geocode("深圳市", "广州火车站").getLocation());

        final List<DrivingRouteResult> results = new ArrayList<>();
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult r) {
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult r) {
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult r) {
                results.add(r);
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult r) {
            }
        });
        search.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(start.getLocation()))
                .to(PlanNode.withLocation(end.getLocation())));
        shadowOf(Looper.getMainLooper()).idle();

        DrivingRouteLine line = results.get(0).getRouteLines().get(0);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, results.get(0).error);
        assertEquals(6951, line.getDistance(), 5);
        assertEquals(626, line.getDuration(), 2);
        assertEquals(1, line.getAllStep().size());
        assertNotNull(line.getAllStep().get(0).getWayPoints());
    }
}
