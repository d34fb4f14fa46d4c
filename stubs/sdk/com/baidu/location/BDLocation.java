package com.baidu.location;

import android.location.Location;

/**
 * Stand-in for the Baidu location SDK's BDLocation: one position fix, taken from an Android
 * {@link Location} (coordinates as Android gives them; no conversion to Baidu's coordinates).
 */
public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float direction;

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
        direction = location.getBearing();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres */
    public float getRadius() {
        return radius;
    }

    /** Bearing in degrees */
    public float getDirection() {
        return direction;
    }
}
