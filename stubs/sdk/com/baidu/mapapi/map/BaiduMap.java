package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: the state of one {@link MapView} (centre and zoom,
 * the device position, overlays). Every change redraws the view.
 */
public class BaiduMap {

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<Overlay>();
    MapStatus status = new MapStatus.Builder().build();
    boolean myLocationEnabled;
    MyLocationData myLocation;
    MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
        view.invalidate();
    }

    public void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        view.invalidate();
    }

    /** Removes all overlays */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocation = data;
        view.invalidate();
    }

    /** The SDK's own spelling */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    /** Moves the map at once; the plain view does not animate */
    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
        view.invalidate();
    }
}
