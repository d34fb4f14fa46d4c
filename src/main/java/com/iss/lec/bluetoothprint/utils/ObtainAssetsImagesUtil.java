/*
 * Loads a bitmap from the app's assets by file name, returning null instead of throwing when it
 * cannot.
 */
package com.iss.lec.bluetoothprint.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：读取assets中的图片
 */
public class ObtainAssetsImagesUtil {

    private static final String TAG = ObtainAssetsImagesUtil.class.getSimpleName();

    private ObtainAssetsImagesUtil() {
    }

    /**
     * Decodes assets/fileName. A missing or undecodable file is logged and gives null.
     */
    public static Bitmap getImageFromAssetsFile(String fileName, Context ctx) {
        Bitmap image = null;
        // Stays null if open fails, so the finally block closes only a stream that was opened.
        InputStream is = null;
        try {
            is = ctx.getAssets().open(fileName);
            // decodeStream returns null, without an exception, for data it cannot decode.
            image = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            Log.e(TAG, "getImageFromAssetsFile " + fileName + ":" + e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // A failed close is only printed; the decoded image is still returned.
                    e.printStackTrace();
                }
            }
        }
        return image;
    }
}
