/*
 * Keeps a disk cache under a size limit by evicting the file with the oldest recorded use time
 * whenever a new file would exceed it. Sizes come from the subclass's getFileSize, so the limit is
 * in whatever unit that returns. At construction a background thread scans the cache directory to
 * seed the running total and the file-to-time map. After that, put and getFile refresh the time on
 * both the file and the map, so reads as well as writes count as use.
 */
package com.iss.ua.common.component.imagecachev2.uil.disccache;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 本地缓存超过大小限制时，自动删除最近最久未使用的文件
 */
public abstract class LimitedDiscCache extends BaseDiscCache {

    /**
     * Atomic because the startup scan thread and callers of put change it concurrently. Until the
     * scan finishes, it counts only files put since construction.
     */
    private final AtomicInteger currentSize;
    /**
     * 本地缓存大小
     */
    private final int sizeLimit;

    /**
     * Maps each file to its last use in milliseconds and drives the eviction order. The map is
     * synchronized per call, but iterating it still needs a lock on the map.
     */
    private final Map<File, Long> lastModifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());

    /**
     * Must return the same unit as sizeLimit; it is also called from the scan thread.
     */
    protected abstract int getFileSize(File file);

    /**
     * @param cacheDir  缓存路径
     * @param sizeLimit 缓存大小限制
     */
    public LimitedDiscCache(File cacheDir, int sizeLimit) {
        this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator(), sizeLimit);
    }

    public LimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int sizeLimit) {
        super(cacheDir, fileNameGenerator);
        this.sizeLimit = sizeLimit;
        currentSize = new AtomicInteger();

        // 创建线程读取现有缓存文件，计算缓存文件大小，放入最近修改时间map中
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null listing, as for a missing directory, leaves the total at zero. Otherwise
                // the sum is added in one step after the loop.
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    int size = 0;
                    for (File file : files) {
                        size += getFileSize(file);
                        lastModifiedTimes.put(file, file.lastModified());
                    }
                    currentSize.addAndGet(size);
                }
            }
        }).start();
    }

    @Override
    public void put(String key, File file) {
        int size = getFileSize(file);
        int currentCacheSize = currentSize.get();

        /**
         * 如果当前缓存大小+新文件大小 > 限制大小，则删除最久未修改的文件，直到size满足条件则停止删除
         */
        while (currentCacheSize + size > sizeLimit) {
            // Example: limit 10 MB, 9 MB used, 2 MB new: 11 > 10, so a 1.5 MB file is evicted,
            // leaving 7.5, and 7.5 + 2 fits, so the loop ends. A return of 0, from an empty map or
            // a zero-size oldest file, stops the loop, and the total may then pass the limit.
            int removedSize = removeOldestFile();
            if (removedSize == 0) {
                break; // cache is empty (have nothing to delete)
            }
            currentCacheSize = currentSize.addAndGet(-removedSize);
        }

        // 修改当前缓存大小，并记录最近修改的文件
        currentSize.addAndGet(size);
        Long currentTime = System.currentTimeMillis();
        // Stamping the file itself keeps its on-disk time in step with the map, so the next
        // startup scan rebuilds the same order.
        file.setLastModified(currentTime);
        lastModifiedTimes.put(file, currentTime);
    }

    @Override
    public File getFile(String key) {
        File file = super.getFile(key);

        if (file.exists()) {
            Long savedTime = System.currentTimeMillis();
            file.setLastModified(savedTime);
            lastModifiedTimes.put(file, savedTime);
        }

        return file;
    }

    @Override
    public void clear() {
        // The tracking state is reset before super.clear removes the files.
        lastModifiedTimes.clear();
        currentSize.set(0);
        super.clear();
    }

    private int removeOldestFile() {
        if (lastModifiedTimes.isEmpty()) {
            return 0;
        }

        Long oldestTime = null;
        File oldestFile = null;
        Set<Map.Entry<File, Long>> entries = lastModifiedTimes.entrySet();
        // Locking on the map is required to iterate a synchronizedMap's entry set. The strict
        // comparison keeps the first of equal times.
        synchronized (lastModifiedTimes) {
            for (Map.Entry<File, Long> entry : entries) {
                if (oldestFile == null) {
                    oldestFile = entry.getKey();
                    oldestTime = entry.getValue();
                } else {
                    Long lastModifiedTime = entry.getValue();
                    if (lastModifiedTime < oldestTime) {
                        oldestFile = entry.getKey();
                        oldestTime = lastModifiedTime;
                    }
                }
            }
        }

        int fileSize = getFileSize(oldestFile);
        // If delete fails, the entry stays in the map, but its size is still returned and
        // subtracted by put.
        if (oldestFile.delete()) {
            lastModifiedTimes.remove(oldestFile);
        }
        return fileSize;
    }

}
