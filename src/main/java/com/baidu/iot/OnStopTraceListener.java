package com.baidu.iot;

/**
 * stopTracking calls onStopTraceSuccess on the caller's thread once stopService returns without
 * throwing.
 */
public interface OnStopTraceListener {
    /**
     * 停止轨迹服务成功回调
     */
    void onStopTraceSuccess();

    /**
     * 停止轨迹服务失败回调
     *
     * @param status  状态码
     * @param message 状态信息
     */
    void onStopTraceFailed(int status, String message);
}
