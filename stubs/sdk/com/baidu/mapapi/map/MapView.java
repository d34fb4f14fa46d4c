package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's MapView. There are no map tiles: it draws its map's overlays
 * (lines, markers) and the device position on a plain background, projected around the map's
 * centre at its zoom level (at zoom z one degree is 256 * 2^z / 360 dp wide). It pans by dragging
 * and zooms by pinching when the map's UiSettings allow it.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX, lastY;
    private boolean scaleBarShown;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SDKInitializer.checkInitialized();
        setWillNotDraw(false);
        setBackgroundColor(0xFFEFEBE2);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float zoom = map.status.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2));
                map.status = new MapStatus.Builder().target(center()).zoom(Math.max(3, Math.min(21, zoom))).build();
                invalidate();
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Draws a scale bar of 1 km when shown */
    public void showScaleControl(boolean show) {
        scaleBarShown = show;
        invalidate();
    }

    /** The plain view has no zoom buttons: pinching zooms */
    public void showZoomControls(boolean show) {
    }

    /**
     * This and onPause are empty here, while the SDK's MapView resumes and pauses its map
     * rendering in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Only removes the overlays, where the SDK's onDestroy releases the whole map view.
     */
    public void onDestroy() {
        map.clear();
    }

    /** Nothing to keep: the activity sets the map up again */
    public void onSaveInstanceState(Bundle outState) {
    }

    private LatLng center() {
        if (map.status.target != null) {
            return map.status.target;
        }
        return map.myLocation == null ? null : new LatLng(map.myLocation.latitude, map.myLocation.longitude);
    }

    /** dp per degree of longitude at the current zoom, in pixels */
    private float scale() {
        return (float) (256 * Math.pow(2, map.status.zoom) / 360) * getResources().getDisplayMetrics().density;
    }

    private float x(LatLng c, double longitude) {
        return getWidth() / 2f + (float) (longitude - c.longitude) * scale();
    }

    private float y(LatLng c, double latitude) {
        return getHeight() / 2f - (float) ((latitude - c.latitude) / Math.cos(Math.toRadians(c.latitude))) * scale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng c = center();
        if (c == null) {
            return;
        }
        for (Overlay overlay : map.overlays) {
            paint.setColor(overlay.color);
            LatLng first = overlay.points.get(0);
            for (int i = 1; i < overlay.points.size(); i++) {
                LatLng from = overlay.points.get(i - 1), to = overlay.points.get(i);
                canvas.drawLine(x(c, from.longitude), y(c, from.latitude), x(c, to.longitude), y(c, to.latitude), paint);
            }
            if (overlay.points.size() == 1) {
                drawMarker(canvas, overlay.icon, x(c, first.longitude), y(c, first.latitude), overlay.color);
            }
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            float px = x(c, map.myLocation.longitude), py = y(c, map.myLocation.latitude);
            MyLocationConfiguration conf = map.myLocationConfiguration;
            // The fix's accuracy is never drawn, where the SDK rings the position with an accuracy
            // circle.
            drawMarker(canvas, conf == null ? null : conf.marker, px, py, Color.BLUE);
            if (conf != null && conf.enableDirection) {
                double angle = Math.toRadians(map.myLocation.direction);
                paint.setColor(Color.BLUE);
                // The SDK turns the position icon to the bearing; here a 40 px line points that
                // way instead.
                canvas.drawLine(px, py, px + 40 * (float) Math.sin(angle), py - 40 * (float) Math.cos(angle), paint);
            }
        }
        if (scaleBarShown) {
            paint.setColor(Color.DKGRAY);
            float km = (float) (scale() / 111.32 / Math.cos(Math.toRadians(c.latitude)));
            // Fixed at 1 km, where the SDK's scale control picks a length that suits the zoom.
            canvas.drawLine(20, getHeight() - 20, 20 + km, getHeight() - 20, paint);
        }
    }

    private void drawMarker(Canvas canvas, BitmapDescriptor icon, float px, float py, int color) {
        Drawable d = icon == null ? null : getContext().getResources().getDrawable(icon.resourceId, null);
        if (d == null) {
            paint.setColor(color);
            canvas.drawCircle(px, py, paint.getStrokeWidth() * 2, paint);
            return;
        }
        int w = Math.max(d.getIntrinsicWidth(), 24), h = Math.max(d.getIntrinsicHeight(), 24);
        d.setBounds((int) px - w / 2, (int) py - h, (int) px + w / 2, (int) py);
        d.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UiSettings ui = map.getUiSettings();
        if (ui.zoomGesturesEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        LatLng c = center();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && ui.scrollGesturesEnabled && c != null
                && !scaleDetector.isInProgress()) {
            double lng = c.longitude - (event.getX() - lastX) / scale();
            double lat = c.latitude + (event.getY() - lastY) / scale() * Math.cos(Math.toRadians(c.latitude));
            map.status = new MapStatus.Builder().target(new LatLng(lat, lng)).zoom(map.status.zoom).build();
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
