/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.graphics.internal.ZebraImageInternal): an image to print. */
package com.zebra.sdk.graphics.internal;

public interface ZebraImageInternal {
    void scaleImage(int width, int height);

    int getWidth();

    int getHeight();

    /** ARGB pixels of one row. */
    int[] getRow(int y);
}
