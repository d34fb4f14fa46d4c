/*
 * Paints the placeholder onto a new ARGB bitmap of its intrinsic size, using DEFAULT_SIZE for any
 * dimension it does not report, then draws the bar and text over it.
 */
package com.iss.ua.common.component.imagecachev2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

/**
 * 生成加载进度图：占位图下方画进度条，中间写百分比
 */
class ProgressBitmapHelper {

    private static final int DEFAULT_SIZE = 100;

    /**
     * @param placeholder 占位图
     * @param progress    0-100
     */
    static Bitmap createProgressBitmap(Drawable placeholder, int progress) {
        int width = placeholder.getIntrinsicWidth() > 0 ? placeholder.getIntrinsicWidth() : DEFAULT_SIZE;
        int height = placeholder.getIntrinsicHeight() > 0 ? placeholder.getIntrinsicHeight() : DEFAULT_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        placeholder.setBounds(0, 0, width, height);
        placeholder.draw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The bar is a twentieth of the height, never under 2 px: 100 px high gives 5 px.
        int barHeight = Math.max(2, height / 20);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, height - barHeight, width, height, paint);
        paint.setColor(Color.BLUE);
        // Progress is clamped only for the bar: 150 fills it, 40 fills 40 px of a 100 px width,
        // while the text prints the raw value.
        canvas.drawRect(0, height - barHeight, width * Math.max(0, Math.min(progress, 100)) / 100f, height, paint);

        paint.setColor(Color.DKGRAY);
        paint.setTextSize(Math.max(10, height / 6));
        paint.setTextAlign(Paint.Align.CENTER);
        // Offsetting by half of ascent plus descent centres the glyphs on the middle line.
        canvas.drawText(progress + "%", width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }
}
