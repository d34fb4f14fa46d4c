/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.graphics.internal.CompressedBitmapOutputStreamZpl): image bytes as the ASCII hex that ^GFA takes, uncompressed. */
package com.zebra.sdk.graphics.internal;

import java.io.IOException;
import java.io.OutputStream;

public class CompressedBitmapOutputStreamZpl extends OutputStream {

    private static final byte[] HEX = "0123456789ABCDEF".getBytes();
    private final OutputStream out;

    public CompressedBitmapOutputStreamZpl(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] hex = new byte[len * 2];
        for (int i = 0; i < len; i++) {
            hex[2 * i] = HEX[(b[off + i] >> 4) & 0xF];
            hex[2 * i + 1] = HEX[b[off + i] & 0xF];
        }
        out.write(hex);
    }

    @Override
    public void close() throws IOException {
        out.flush();
    }
}
