/*
 * Downloads an APK through the system DownloadManager and opens the package installer on it once
 * the download finishes. onStartCommand reads the URL and version name from the start intent,
 * registers a completion receiver, then calls startDownload. startDownload enqueues the request
 * and keeps its ID in downloadId. The receiver matches completion broadcasts against downloadId
 * and rebuilds the file path from versionName, so both fields must still hold the enqueued
 * download's values when the broadcast arrives.
 */
package com.zd.driver.modules.version.services;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.iss.ua.common.util.log.Logger;

import java.io.File;

/**
 * 描述： 启动一个下载Apk的Service<br>
 */
public class DownloadAppService extends Service {
    // APK下载链接地址
    public static final String EXTRA_DOWNLOAD_URL = "apkDownLoadUrl";
    /**
     * Intent extra holding the version string that is inserted into the APK file name.
     */
    public static final String EXTRA_VERSION_NAME = "apkVersionName";
    // SharedPreferences 存储的Key
    public static final String PREF_ENQUEUE_ID = "apkEnqueueId";
    // SharedPreferences 存储的文件名称
    public static final String PREFS_NAME = "apkEnqueue";
    // APK 的 MIME Type
    public static final String APK_MIME_TYPE = "application/vnd.android.package-archive";
    // APK 的默认名称
    private static final String APK_FILE_NAME_FORMAT = "示例公司APP-%s.apk";
    // 下载目录
    private static final String DOWNLOAD_DIR = "/" + Environment.DIRECTORY_DOWNLOADS + "/";
    // DownloadManage 监听的 BroadcastReceiver
    private BroadcastReceiver downloadReceiver;
    // DownloadManage 下载控制器
    private DownloadManager downloadManager;
    /**
     * Overwritten on each start command and may be null until buildFileName replaces null with an
     * empty string.
     */
    private String versionName;
    /**
     * Ruturn the DownloadManage's ID
     */
    private long downloadId;
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
    @Override
    public void onDestroy() {
        // Null when no download was ever started, for example after an empty URL.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    /**
     * The same name serves as the download destination and as the install path, so both calls must
     * see the same versionName.
     */
    private String buildFileName(){
        versionName = versionName == null ? "" : versionName;
        return String.format(APK_FILE_NAME_FORMAT, versionName);
    }

    // 监听广播，当下载完毕之后安装APK。
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
            versionName = intent.getStringExtra(EXTRA_VERSION_NAME);
            if (TextUtils.isEmpty(url)) {
                Logger.error("下载文件URL 为空！");
                stopSelf();
            } else {// 监听下载结束
                // A repeated start replaces the earlier receiver, so only one is registered at a
                // time.
                if (downloadReceiver != null) {
                    unregisterReceiver(downloadReceiver);
                }
                downloadReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (null != intent) {
                            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                            // Completion broadcasts arrive for every DownloadManager download, so
                            // only the ID from startDownload is acted on.
                            if (downloadId == id) {
                                // 下载完毕
                                // 开始安装APP
                                Intent install = new Intent(Intent.ACTION_VIEW);
                                // Required because a service context has no activity task of its
                                // own.
                                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The path is built from the external storage root, the Downloads
                                // directory and the file name, which is the destination set in
                                // startDownload.
                                install.setDataAndType(
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                                                + DOWNLOAD_DIR + buildFileName())),
                                        APK_MIME_TYPE); // 添加安装的文件MIME类型
                                startActivity(install);
                               // Stopping leads to onDestroy, which unregisters this receiver.
                               DownloadAppService.this.stopSelf();
                            }
                        }
                    }
                };
                // 当下载动作完成时触发
                registerReceiver(downloadReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                // 开始下载
                startDownload(url);
            }
        }
        // If the system kills the service, it restarts it with a null intent, which the null check
        // above skips.
        return START_STICKY;
    }

    private void startDownload(String url) {
        try {
            Logger.info("开始下载APK，URL>" + url);
            // 创建一个下载控制器
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // A URL without an http or https scheme makes this constructor throw, and the catch
            // below logs the error and stops the service.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 设置APK Mime 的类型
            request.setMimeType(APK_MIME_TYPE);
            // 设置下载文件的位置
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, buildFileName());
            // 下载ID
            downloadId = downloadManager.enqueue(request);
            // 保存到SharedPreferences
            SharedPreferences preNumber =
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = preNumber.edit();
            // The stored ID outlives this service instance, unlike the downloadId field.
            editor.putLong(PREF_ENQUEUE_ID, downloadId);
            editor.commit();
        } catch (Exception e) {
            Logger.error("下载文件失败>" + url);
            // A receiver registered before the failure stays registered until onDestroy removes
            // it.
            stopSelf();
        }
    }
}
