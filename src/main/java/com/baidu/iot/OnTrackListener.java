/*
 * Receives track query results as raw response strings. Only the failure callback is abstract, and
 * TrackClient calls each callback from a background thread.
 */
package com.baidu.iot;

public abstract class OnTrackListener {
    /**
     * 请求时网络连接失败
     *
     * @param errorMsg 失败原因
     */
    public abstract void onRequestFailedCallback(String errorMsg);

    /**
     * 获取实时位置信息的结果。
     */
    public void onGetLatestPointCallback(String response) {
    }

    /**
     * 获取某个时间段内的轨迹
     */
    public void onQueryHistoryTrackCallback(String response) {
    }


    /**
     * 获取某个时间段内的里程
     */
    public void onQueryDistanceCallback(String response) {
    }
}
