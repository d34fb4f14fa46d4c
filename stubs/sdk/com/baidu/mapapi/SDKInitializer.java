package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer. The map engine is not rebuilt: initialising
 * keeps the application context, which the stand-in's map view and searches need before use.
 */
public class SDKInitializer {

    private static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        Log.i("SDKInitializer", "map SDK stand-in initialised for " + appContext.getPackageName());
    }

    /** Fails the way the real SDK does when a map part is used before initialize. */
    public static void checkInitialized() {
        if (appContext == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
    }
}
