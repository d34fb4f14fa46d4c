/*
 * Gzip-compresses a whole byte array in memory and reverses it, logging sizes and a ratio and
 * returning null instead of throwing when the stream work fails.
 */
package com.iss.ua.common.compress;

import com.iss.ua.common.util.log.Logger;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字节数组的Gzip压缩工具类.
 */
public class GzipUtil {

    /** TAG. */
    private static final String TAG = "GzipUtil";

    /**
     * 解压数据.
     *
     * @param srcBuffer 压缩的数据.
     * @return 解压后的数据.
     */
    public static byte[] decompress(byte[] srcBuffer) {
        // srcBuffer must not be null: this line runs before the try block, so a null argument
        // throws here instead of producing a null result.
        Logger.debug(TAG, "解压前大小：" + srcBuffer.length);

        byte[] outBuffer = null;
        ByteArrayInputStream bais = null;
        GZIPInputStream gis = null;
        ByteArrayOutputStream baos = null;

        try {
            bais = new ByteArrayInputStream(srcBuffer);
            gis = new GZIPInputStream(bais);

            int count;
            byte[] buffer = new byte[2048];

            baos = new ByteArrayOutputStream();

            // Reads in 2048-byte chunks until the end of the gzip stream; input that is not gzip
            // makes the constructor or read throw, which leaves the result null.
            while ((count = gis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, count);
            }

            outBuffer = baos.toByteArray();

            // The logged ratio is compressed size over decompressed size, for example 200 bytes
            // inflating to 1000 logs 20%.
            Logger.debug(TAG, "解压后大小：" + outBuffer.length,
                    ", 压缩率：" + srcBuffer.length * 100 / outBuffer.length, "%");
        } catch (Exception e) {
            Logger.error(TAG, e, "解压失败.");
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }

                if (gis != null) {
                    gis.close();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e, "关闭流失败.");
            }
        }

        return outBuffer;
    }

    /**
     * 压缩数据.
     *
     * @param srcBuffer 原始数据.
     * @return 压缩后的数据.
     */
    public static byte[] compress(byte[] srcBuffer) {
        Logger.debug(TAG, "压缩前大小：" + srcBuffer.length);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream natsOs = null;
        byte[] outBuffer = null;

        try {
            natsOs = new GZIPOutputStream(baos);
            natsOs.write(srcBuffer);
            // finish writes the remaining deflate output and the gzip trailer into baos, so it
            // must come before toByteArray or the returned bytes would be cut short.
            natsOs.finish();

            outBuffer = baos.toByteArray();

            // The guard keeps an empty input from dividing by zero; otherwise 1000 bytes shrinking
            // to 200 logs 20%.
            Logger.debug(TAG, "压缩后大小：" + outBuffer.length,
                    ", 压缩率：" + (srcBuffer.length == 0 ? 0 : outBuffer.length * 100 / srcBuffer.length), "%");
        } catch (IOException e) {
            Logger.error(TAG, e, "压缩失败.");
        } finally {
            try {
                if (natsOs != null) {
                    natsOs.close();
                }

                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, e, "关闭流失败.");
            }
        }

        return outBuffer;
    }
}
