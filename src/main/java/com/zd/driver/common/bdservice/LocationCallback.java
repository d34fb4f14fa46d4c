package com.zd.driver.common.bdservice;

import com.baidu.location.BDLocation;

/**
 * 定位回调
 */
public interface LocationCallback {

    /**
     * 开始定位
     */
    void onStart();

    /**
     * 收到定位结果
     */
    void onLocationReceived(BDLocation location);
}
