package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener; called on the main thread.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
