package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's overlays, kept as plain objects by {@link BaiduMap}: a line
 * through two or more points, or a marker at one point (its icon, or a dot when it has none).
 */
public class Overlay {

    final List<LatLng> points;
    final int color;
    final BitmapDescriptor icon;

    public Overlay(List<LatLng> points, int color, BitmapDescriptor icon) {
        this.points = points;
        this.color = color;
        this.icon = icon;
    }
}
