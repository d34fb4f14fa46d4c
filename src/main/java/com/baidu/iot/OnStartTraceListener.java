package com.baidu.iot;

/**
 * startTracking calls onTraceCallback on the caller's thread: 0 with "success" once the start
 * request is sent, or 2000 with the exception text.
 */
public interface OnStartTraceListener {
    /**
     * 开启轨迹服务回调
     *
     * @param status  状态码，0表示成功，其他表示失败
     * @param message 状态信息
     */
    void onTraceCallback(int status, String message);

    /**
     * 开启轨迹服务推送回调
     *
     * @param pushMessageType 推送消息的动作类型
     * @param message         推送消息的具体内容
     */
    @Deprecated
    void onTracePushCallback(byte pushMessageType, String message);
}
