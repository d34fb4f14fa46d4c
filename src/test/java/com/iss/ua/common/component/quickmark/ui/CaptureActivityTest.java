/*
 * Feeds CaptureActivity.decode synthetic preview frames: a QR code and a Code 128 barcode drawn by
 * ZXing, then a blank frame. A decoded frame must finish the activity with RESULT_OK and put the
 * text and type in the result intent. A blank frame must return false and leave the activity open.
 */
package com.iss.ua.common.component.quickmark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void returnsTheTextAndTypeOfTheDecodedCode() throws Exception {
        // Camera permission is granted before any activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        assertScan("DB2017061200012", BarcodeFormat.QR_CODE, 2);
        assertScan("201706120001", BarcodeFormat.CODE_128, 1);

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // An all-zero frame is uniformly dark and holds no code.
        assertFalse(activity.decode(new byte[320 * 240], 320, 240));
        assertFalse(activity.isFinishing());
    }

    private static void assertScan(String text, BarcodeFormat format, int type) throws Exception {
        // A fresh activity is built for each scan, since a successful decode finishes it.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        BitMatrix code = new MultiFormatWriter().encode(text, format, 320, 240);
        // The luminance plane of a preview frame: dark modules 0, light 255.
        byte[] frame = new byte[320 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                // Row-major with width 320; (byte) 255 is -1 in Java but keeps the bit pattern of
                // 255.
                frame[y * 320 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }

        assertTrue(activity.decode(frame, 320, 240));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(text, result.getStringExtra("result_text"));
        // The expected type is 2 for QR_CODE and 1 for CODE_128, as passed in by the caller.
        assertEquals(type, result.getIntExtra("barcode_type", -1));
        assertTrue(activity.isFinishing());
    }
}
