package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's UiSettings: which gestures the map view accepts.
 */
public class UiSettings {

    boolean scrollGesturesEnabled = true;
    boolean zoomGesturesEnabled = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    /** The plain map never rotates, so it draws no compass */
    public void setCompassEnabled(boolean enabled) {
    }
}
