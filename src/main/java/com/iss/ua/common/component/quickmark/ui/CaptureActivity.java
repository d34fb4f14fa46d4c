/*
 * Scans barcodes from the camera preview. The camera opens in onResume once CAMERA permission is
 * held, and the preview starts when both camera and surface exist, whichever comes second; onPause
 * releases the camera. Each frame goes to one background thread unless another is still decoding,
 * is tried as delivered and then rotated, and a hit is handed to the UI thread, which sets the
 * result and finishes. Cancelling or refusing the permission finishes without setting a result.
 */
package com.iss.ua.common.component.quickmark.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.util.log.Logger;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫描条码/二维码：相机预览的每一帧交给zxing解码，成功后返回RESULT_OK，
 * extra "result_text"为条码内容，"barcode_type"为1（一维条码）或2（二维码）
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_RESULT_TEXT = "result_text";
    public static final String EXTRA_BARCODE_TYPE = "barcode_type";
    /** 一维条码 */
    public static final int TYPE_BARCODE = 1;
    /** 二维码 */
    public static final int TYPE_QR_CODE = 2;
    private static final int REQUEST_CAMERA = 1;
    private static final String TAG = CaptureActivity.class.getSimpleName();

    private SurfaceHolder surfaceHolder;
    /**
     * With camera != null, decides where the preview starts: openCamera starts it if the surface
     * already exists, surfaceCreated if the camera is already open.
     */
    private boolean surfaceReady;
    private Camera camera;
    /**
     * Set up in onCreate, then used only on the decoder thread; with one worker, no two frames
     * share its state.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    /** 一帧正在解码时忽略后来的帧 */
    private volatile boolean decoding;
    /**
     * Stops new frames and a second result once a code has been returned.
     */
    private boolean resultReturned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "ua_quickmark"));
        SurfaceView preview = (SurfaceView) findViewById(ResourceUtils.getViewId(this, "preview_view"));
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
        findViewById(ResourceUtils.getViewId(this, "btn_cancel_scan")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR and these one-dimensional formats are tried; other symbologies are never
        // reported.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128,
                BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so a permission withdrawn while in the background is asked for
        // again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            // An empty results array, as when the request is cancelled, counts as a refusal and
            // closes the scanner.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera here frees it for other apps; onResume opens it again.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        decoder.shutdownNow();
        super.onDestroy();
    }

    private void openCamera() {
        // onResume and the permission result can both reach here; an open camera is reused.
        if (camera != null) {
            return;
        }
        try {
            // Returns null when the device has no back-facing camera and throws when it cannot be
            // opened; both end in the message below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Logger.error(TAG, e, "open camera failed");
        }
        if (camera == null) {
            ((TextView) findViewById(ResourceUtils.getViewId(this, "tv_result")))
                    .setText(ResourceUtils.getStringId(this, "msg_camera_framework_bug"));
            return;
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            // Only the on-screen preview turns to portrait; frame data keeps the sensor's
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException e) {
            Logger.error(TAG, e, "start preview failed");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is removed first so no frame reaches this activity for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // One frame at a time: later frames are dropped, not queued, while a decode runs or after
        // a result.
        if (decoding || resultReturned) {
            return;
        }
        decoding = true;
        // Read here so the worker thread never touches the camera.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                decode(data, size.width, size.height);
                decoding = false;
            }
        });
    }

    /**
     * Decodes one preview frame (YUV, luminance plane first). The frame is tried as it is and then
     * turned a quarter, because the preview is shown upright while the camera delivers it on its
     * side. A code found ends the activity with the result.
     *
     * @return true when a code was found
     */
    boolean decode(byte[] data, int width, int height) {
        Result result = decodeFrame(data, width, height);
        if (result == null) {
            // Only the luminance plane, width times height bytes, is rotated; the chroma bytes
            // after it are not needed.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Quarter turn clockwise: (x, y) moves to row x, column height-1-y of a
                    // height-wide image; with width 4 and height 3, source index 11 (x 3, y 2)
                    // lands at 3*3+3-2-1 = 9.
                    rotated[x * height + height - y - 1] = data[y * width + x];
                }
            }
            result = decodeFrame(rotated, height, width);
        }
        if (result == null) {
            return false;
        }
        final Result found = result;
        // returnResult sets the result and finishes, so it runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                returnResult(found);
            }
        });
        return true;
    }

    private Result decodeFrame(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resets after every attempt, found or not, so no state carries into the next frame.
            reader.reset();
        }
    }

    private void returnResult(Result result) {
        // Several decoded frames can post a result before the first one runs; only the first is
        // returned.
        if (resultReturned) {
            return;
        }
        resultReturned = true;
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_TEXT, result.getText());
        // Any format other than QR_CODE is reported as a one-dimensional barcode.
        data.putExtra(EXTRA_BARCODE_TYPE, result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? TYPE_QR_CODE : TYPE_BARCODE);
        setResult(RESULT_OK, data);
        finish();
    }
}
