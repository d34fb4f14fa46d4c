package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Baidu map demo's DrivingRouteOverlay (the "overlayutil" source that apps copy
 * in): shows a driving route on a map as a line through its steps, with markers at the start,
 * the via points and the end. Subclasses choose the markers and the line colour.
 */
public class DrivingRouteOverlay {

    private static final int DEFAULT_LINE_COLOR = 0xFF3A6FD8;

    private final BaiduMap baiduMap;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    /** Start marker; null shows a plain dot */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** End marker; null shows a plain dot */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    /** Via point marker; null shows a plain dot */
    public BitmapDescriptor getWayPointMarker() {
        return null;
    }

    public int getLineColor() {
        return DEFAULT_LINE_COLOR;
    }

    public void addToMap() {
        removeFromMap();
        if (line == null) {
            return;
        }
        List<LatLng> points = points();
        int color = getLineColor();
        overlays.add(new Overlay(points, color, null));
        for (int i = 1; i < points.size() - 1; i++) {
            overlays.add(new Overlay(Collections.singletonList(points.get(i)), color, getWayPointMarker()));
        }
        overlays.add(new Overlay(Collections.singletonList(points.get(0)), color, getStartMarker()));
        overlays.add(new Overlay(Collections.singletonList(points.get(points.size() - 1)), color,
                getTerminalMarker()));
        for (Overlay overlay : overlays) {
            baiduMap.addOverlay(overlay);
        }
    }

    public void removeFromMap() {
        for (Overlay overlay : overlays) {
            baiduMap.removeOverlay(overlay);
        }
        overlays.clear();
    }

    /** Centres the map on the route, zoomed so that it spans about 256 dp */
    public void zoomToSpan() {
        if (line == null) {
            return;
        }
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points()) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-4);
        float zoom = (float) Math.max(3, Math.min(21, Math.log(360 / span) / Math.log(2)));
        LatLng center = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(center).zoom(zoom).build()));
    }

    /** The route's points: each step's start, then the last step's end */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (DrivingRouteLine.DrivingStep step : line.getAllStep()) {
            points.add(step.getWayPoints().get(0));
        }
        List<LatLng> last = line.getAllStep().get(line.getAllStep().size() - 1).getWayPoints();
        points.add(last.get(last.size() - 1));
        return points;
    }
}
