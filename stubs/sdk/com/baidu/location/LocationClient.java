package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient, fed by Android's LocationManager: while
 * started it listens to the network provider, and to GPS when the option opens it, at the
 * option's interval; the newest last known fix is delivered at start. Listeners are called on
 * the main thread.
 */
public class LocationClient {

    private static final String TAG = "LocationClient";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener androidListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                boolean wanted = LocationManager.NETWORK_PROVIDER.equals(provider)
                        || (option.openGps && LocationManager.GPS_PROVIDER.equals(provider));
                if (!wanted) {
                    continue;
                }
                // A scan span under 1000 ms makes the SDK locate only once, but here every span, 0
                // included, keeps updates coming at that interval until stop.
                manager.requestLocationUpdates(provider, Math.max(0, option.scanSpan), 0, androidListener,
                        Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
            started = true;
        } catch (SecurityException e) {
            Log.e(TAG, "no location permission: " + e.getMessage());
        }
        if (newest != null) {
            final Location fix = newest;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(fix);
                }
            });
        }
    }

    public void stop() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        manager.removeUpdates(androidListener);
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        BDLocation bdLocation = new BDLocation(location);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
