/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.graphics.internal.ZebraImageAndroid): an Android bitmap to print. */
package com.zebra.sdk.graphics.internal;

import android.graphics.Bitmap;

public class ZebraImageAndroid implements ZebraImageInternal {

    private Bitmap bitmap;

    public ZebraImageAndroid(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void scaleImage(int width, int height) {
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public int[] getRow(int y) {
        int[] row = new int[bitmap.getWidth()];
        bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
        return row;
    }
}
