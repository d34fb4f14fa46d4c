/*
 * Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.graphics.internal.DitheredImageProvider): the image as 1 bit a pixel, (w+7)/8
 * bytes a row, most significant bit first, 1 = black where the luminance is below half (a plain
 * threshold, no dithering).
 */
package com.zebra.sdk.graphics.internal;

import android.graphics.Color;

import java.io.IOException;
import java.io.OutputStream;

public class DitheredImageProvider {

    public static void getDitheredImage(ZebraImageInternal image, OutputStream out) throws IOException {
        int w = image.getWidth();
        byte[] line = new byte[(w + 7) / 8];
        for (int y = 0; y < image.getHeight(); y++) {
            java.util.Arrays.fill(line, (byte) 0);
            int[] row = image.getRow(y);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) > 127 && lum < 128) {
                    line[x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
            out.write(line);
        }
    }
}
