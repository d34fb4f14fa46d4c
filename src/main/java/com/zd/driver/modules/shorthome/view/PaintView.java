/*
 * A hand-drawing surface. Touch moves build a Path, and when the finger lifts the path is drawn
 * permanently onto an off-screen bitmap. onDraw paints that bitmap and then the stroke still in
 * progress. The bitmap starts at screen width by 40% of screen height, and it only grows when the
 * view gets larger, keeping its old content. clear repaints it white and getCacheBitmap hands it
 * out. init casts the context to Activity, so the view must be created with one.
 */
package com.zd.driver.modules.shorthome.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iss.ua.common.component.selectdatetimeview.wheeltime.ScreenUtils;

public class PaintView extends View {
    private Paint paint;
    private Bitmap cacheBitmap;
    private Path path;
    private Context context;
    private Canvas canvas;
    private float lastX, lastY;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PaintView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // 防抖动
        paint.setDither(true);
        // 设置画笔的粗细程度
        paint.setStrokeWidth(5);
        paint.setFilterBitmap(true);
        path = new Path();
        ScreenUtils activity = new ScreenUtils((Activity) context);
        // Example: a 1080×1920 screen gives a 1080×768 bitmap, with the height truncated to int.
        cacheBitmap = Bitmap.createBitmap(activity.getScreenWidth(), (int) (activity.getScreenHeight() * 0.4), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(cacheBitmap);
        // 将画布清屏
        canvas.drawColor(Color.WHITE);
    }

    /**
     * 清空当前画布
     */
    public void clear() {
        if (canvas != null) {
            // The whole bitmap is painted white, then the pen is set back to black for later
            // strokes.
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            paint.setColor(Color.BLACK);
            canvas.drawColor(Color.WHITE);
            invalidate();
        }
    }

    /**
     * 获取当前的缓存位图
     */
    public Bitmap getCacheBitmap() {
        return cacheBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The committed strokes come first, so the live path is drawn on top of them.
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080×768 bitmap and a new size of 1080×900 give grow true and a 1080×900
        // bitmap. A smaller view keeps the existing bitmap, so nothing is cropped.
        int curW = cacheBitmap != null ? cacheBitmap.getWidth() : 0;
        int curH = cacheBitmap != null ? cacheBitmap.getHeight() : 0;

        boolean grow = curW < w || curH < h;
        if (curW < w)
            curW = w;
        if (curH < h)
            curH = h;
        if (grow) {
            Bitmap newBmp = Bitmap.createBitmap(curW, curH, Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(newBmp);
            newCanvas.drawColor(Color.WHITE);
            if (cacheBitmap != null) {
                // Old strokes are copied to the top-left, and the canvas field is swapped so later
                // strokes land on the new bitmap.
                newCanvas.drawBitmap(cacheBitmap, 0, 0, null);
            }
            cacheBitmap = newBmp;
            canvas = newCanvas;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                path.moveTo(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // quadTo uses the previous point as its control point, which smooths the line
                // between successive move events.
                path.quadTo(lastX, lastY, x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // The stroke is committed to the bitmap and the path is emptied, so onDraw draws
                // only the stroke still in progress from the path.
                canvas.drawPath(path, paint);
                path.reset();
                break;
        }
        // 更新绘图
        invalidate();
        // Returning true claims every gesture, so move and up events keep arriving.
        return true;
    }
}
