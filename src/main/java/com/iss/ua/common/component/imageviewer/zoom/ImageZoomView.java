/*
 * A pinch-zoom ImageView. onMeasure fits the bitmap recorded by setImageBitmap inside the view and
 * centers it. A touch listener then turns drags into clamped translations and pinches into clamped
 * scaling of drawMatrix, which it pushes with setImageMatrix. Scaling normally comes from
 * ScaleListener through the ScaleGestureDetector, and a manual two-pointer path runs only when no
 * detector exists. Position math reads translateX/translateY from the matrix and bounds them by
 * overflowX/overflowY, which must be refreshed whenever currentScale changes; after release,
 * onDraw continues a decaying fling, and taps become a double-tap zoom toggle or a delayed click
 * sent through ZoomHandler.
 */
package com.iss.ua.common.component.imageviewer.zoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类功能描述：支持pinch zoom的图片查看的ImageView
 */
@SuppressLint("NewApi")
public class ImageZoomView extends ImageView {

    /**
     * MODE_DRAG follows one finger, MODE_ZOOM is set while two pointers pinch, and MODE_NONE
     * follows lifting; isAtMinScale treats only MODE_NONE as idle.
     */
    static final int MODE_NONE = 0;
    static final int MODE_DRAG = 1;
    static final int MODE_ZOOM = 2;
    /**
     * FLING_DECAY scales the initial fling factor and shrinks it once per drawn fling frame;
     * TOUCH_SLOP, in pixels, bounds taps and edge tests, and five times it is the largest span
     * jump the manual pinch path accepts.
     */
    static final float FLING_DECAY = 0.9f;
    static final int TOUCH_SLOP = 10;
    /**
     * A second tap within this many milliseconds of the first is a double tap; it is also the
     * delay before a single tap is reported as a click.
     */
    static final long DOUBLE_TAP_TIMEOUT = 600;
    /**
     * 图片在视图中左右两侧的留白
     */
    float horizontalMargin;
    /**
     * 图片在视图中上下两侧的留白
     */
    float verticalMargin;
    /**
     * 伸缩模式下图片在x方向可移动的范围
     */
    float overflowX;
    /**
     * 伸缩模式下图片在y方向可移动的范围
     */
    float overflowY;
    /**
     * 伸缩模式下可视图片的宽
     */
    float fittedWidth;
    /**
     * 伸缩模式下可视图片的高
     */
    float fittedHeight;
    /**
     * 原始图片的宽
     */
    float bitmapWidth;
    /**
     * 原始图片的高
     */
    float bitmapHeight;
    /**
     * 伸缩模式下的可视区域的宽
     */
    float viewWidth;
    /**
     * 伸缩模式下的可视区域的高
     */
    float viewHeight;
    /**
     * Scratch array of nine values filled by Matrix.getValues; readMatrixValues takes the
     * translation entries from it.
     */
    float[] matrixValues;
    //矩阵对象，控制可视图片展示
    Matrix drawMatrix = new Matrix();
    //手势动作过程中图片的展示
    Matrix savedMatrix = new Matrix();
    //手势动作是拖动还是伸缩模式切换
    int touchMode = MODE_NONE;

    //最后touch点
    PointF lastTouchPoint = new PointF();
    //伸缩动作的中点
    PointF midPoint = new PointF();
    /**
     * Where the gesture's first finger went down; ACTION_UP compares against it to detect a tap,
     * and a double tap zooms about it.
     */
    PointF downPoint = new PointF();

    //当前伸缩比例
    float currentScale = 1.0f;
    //最小伸缩比例（全屏显示）
    float minScale = 1.0f;
    /**
     * Upper zoom limit relative to the fitted size; both pinch paths clamp to it and a double tap
     * at scale 1 jumps straight to it.
     */
    float maxScale = 3.0f;

    /**
     * 上次伸缩之间两触点的之间的宽度
     */
    float lastSpan = 1.0f;
    //图片移动过程中最后一次的位移
    PointF flingVelocity = new PointF(0, 0);
    //惯性滑动系数
    float flingFactor = 0;

    /**
     * Time of the last single tap, reset to 0 after a double tap so a third quick tap starts a new
     * pair.
     */
    long lastTapTime = 0;
    /**
     * Time of the previous drag move, used as the divisor when deriving flingFactor.
     */
    long lastMoveTime = 0;

    /**
     * Matrix translation cached by readMatrixValues; on an axis where the image is larger than the
     * view, moves keep it between minus the overflow and 0.
     */
    float translateX, translateY;
    /**
     * Set on ACTION_UP and cleared by the next down or move; while set, onDraw applies fling
     * steps.
     */
    boolean flinging = false;
    /**
     * Holds whatever setOnClickListener receives, since that override does not call super;
     * ZoomHandler invokes it.
     */
    private View.OnClickListener clickListener;
    private Handler clickHandler = null;
    /**
     * Timer for the pending single click; it is cancelled when a second tap arrives in time.
     */
    private Timer doubleTapTimer;
    /**
     * Only stored by its setter and returned by its getter in this class.
     */
    private boolean zoomToOriginalSize = false;
    /**
     * Edge flags recomputed by updateEdgeFlags after moves and zooms; an edge counts as reached
     * within TOUCH_SLOP pixels.
     */
    public boolean atLeftEdge = false;

    public boolean atTopEdge = false;
    public boolean atRightEdge = false;
    public boolean atBottomEdge = false;
    /**
     * Receives onTouchTap when the delayed single click fires.
     */
    private TouchCallback touchCallback;
    /**
     * Stored by the constructors before init runs, because init builds the ScaleGestureDetector
     * from it.
     */
    private Context context;
    //绑定伸缩监听器
    private Object scaleDetector;

    /**
     * Wires the handler, matrix mode, gesture detector and listeners; both constructors call it
     * only after context is assigned.
     */
    protected void init() {
        clickHandler = new ZoomHandler(this);
        // Placeholder translation; onMeasure replaces it with setScale once a bitmap size is
        // known.
        drawMatrix.setTranslate(1, 1);
        matrixValues = new float[9];
        setImageMatrix(drawMatrix);
        // MATRIX scale type makes ImageView draw the drawable through drawMatrix instead of
        // fitting it itself.
        setScaleType(ScaleType.MATRIX);
        if (Build.VERSION.SDK_INT >= 8) {
            //如果sdk大于等于8，绑定伸缩监听器
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        }
        // This goes to the overridden setOnClickListener, so it becomes clickListener and runs
        // only from ZoomHandler after an unanswered single tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (touchCallback != null) {
                    touchCallback.onTouchTap();
                }
            }

        });

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // create picks the multi-pointer wrapper when the platform allows it, otherwise
                // one limited to pointer 0.
                MotionEventWrapper event2 = MotionEventWrapper.create(event);
                // The detector sees each event first, so ScaleListener has already changed
                // drawMatrix and currentScale before the switch below reads them.
                if (scaleDetector != null) {
                    //将touch处理交给伸缩收拾器处理
                    ((ScaleGestureDetector) scaleDetector).onTouchEvent(event);
                }

                //读取矩阵的平移值
                readMatrixValues();
                //当前触摸点位置
                PointF currentPoint = new PointF(event2.getFirstX(), event2.getFirstY());


                //通过触屏时间的类型分情况处理
                switch (event2.getAction() & MotionEvent.ACTION_MASK) {
                    // A new press stops any fling and anchors both the drag delta and the tap test
                    // at the touch point.
                    case MotionEvent.ACTION_DOWN:
                        //单点触屏操作
                        flinging = false;
                        savedMatrix.set(drawMatrix);
                        lastTouchPoint.set(event2.getFirstX(), event2.getFirstY());
                        downPoint.set(lastTouchPoint);
                        touchMode = MODE_DRAG;
                        break;
                    // A pinch starts only when the fingers are more than 10 pixels apart, which
                    // also keeps later divisions by lastSpan away from tiny values.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        //第二个触点按下，两触点距离足够时进入伸缩模式
                        lastSpan = spacing(event2);
                        if (lastSpan > 10f) {
                            savedMatrix.set(drawMatrix);
                            setMidPoint(midPoint, event2);
                            touchMode = MODE_ZOOM;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        flinging = false;
                        if (touchMode == MODE_DRAG) {
                            float deltaX = currentPoint.x - lastTouchPoint.x;
                            float deltaY = currentPoint.y - lastTouchPoint.y;

                            long currentTime = System.currentTimeMillis();

                            //根据滑动速度计算松手后惯性滑动的系数
                            if (currentTime > lastMoveTime) {
                                // Pixels per millisecond of this move times FLING_DECAY; for
                                // example, 30 pixels in 10 ms gives 3 × 0.9 = 2.7. Moves in the
                                // same millisecond keep the previous factor.
                                flingFactor = (float) distance(currentPoint, lastTouchPoint) / (currentTime - lastMoveTime) * FLING_DECAY;
                            }

                            lastMoveTime = currentTime;

                            moveImage(deltaX, deltaY);

                            // The last delta becomes the fling direction and per-frame base that
                            // onDraw multiplies by flingFactor.
                            flingVelocity.set(deltaX, deltaY);
                            lastTouchPoint.set(currentPoint.x, currentPoint.y);
                        } else if (scaleDetector == null) {
                            if (touchMode == MODE_ZOOM) {
                                float currentSpan = spacing(event2);

                                // Span changes under 10 pixels are ignored and lastSpan is kept,
                                // so small finger jitter accumulates until it crosses the
                                // threshold.
                                if (event.getPointerCount() < 2 || 10 > Math.abs(lastSpan - currentSpan)) {
                                    break;
                                }
                                if (Math.abs(lastSpan - currentSpan) > TOUCH_SLOP * 5) {//两触点距离变化过大被过滤
                                    break;
                                }
                                // Ratio of spans; for example, 200 to 220 pixels gives 1.1. When
                                // clamping, the factor is recomputed so currentScale lands exactly
                                // on the limit: from 2.9, 1.1 would give 3.19, so the factor
                                // becomes 3 / 2.9.
                                float zoomFactor = currentSpan / lastSpan;
                                lastSpan = currentSpan;
                                float scaleBy = currentScale;
                                currentScale *= zoomFactor;

                                if (currentScale > maxScale) {
                                    currentScale = maxScale;
                                    zoomFactor = maxScale / scaleBy;
                                } else if (currentScale < minScale) {
                                    currentScale = minScale;
                                    zoomFactor = minScale / scaleBy;
                                }
                                // Overflow must follow the new scale before the clamping below
                                // uses it.
                                updateOverflow();
                                // While either scaled dimension still fits the view, zooming is
                                // about the view center and shrinking re-centers; otherwise
                                // zooming is about the fingers' midpoint, and shrinking pulls
                                // translation back to between minus the overflow and 0.
                                if (fittedWidth * currentScale<=viewWidth || fittedHeight * currentScale<=viewHeight) {

                                    drawMatrix.postScale(zoomFactor, zoomFactor, viewWidth / 2, viewHeight / 2);

                                    if (zoomFactor < 1.0f) {
                                        readMatrixValues();
                                        if (zoomFactor < 1.0f) {
                                            centerImage();
                                        }
                                    }
                                } else {
                                    PointF midPointScreenCoordinates = getMidPoint(event2);
                                    drawMatrix.postScale(zoomFactor, zoomFactor, midPointScreenCoordinates.x, midPointScreenCoordinates.y);
                                    readMatrixValues();

                                    if (zoomFactor < 1.0f) {
                                        if (translateX < -overflowX) {
                                            drawMatrix.postTranslate(-(translateX + overflowX), 0);
                                        } else if (translateX > 0) {
                                            drawMatrix.postTranslate(-translateX, 0);
                                        }
                                        if (translateY < -overflowY) {
                                            drawMatrix.postTranslate(0, -(translateY + overflowY));
                                        } else if (translateY > 0) {
                                            drawMatrix.postTranslate(0, -translateY);
                                        }

                                    }
                                }
                                updateEdgeFlags();
                            }
                        }
                        break;
                    // Lifting one finger ends the pinch without the remaining finger starting a
                    // drag, and clears the fling factor so the later release does not fling.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = MODE_NONE;
                        flingFactor = 0;
                        savedMatrix.set(drawMatrix);
                        lastSpan = spacing(event2);
                        break;
                    case MotionEvent.ACTION_UP:
                        // From here onDraw keeps moving the image using the last drag delta.
                        flinging = true;
                        touchMode = MODE_NONE;
                        int deltaX = (int) Math.abs(event2.getFirstX() - downPoint.x);
                        int deltaY = (int) Math.abs(event2.getFirstY() - downPoint.y);

                        // A release within TOUCH_SLOP of the down point on both axes counts as a
                        // tap.
                        if (deltaX < TOUCH_SLOP && deltaY < TOUCH_SLOP) {
                            long currentTime = System.currentTimeMillis();

                            if (currentTime - lastTapTime <= DOUBLE_TAP_TIMEOUT) {
                                if (doubleTapTimer != null) {
                                    doubleTapTimer.cancel();
                                }
                                // Double tap toggles: at scale 1 it zooms to maxScale around the
                                // tap point, otherwise back to minScale around the view center;
                                // moveImage(0, 0) then clamps the result into bounds.
                                if (currentScale == 1.0f) {
                                    float zoomFactor = maxScale / currentScale;

                                    drawMatrix.postScale(zoomFactor, zoomFactor, downPoint.x, downPoint.y);
                                    currentScale = maxScale;
                                } else {
                                    drawMatrix.postScale(minScale / currentScale, minScale / currentScale, viewWidth / 2, viewHeight / 2);
                                    currentScale = minScale;
                                }
                                updateOverflow();
                                moveImage(0, 0);
                                lastTapTime = 0;
                            } else {
                                // First tap: remember its time and report a click after
                                // DOUBLE_TAP_TIMEOUT unless a second tap cancels the timer.
                                lastTapTime = currentTime;
                                doubleTapTimer = new Timer();
                                DelayedClickTask clickTask = new DelayedClickTask();
                                clickTask.timer = doubleTapTimer;
                                doubleTapTimer.schedule(clickTask, DOUBLE_TAP_TIMEOUT);
                            }

                            // At the minimum scale a tap re-centers the image.
                            if (currentScale == minScale) {
                                centerImage();
                            }
                        }
                        break;
                }

                // Each event ends by pushing drawMatrix, whichever branch ran.
                setImageMatrix(drawMatrix);
                invalidate();
                // Returning false leaves the event to the view's own touch handling as well.
                return false;
            }
        });
    }

    /**
     * Clickable is set and context stored before init; the two constructors differ only in attrs.
     */
    public ImageZoomView(Context context) {
        super(context);
        super.setClickable(true);
        this.context = context;
        init();
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;
        init();
    }

    private double distance(PointF p1, PointF p2) {
        return Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * Distance between pointers 0 and 1; the single-pointer wrapper throws for index 1, so it
     * needs the multi-pointer wrapper.
     */
    private float spacing(MotionEventWrapper event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Clamps (dx, dy) against the cached translation before applying it. If the scaled width is
     * below the view width, horizontal motion is dropped and only y is clamped; if only the height
     * is smaller, vertical motion is dropped; otherwise each axis stays between minus its overflow
     * and 0. Example: translateX -100 with dx 150 would reach 50, so dx becomes 100 and stops at
     * 0.
     */
    private void moveImage(float dx, float dy) {

        float imageWidth = Math.round(fittedWidth * currentScale);
        float imageHeight = Math.round(fittedHeight * currentScale);

        readMatrixValues();

        if (imageWidth < viewWidth) {
            if (translateY + dy > 0) {
                dy = -translateY;
                dx = 0;
            } else if (translateY + dy < -overflowY) {
                dy = -(translateY + overflowY);
                dx = 0;
            } else {
                dx = 0;
            }
        } else if (imageHeight < viewHeight) {
            if (translateX + dx > 0) {
                dx = -translateX;
                dy = 0;
            } else if (translateX + dx < -overflowX) {
                dx = -(translateX + overflowX);
                dy = 0;
            } else {
                dy = 0;
            }
        } else {
            if (translateX + dx > 0) {
                dx = -translateX;
            } else if (translateX + dx < -overflowX) {
                dx = -(translateX + overflowX);
            }

            if (translateY + dy > 0) {
                dy = -translateY;
            } else if (translateY + dy < -overflowY) {
                dy = -(translateY + overflowY);
            }
        }

        drawMatrix.postTranslate(dx, dy);
        updateEdgeFlags();
    }

    /**
     * Fills the given point with the average of pointers 0 and 1; getMidPoint below returns the
     * same value in a new object.
     */
    private void setMidPoint(PointF point, MotionEventWrapper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private PointF getMidPoint(MotionEventWrapper event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);

        return new PointF(x / 2, y / 2);
    }

    /**
     * Left and top count as reached when the translation is above -TOUCH_SLOP. Right holds when a
     * wide image's right edge is within TOUCH_SLOP of the view's, or when a narrow image does not
     * extend past the view; bottom compares the visible bottom with the scaled height within
     * TOUCH_SLOP.
     */
    private void updateEdgeFlags() {
        readMatrixValues();

        float scaledWidth = Math.round(fittedWidth * currentScale);
        float scaledHeight = Math.round(fittedHeight * currentScale);

        atBottomEdge = false;
        atTopEdge = false;
        atRightEdge = false;
        atLeftEdge = false;

        if (-translateX < TOUCH_SLOP) {
            atLeftEdge = true;
        }
        if (scaledWidth >= viewWidth && ((translateX + scaledWidth) - viewWidth) < TOUCH_SLOP || scaledWidth <= viewWidth && scaledWidth + (-translateX) <= viewWidth) {
            atRightEdge = true;
        }
        if (-translateY < TOUCH_SLOP) {
            atTopEdge = true;
        }
        if (Math.abs((-translateY + viewHeight) - scaledHeight) < TOUCH_SLOP) {
            atBottomEdge = true;
        }
    }

    /**
     * Overflow equals the scaled fitted size minus the view size. Example: view width 1080, fitted
     * width 1080, scale 3 gives 3240 - 1080 = 2160; vertical margins of 420 in a 1920 view at
     * scale 1 give -840, which centerImage turns back into the 420 margin.
     */
    private void updateOverflow() {
        overflowX = ((viewWidth * currentScale) - viewWidth - (horizontalMargin * 2 * currentScale));
        overflowY = ((viewHeight * currentScale) - viewHeight - (verticalMargin * 2 * currentScale));
    }

    /**
     * Refreshes translateX/translateY; run it after any matrix change before using them.
     */
    private void readMatrixValues() {
        drawMatrix.getValues(matrixValues);

        translateX = matrixValues[Matrix.MTRANS_X];
        translateY = matrixValues[Matrix.MTRANS_Y];
    }

    /**
     * Moves translation to minus half the overflow on each axis, which centers the image; shifts
     * under half a pixel are skipped. It uses the cached translation, so readMatrixValues must run
     * first.
     */
    private void centerImage() {
        if (Math.abs(translateX + (overflowX / 2)) > 0.5f) {
            drawMatrix.postTranslate(-(translateX + (overflowX / 2)), 0); // center the image horizontally
        }

        if (Math.abs(translateY + (overflowY / 2)) > 0.5f) {
            drawMatrix.postTranslate(0, -(translateY + (overflowY / 2))); // center the image vertically
        }
    }

    public boolean isZoomToOriginalSize() {
        return zoomToOriginalSize;
    }

    /**
     * Scales back to minScale about the view center, clamps, re-centers, then pushes the matrix
     * and redraws.
     */
    public void resetZoom() {
        readMatrixValues();
        drawMatrix.postScale(minScale / currentScale, minScale / currentScale, viewWidth / 2, viewHeight / 2);
        currentScale = minScale;
        updateOverflow();
        moveImage(0, 0);
        centerImage();
        setImageMatrix(drawMatrix);
        invalidate();
    }

    /**
     * True only when no gesture is active and the scale sits at the minimum.
     */
    public boolean isAtMinScale() {
        return touchMode == MODE_NONE && currentScale == minScale;
    }

    /**
     * Each fling frame moves by the last drag delta times flingFactor, then shrinks the factor by
     * FLING_DECAY; for example, delta 20 with factor 2.7 moves 54, then 20 × 2.43 next frame. A
     * step whose x exceeds the view width or y the view height is not applied, and moving stops
     * once both components are under 0.1 pixel.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (flinging) {
            float xDistance = (flingVelocity.x * flingFactor);
            float yDistance = (flingVelocity.y * flingFactor);

            if (xDistance > viewWidth || yDistance > viewHeight) {
                return;
            }

            flingFactor *= FLING_DECAY;

            if (!(Math.abs(xDistance) < 0.1) || !(Math.abs(yDistance) < 0.1)) {
                moveImage(xDistance, yDistance);
                setImageMatrix(drawMatrix);
            }
        }
    }

    /**
     * Fits the bitmap inside the view keeping its aspect ratio, centers it and resets currentScale
     * to 1, so each measure pass clears any zoom. Example: a 540×540 bitmap in a 1080×1920 view
     * gives scale min(2, 3.56) = 2, horizontal margin 0, vertical margin 420, fitted size
     * 1080×1080.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        viewWidth = MeasureSpec.getSize(widthSpec);
        viewHeight = MeasureSpec.getSize(heightSpec);
        // Nothing to fit until a bitmap is set.
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        drawMatrix.setScale(scale, scale);
        setImageMatrix(drawMatrix);
        currentScale = 1f;
        verticalMargin = viewHeight - (scale * bitmapHeight);
        horizontalMargin = viewWidth - (scale * bitmapWidth);
        verticalMargin = verticalMargin / (float) 2;
        horizontalMargin = horizontalMargin / (float) 2;
        drawMatrix.postTranslate(horizontalMargin, verticalMargin);
        fittedWidth = viewWidth - horizontalMargin * 2;
        fittedHeight = viewHeight - verticalMargin * 2;
        updateOverflow();
        setImageMatrix(drawMatrix);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Only this setter records the size that onMeasure fits. A null bitmap (an unreadable file)
        // shows nothing.
        bitmapWidth = bm == null ? 0 : bm.getWidth();
        bitmapHeight = bm == null ? 0 : bm.getHeight();
    }

    /**
     * Stores the listener instead of registering it with the View, so taps reach it only after the
     * double-tap timeout.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setTouchCallBack(TouchCallback callBack) {
        this.touchCallback = callBack;
    }

    public void setZoomToOriginalSize(boolean zoomToOriginalSize) {
        this.zoomToOriginalSize = zoomToOriginalSize;
    }

    /**
     * Applies each detector step, then clamps currentScale to minScale and maxScale and recomputes
     * overflow as updateOverflow does. While the scaled image still fits the view on either axis,
     * scaling is about the view center and shrinking pulls back one axis; otherwise scaling
     * follows the detector focus and shrinking clamps both axes.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each event is limited to 0.95 to 1.05; example: currentScale 2.9 and raw 1.2 become
            // 1.05, giving 3.045, so currentScale is set to 3 and the factor to 3 / 2.9.
            float scaleFactor = (float) Math.min(Math.max(0.95f, detector.getScaleFactor()), 1.05);
            float originalScale = currentScale;
            currentScale *= scaleFactor;
            if (currentScale > maxScale) {
                currentScale = maxScale;
                scaleFactor = maxScale / originalScale;
            } else if (currentScale < minScale) {
                currentScale = minScale;
                scaleFactor = minScale / originalScale;
            }

            overflowX = ((viewWidth * currentScale) - viewWidth - (horizontalMargin * 2 * currentScale));
            overflowY = ((viewHeight * currentScale) - viewHeight - (verticalMargin * 2 * currentScale));
            if (fittedWidth * currentScale <= viewWidth || fittedHeight * currentScale <= viewHeight) {
                drawMatrix.postScale(scaleFactor, scaleFactor, viewWidth / 2, viewHeight / 2);

                if (scaleFactor < 1) {
                    drawMatrix.getValues(matrixValues);
                    float x = matrixValues[Matrix.MTRANS_X];
                    float y = matrixValues[Matrix.MTRANS_Y];
                    if (scaleFactor < 1) {
                        if (Math.round(fittedWidth * currentScale) < viewWidth) {
                            if (y < -overflowY) {
                                drawMatrix.postTranslate(0, -(y + overflowY));
                            } else if (y > 0) {
                                drawMatrix.postTranslate(0, -y);
                            }
                        } else {
                            if (x < -overflowX) {
                                drawMatrix.postTranslate(-(x + overflowX), 0);
                            } else if (x > 0) {
                                drawMatrix.postTranslate(-x, 0);
                            }
                        }
                    }
                }
            } else {
                drawMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                drawMatrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                if (scaleFactor < 1) {
                    if (x < -overflowX) {
                        drawMatrix.postTranslate(-(x + overflowX), 0);
                    } else if (x > 0) {
                        drawMatrix.postTranslate(-x, 0);
                    }
                    if (y < -overflowY) {
                        drawMatrix.postTranslate(0, -(overflowY + y));
                    } else if (y > 0) {
                        drawMatrix.postTranslate(0, -y);
                    }
                }
            }
            return true;
        }

        /**
         * Marks a pinch so the drag branch in the touch listener stops moving the image.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            touchMode = MODE_ZOOM;
            return true;
        }
    }

    /**
     * Runs on the Timer thread, so it posts to clickHandler, created in init on the thread that
     * built the view, then cancels its own one-shot timer.
     */
    private class DelayedClickTask extends TimerTask {
        Timer timer;

        @Override
        public void run() {
            clickHandler.sendEmptyMessage(0);
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /**
     * Holds the view weakly so a pending message does not keep it alive; on a message it calls
     * performClick and then the stored clickListener if the view still exists.
     */
    static class ZoomHandler extends Handler {
        private final WeakReference<ImageZoomView> viewRef;

        ZoomHandler(ImageZoomView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().performClick();
                if (viewRef.get().clickListener != null) {
                    viewRef.get().clickListener.onClick(viewRef.get());
                }
            }
        }
    }
}
