/*
 * Extends UIL's base disk cache so that every save that succeeds, from a stream or from a bitmap,
 * is followed by put with the image URI and the file it went to; put does nothing here and is for
 * subclasses to override.
 */
package com.iss.ua.common.component.imagecachev2.uil.disccache;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地缓存基类（UIL的BaseDiskCache）：每保存一个文件后调用put(key, file)，供子类记录
 */
public abstract class BaseDiscCache extends BaseDiskCache {

    public BaseDiscCache(File cacheDir, FileNameGenerator fileNameGenerator) {
        // No reserve cache directory is given.
        super(cacheDir, null, fileNameGenerator);
    }

    /**
     * 已为key保存了文件file
     */
    public void put(String key, File file) {
    }

    @Override
    public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
        boolean saved = super.save(imageUri, imageStream, listener);
        if (saved) {
            // The file is the one the name generator maps this URI to.
            put(imageUri, getFile(imageUri));
        }
        return saved;
    }

    @Override
    public boolean save(String imageUri, Bitmap bitmap) throws IOException {
        boolean saved = super.save(imageUri, bitmap);
        if (saved) {
            put(imageUri, getFile(imageUri));
        }
        return saved;
    }
}
