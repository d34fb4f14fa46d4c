/*
 * Receives a task's DownloadInfo after each progress write and when the task ends.
 */
package com.iss.ua.common.component.download;

public interface DownloadListener2 {
    public void onUpdate(DownloadInfo fileDownloadVO);
}
