package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's MyLocationConfiguration: how the device position is drawn.
 */
public class MyLocationConfiguration {

    public enum LocationMode {
        /** the position is drawn, the map does not follow it */
        NORMAL
    }

    final LocationMode mode;
    final boolean enableDirection;
    final BitmapDescriptor marker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
        this.mode = mode;
        this.enableDirection = enableDirection;
        this.marker = marker;
    }
}
