package com.baidu.iot;

/**
 * A point given by latitude and longitude, e.g. the centre of a circle fence.
 */
public class TrackLocation {

    private double latitude;
    private double longitude;

    public TrackLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
