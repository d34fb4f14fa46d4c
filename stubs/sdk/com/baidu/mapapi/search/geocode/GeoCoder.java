package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Baidu map SDK's GeoCoder. Addresses resolve against the place table
 * places.json beside this class (name, city, lat, lng): an address names a place when it
 * contains the place's name (the longest such name wins), within the requested city when one is
 * given. Reverse geocoding names the nearest place. Results come on the main thread, as the
 * SDK's do.
 */
public class GeoCoder {

    private static JSONArray places;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        SDKInitializer.checkInitialized();
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * Only drops the listener, so results already posted are discarded and this instance keeps
     * working; the SDK's destroy releases the geocoder itself.
     */
    public void destroy() {
        listener = null;
    }

    /**
     * Returns nothing, where the SDK's geocode returns whether the request was sent; the lookup
     * runs at once on the calling thread and only the result waits for the main thread.
     */
    public void geocode(GeoCodeOption option) {
        LatLng found = null;
        int foundLength = 0;
        JSONArray table = places();
        for (int i = 0; i < table.length(); i++) {
            JSONObject place = table.optJSONObject(i);
            String name = place.optString("name");
            boolean inCity = option.city == null || option.city.isEmpty()
                    || option.city.equals(place.optString("city"));
            if (inCity && option.address != null && option.address.contains(name) && name.length() > foundLength) {
                found = new LatLng(place.optDouble("lat"), place.optDouble("lng"));
                foundLength = name.length();
            }
        }
        final GeoCodeResult result = new GeoCodeResult(found);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        String nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        JSONArray table = places();
        for (int i = 0; i < table.length(); i++) {
            JSONObject place = table.optJSONObject(i);
            double d = DistanceUtil.getDistance(option.location,
                    new LatLng(place.optDouble("lat"), place.optDouble("lng")));
            if (d < nearestDistance) {
                nearestDistance = d;
                nearest = place.optString("name");
            }
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
    }

    private static synchronized JSONArray places() {
        if (places == null) {
            InputStream in = GeoCoder.class.getResourceAsStream("places.json");
            if (in == null) {
                throw new IllegalStateException("place table places.json is not on the class path");
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                places = new JSONArray(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("place table places.json unreadable", e);
            }
        }
        return places;
    }
}
