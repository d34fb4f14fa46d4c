package com.baidu.iot;

/**
 * Only the failure callback must be implemented; the others do nothing by default. TrackClient
 * calls them on the new thread it starts for each request, not on the main thread. The failure
 * message is the IOException's message and may be null.
 */
public abstract class OnFenceListener {
    /**
     * 请求时网络连接失败
     *
     * @param errorMsg 失败原因
     */
    public abstract void onRequestFailedCallback(String errorMsg);

    /**
     * 围栏创建回调接口
     *
     * @param response 围栏创建请求结果
     */
    public void onCreateCircleFenceCallback(String response) {
    }

    /**
     * 围栏删除回调接口
     *
     * @param response 围栏删除请求结果
     */
    public void onDeleteFenceCallback(String response) {
    }

    /**
     * 围栏监控对象围栏状态查询回调接口
     *
     * @param response 围栏状态查询结果
     */
    public void onQueryStatusCallback(String response) {
    }

    /**
     * 围栏历史报警查询回调接口
     *
     * @param response 历史报警信息查询结果
     */
    public void onQueryHistoryAlarmCallback(String response) {
    }

    /**
     * 围栏多个监控对象历史报警查询接口
     *
     * @param response 历史报警信息查询结果
     */
    public void onBatchHistoryAlarmCallback(String response) {
    }
}
