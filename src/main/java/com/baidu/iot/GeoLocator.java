/*
 * Supplies the location that TrackService uploads instead of doing its own LocationManager lookup.
 */
package com.baidu.iot;

import android.location.Location;

public interface GeoLocator {

    public Location getLocation();
}
