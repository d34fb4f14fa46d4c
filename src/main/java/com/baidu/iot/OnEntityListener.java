package com.baidu.iot;

/**
 * Only the failure callback must be implemented; the others do nothing by default. TrackClient
 * calls them on the new thread it starts for each request, and the failure message may be null.
 */
public abstract class OnEntityListener {
    /**
     * 请求时网络连接失败
     *
     * @param errorMsg 失败原因
     */
    public abstract void onRequestFailedCallback(String errorMsg);

    /**
     * Entity创建请求回调接口。
     *
     * @param response Entity创建请求结果
     */
    public void onCreateEntityCallback(String response) {
    }

    /**
     * Entity更新请求回调接口。
     *
     * @param response Entity更新请求结果
     */
    public void onUpdateEntityCallback(String response) {
    }

    /**
     * Entity删除请求回调接口。
     *
     * @param response Entity删除结果
     */
    public void onDeleteEntityCallback(String response) {
    }

    /**
     * 列出Entity回调接口。
     *
     * @param response Entity列出结果
     */
    public void onListEntityCallback(String response) {
    }
}
