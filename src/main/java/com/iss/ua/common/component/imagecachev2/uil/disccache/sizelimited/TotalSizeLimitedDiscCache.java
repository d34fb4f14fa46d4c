/*
 * Sizes each cached file by its byte length, so sizeLimit is a byte count.
 */
package com.iss.ua.common.component.imagecachev2.uil.disccache.sizelimited;

import com.iss.ua.common.component.imagecachev2.uil.disccache.LimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;

/**
 * 设置缓存大小限制
 */
public class TotalSizeLimitedDiscCache extends LimitedDiscCache {

    private static final int MIN_SIZE_MB = 2;
    /**
     * 2 * 1024 * 1024 = 2,097,152 bytes. A smaller limit only causes a warning; the constructor
     * still accepts it.
     */
    private static final int MIN_CACHE_SIZE = MIN_SIZE_MB * 1024 * 1024;

    /**
     * @param cacheDir  缓存路径
     * @param sizeLimit 缓存大小限制
     */
    public TotalSizeLimitedDiscCache(File cacheDir, int sizeLimit) {
        this(cacheDir, DefaultConfigurationFactory.createFileNameGenerator(), sizeLimit);
    }

    public TotalSizeLimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int sizeLimit) {
        super(cacheDir, fileNameGenerator, sizeLimit);
        if (sizeLimit < MIN_CACHE_SIZE) {
            L.w("You set too small disc cache size (less than %1$d Mb)", MIN_SIZE_MB);
        }
    }

    @Override
    protected int getFileSize(File file) {
        // Narrows long to int, so a single length above Integer.MAX_VALUE would not fit.
        return (int) file.length();
    }
}
