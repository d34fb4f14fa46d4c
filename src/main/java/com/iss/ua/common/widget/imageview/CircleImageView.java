/*
 * Draws the view's drawable cropped to a centered circle through a scaled bitmap shader, with an
 * optional stroked ring around it; non-bitmap drawables are first rendered to a bitmap at their
 * intrinsic size, and without a bitmap the plain ImageView drawing is used.
 */
package com.iss.ua.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iss.ua.R;

/**
 * 圆形图片：图片按中心裁成圆形显示，可带边框（属性borderWidth、borderColor）
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // Width defaults to 0, which draws no ring, and color to white.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_borderWidth, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_borderColor, Color.WHITE));
        a.recycle();
        // init runs after the attributes are read so the stroke takes the width just loaded.
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = toBitmap(getDrawable());
        if (bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The border is taken off half the shorter side; a 200×100 view with border 4 gives center
        // (100, 50) and radius 46.
        float radius = Math.min(cx, cy) - borderWidth;
        // 按中心裁剪：短边缩放到圆的直径
        float scale = radius * 2 / Math.min(bitmap.getWidth(), bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        // Centers the scaled bitmap: a 400×300 bitmap scaled by 92/300 is about 123×92, so it
        // shifts about 39 in x and 4 in y.
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, bitmapPaint);
        if (borderWidth > 0) {
            // A stroke is centered on its path, so radius plus half the width puts the ring just
            // outside the image, here spanning 46 to 50.
            canvas.drawCircle(cx, cy, radius + borderWidth / 2f, borderPaint);
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as plain colors, cannot be rasterized here and
        // fall back to normal drawing.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
