/*
 * Downloads one URL into info.localPath on whatever thread runs it, resuming from the local file's
 * length with an HTTP Range request. run opens the shared database, retries downloadFile up to
 * MAX_RETRY times, then stores the final status; on cancel it deletes the row and the file
 * instead. After each chunk, progress goes to the database and to every registered listener. halt
 * may be called from another thread; it clears the running flag, which both the read loop and the
 * retry loop check.
 */
package com.iss.ua.common.component.download;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.iss.ua.common.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class DownloadTask implements Runnable {
    private SQLiteDatabase database;
    private static final int BUFFER_SIZE = 100000;
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int READ_TIMEOUT = 30000;
    private static final int MAX_RETRY = 5;
    public static final int REASON_PAUSE = 1;
    public static final int REASON_CANCEL = 2;
    /**
     * Volatile because halt is called from other threads while run reads this flag.
     */
    private volatile boolean running = true;
    private int stopReason = -1;
    private int retryCount = 0;
    private DownloadInfo info;
    private static final String TAG = DownloadTask.class.getSimpleName();
    private Application application;
    private DownloadDao dao = new DownloadDao();
    private Set<DownloadListener2> listeners;

    private DownloadManager2 callback;

    DownloadTask(DownloadInfo info, Application application, DownloadManager2 callback) {
        this.info = info;
        this.application = application;
        this.callback = callback;
    }

    private boolean downloadFile() {
        boolean ret = false;
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection conn = null;
        try {
            // Status 1 is set at the start of each attempt; run later sets 3, 4, 2 or 5 depending
            // on how the task ended.
            this.info.status = 1;

            long downFileSize = 0;
            // 本地断点文件
            File localFile = new File(info.localPath);
            // 本地文件存在，则断点续传
            if (localFile.exists()) {
                downFileSize = localFile.length();
                Logger.debug(TAG, info.url, ", 进行断点续传，上次下载大小为：" + downFileSize);
            }

            info.downloadedSize = downFileSize;

            // 与服务器创建连接
            conn = (HttpURLConnection)new URL(info.url).openConnection();
            // 连接超时30s
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // 读取超时30秒
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoInput(true);
            // Example: a 40000-byte partial file sends "bytes=40000-" and counts those 40000 bytes
            // as already downloaded.
            conn.setRequestProperty("RANGE", "bytes=" + downFileSize + "-");
            int responseCode = conn.getResponseCode();
            // 416 for a non-empty local file means nothing is left to read, so the file is complete.
            if (responseCode == 416 && downFileSize > 0) {
                return true;
            }
            // A full body (200) replaces the partial file instead of being appended to it.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                downFileSize = 0;
                info.downloadedSize = 0L;
            }

            // A stored totalSize is kept; otherwise it is taken from Content-Length, and a missing
            // length fails the attempt so run retries.
            if (info.totalSize <= 0) {
                info.totalSize = (long)conn.getContentLength();
            }
            if (info.totalSize <= 0) {
                throw new Exception("cannot get Content-Length!");
            }
            dao.update(info, database);
            notifyListeners2();

            // Appends only when resuming; a fresh download or a 200 reset truncates the file.
            fos = new FileOutputStream(localFile, downFileSize > 0);
            is = conn.getInputStream();
            byte[] bytes = new byte[ BUFFER_SIZE ];
            int length;
            // The read happens before running is checked, so a chunk read after halt is dropped.
            // The next resume starts from the file's length, so no byte is skipped.
            while ((length = is.read(bytes)) != -1 && running) {
                // Resetting here means progress restores all retries: a failure after any chunk
                // starts counting from 0 again.
                this.retryCount = 0;
                fos.write(bytes, 0, length);
                info.downloadedSize = info.downloadedSize + length;
                Logger.debug(TAG, info.url, ", 本次读取大小为：" + length, ", 已下载大小为：" + this.info.downloadedSize,
                        ", isRunning=" + running);

                // 更新数据库中的进度
                dao.update(info, database);
                // 通知下载监听器
                notifyListeners2();
                try {
                    // Waits 20 ms per chunk. An interrupt restores the thread's interrupt flag and
                    // halts the task as a pause.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Logger.error(TAG, e, e.getMessage());
                    Thread.currentThread().interrupt();
                    halt(REASON_PAUSE);
                }
            }// end while
            // Also reached when halt stops the loop, so a paused download returns true here.
            ret = true;

        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                    fos = null;
                }
            } catch (IOException e) {
            }

            try {
                if (is != null) {
                    is.close();
                    is = null;
                }
            } catch (IOException e) {
            }

            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }

        return ret;
    }

    private void notifyListeners2() {
        if (listeners != null && listeners.size() > 0) {
            Logger.debug(TAG, "notifyListeners(), FileDownloadVO is ", this.info.toString());
            // 通知
            for (DownloadListener2 listener : listeners.toArray(new DownloadListener2[0])) {
                try {
                    listener.onUpdate(this.info);
                } catch (Exception e) {
                    Logger.error(TAG, e, e.getMessage());
                }
            }
        }
    }

    public void clearListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }
    }

    /**
     * Only requests a stop; the running thread finishes its current read, and run then records the
     * reason.
     */
    public void halt(int stopReason) {
        Logger.debug(TAG, "halt(" + stopReason, ")");
        running = false;
        this.stopReason = stopReason;
        this.info.status = 2;

    }

    public void addListener(DownloadListener2 listener) {
        if (listeners == null) {
            // Created lazily as a synchronized set; a listener added twice is notified only once.
            listeners = Collections.synchronizedSet(new HashSet<DownloadListener2>());
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public DownloadInfo getInfo() {
        return this.info;
    }

    public void removeListener(DownloadListener2 listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void run() {
        Logger.debug(TAG, "in run()");
        this.database = DownloadDbHelper.openDatabase(application);

        try {
            do {
                // the counter is advanced on every check, also when the task was halted
                if (this.retryCount++ < MAX_RETRY && this.running) {
                    boolean ret = downloadFile();
                    if (!ret) {
                        // 如果不能下载，重试
                        Logger.debug(TAG, this.info.url,
                                "下载失败，还剩下" + (MAX_RETRY - this.retryCount) + "次重试机会");
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            Logger.error(TAG, e, e.getMessage());
                        }
                        continue;
                    } else {
                        Logger.debug(TAG, this.info.url, "下载完成, isRunning=" + this.running);
                        this.info.status = 3;
                    }
                }// end if
                // Example: five straight failures use the checks at counts 0 to 4. The sixth check
                // fails and lifts the count to 6, so this throw marks the task with status 4.
                if (this.retryCount >= MAX_RETRY) { throw new Exception("下载失败，重试了" + MAX_RETRY + "次"); }

                break;
            } while (true);
        } catch (Exception e) {
            // Any exception escaping the loop sets status 4; a pause or cancel handled below then
            // overrides it.
            this.info.status = 4;
            Logger.error(TAG, e, e.getMessage());
        }

        // A halted task keeps its reason: a pause saves status 2, and a cancel removes the row and
        // the partial file. Otherwise the status set above is saved.
        if (!this.running) {
            // 如果是暂停下载
            if (this.stopReason == REASON_PAUSE) {
                info.status = 2;
                dao.update(info, database);
            } else if (this.stopReason == REASON_CANCEL) {
                // 如果是取消下载
                info.status = 5;
                dao.delete(info, database);
                // 本地文件
                File file = new File(info.localPath);
                if (file.exists()) {
                    // 删除文件
                    Logger.debug(TAG, "delete file ", info.localPath);
                    file.delete();
                }
            }
        }else {
            dao.update(info, database);
        }

        Logger.debug(TAG, "out run()"); //$NON-NLS-1$
        // removeTask on the callback runs first, then listeners get the final status, and only
        // then is the shared database count released.
        callback.removeTask(this.info.id.longValue());
        notifyListeners2();
        DownloadDbHelper.closeDatabase(this.database);
    }

}
