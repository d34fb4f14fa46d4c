/*
 * Compresses and inflates whole byte arrays in the zlib format with Deflater and Inflater, logging
 * sizes and ratios and returning null on failure. Each call creates its own codec and releases it
 * with end in the finally block.
 */
package com.iss.ua.common.compress;

import com.iss.ua.common.util.log.Logger;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 字节数组的Zlib压缩工具类.
 */
public class ZlibUtil {

    /** TAG. */
    private static final String TAG = "ZLIBUtil";

    /**
     * 解压数据.
     *
     * @param srcBuffer 压缩的数据.
     * @return 解压后的数据.
     */
    public static byte[] decompress(byte[] srcBuffer) {
        Logger.debug(TAG, "解压前大小：" + srcBuffer.length);

        byte[] outBuffer = null;
        Inflater inflater = new Inflater();
        ByteArrayOutputStream baos = null;

        try {
            // The output buffer starts at the input length and grows as inflated data exceeds it.
            baos = new ByteArrayOutputStream(srcBuffer.length);

            inflater.setInput(srcBuffer);
            byte[] buffer = new byte[1024];

            while (!inflater.finished()) {
                int length = inflater.inflate(buffer);
                // Zero output while more input or a dictionary is needed means the data ran out
                // before the end marker; without this throw the loop would spin forever on
                // truncated input.
                if (length == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("zlib stream ended before its end marker");
                }
                baos.write(buffer, 0, length);
            }

            outBuffer = baos.toByteArray();

            Logger.debug(TAG, "解压后大小：" + outBuffer.length,
                    ", 压缩率：" + srcBuffer.length * 100 / outBuffer.length, "%");
        } catch (Exception e) {
            Logger.error(TAG, e, "解压失败.");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }

                // end frees the Inflater's native memory and runs whether or not inflation
                // succeeded.
                inflater.end();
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
        byte[] outBuffer = null;
        Deflater deflater = new Deflater();
        ByteArrayOutputStream baos = null;

        try {
            deflater.setInput(srcBuffer);
            // finish marks the input as complete so that deflate emits the final block and
            // finished eventually turns true, which ends the loop below.
            deflater.finish();

            baos = new ByteArrayOutputStream(srcBuffer.length);
            byte[] buffer = new byte[1024];

            while (!deflater.finished()) {
                int length = deflater.deflate(buffer);
                baos.write(buffer, 0, length);
            }

            outBuffer = baos.toByteArray();

            // The logged ratio is output over input, for example 1000 bytes compressed to 300 logs
            // 30%.
            Logger.debug(TAG, "压缩后大小：" + outBuffer.length,
                    ", 压缩率：" + outBuffer.length * 100 / srcBuffer.length, "%");
        } catch (Exception e) {
            Logger.error(TAG, e, "压缩失败.");
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }

                deflater.end();
            } catch (IOException e) {
                Logger.error(TAG, e, "关闭流失败.");
            }
        }

        return outBuffer;
    }
}
