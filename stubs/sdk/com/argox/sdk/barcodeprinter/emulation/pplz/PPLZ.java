/*
 * Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.emulation.pplz.PPLZ):
 * the PPLZ (ZPL) emulation. The utilities queue ZPL: graphics are downloaded with ~DG, fields go
 * into the open label format, setPrintOut closes that format (^LL, ^PQ, ^XZ) and IOUtil.printOut
 * sends everything queued to the connection.
 */
package com.argox.sdk.barcodeprinter.emulation.pplz;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.argox.sdk.barcodeprinter.BarcodePrinterConnectionException;
import com.argox.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.argox.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.argox.sdk.barcodeprinter.connection.PrinterConnection;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class PPLZ {

    private PrinterConnection connection;
    private final ByteArrayOutputStream job = new ByteArrayOutputStream();
    private final ByteArrayOutputStream format = new ByteArrayOutputStream();
    private int labelLength;

    private final SetUtil setUtil = new SetUtil();
    private final GraphicsUtil graphicsUtil = new GraphicsUtil();
    private final BarcodeUtil barcodeUtil = new BarcodeUtil();
    private final TextUtil textUtil = new TextUtil();
    private final IOUtil ioUtil = new IOUtil();

    public void setConnection(PrinterConnection connection) {
        this.connection = connection;
    }

    public SetUtil getSetUtil() {
        return setUtil;
    }

    public GraphicsUtil getGraphicsUtil() {
        return graphicsUtil;
    }

    public BarcodeUtil getBarcodeUtil() {
        return barcodeUtil;
    }

    public TextUtil getTextUtil() {
        return textUtil;
    }

    public IOUtil getIOUtil() {
        return ioUtil;
    }

    private static void put(ByteArrayOutputStream out, String text) {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    private static void check(boolean ok, String what) throws BarcodePrinterIllegalArgumentException {
        if (!ok) {
            throw new BarcodePrinterIllegalArgumentException(what);
        }
    }

    /** A field with UTF-8 data. */
    private void field(int x, int y, String command, byte[] data) {
        put(format, "^FO" + x + "," + y + command + "^FD");
        format.write(data, 0, data.length);
        put(format, "^FS");
    }

    public class SetUtil {
        public void setLabelLength(int length) throws BarcodePrinterIllegalArgumentException {
            check(length > 0, "label length " + length);
            labelLength = length;
        }

        /** Closes the open label format: quantity, pause count, replicates, override. */
        public void setPrintOut(int quantity, int pause, int replicates, boolean override)
                throws BarcodePrinterIllegalArgumentException {
            check(quantity > 0 && pause >= 0 && replicates > 0, "print out " + quantity);
            put(job, "^XA^CI28" + (labelLength > 0 ? "^LL" + labelLength : ""));
            byte[] body = format.toByteArray();
            job.write(body, 0, body.length);
            put(job, "^PQ" + quantity + "," + pause + "," + replicates + "," + (override ? "Y" : "N") + "^XZ");
            format.reset();
        }
    }

    public class GraphicsUtil {
        /** ~DG download: 1 bit a pixel, black where the luminance is below half, as hex. */
        public void storeGraphic(Bitmap bitmap, PPLZStorage storage, String name)
                throws BarcodePrinterIllegalArgumentException {
            check(bitmap != null && !bitmap.isRecycled() && name != null, "graphic");
            int w = bitmap.getWidth(), h = bitmap.getHeight(), bytesPerRow = (w + 7) / 8;
            StringBuilder hex = new StringBuilder();
            for (int y = 0; y < h; y++) {
                for (int bx = 0; bx < bytesPerRow; bx++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        int x = bx * 8 + bit;
                        int c = x < w ? bitmap.getPixel(x, y) : Color.WHITE;
                        int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                        if (Color.alpha(c) > 127 && lum < 128) {
                            b |= 0x80 >> bit;
                        }
                    }
                    hex.append(String.format("%02X", b));
                }
            }
            put(job, "~DG" + storage.device + name.toUpperCase() + ".GRF," + bytesPerRow * h + "," + bytesPerRow + "," + hex);
        }

        public void printStoreGraphic(int x, int y, PPLZStorage storage, String name, int mx, int my)
                throws BarcodePrinterIllegalArgumentException {
            check(name != null && mx > 0 && my > 0, "stored graphic");
            put(format, "^FO" + x + "," + y + "^XG" + storage.device + name.toUpperCase() + ".GRF," + mx + "," + my + "^FS");
        }
    }

    public class BarcodeUtil {
        public void printQRCode(int x, int y, PPLZQRCodeModel model, int magnification, PPLZQRCodeErrCorrect errCorrect,
                                byte[] data, int mask) throws BarcodePrinterIllegalArgumentException {
            check(data != null && magnification >= 1 && magnification <= 10, "QR code");
            byte[] prefix = (errCorrect.level + "A,").getBytes(StandardCharsets.UTF_8);
            byte[] all = new byte[prefix.length + data.length];
            System.arraycopy(prefix, 0, all, 0, prefix.length);
            System.arraycopy(data, 0, all, prefix.length, data.length);
            field(x, y, "^BQN," + model.code + "," + magnification, all);
        }

        /**
         * narrow: module width; ratio: wide to narrow bar ratio in tenths; the five flags are the
         * barcode command's interpretation line, line above, check digit, mode and spare.
         */
        public void printOneDBarcode(int x, int y, PPLZOrient orient, int narrow, int ratio, int height,
                                     PPLZBarCodeType type, int mode, byte[] data, char line, char above,
                                     char check, char c4, char c5) throws BarcodePrinterIllegalArgumentException {
            check(data != null && data.length > 0 && narrow >= 1 && narrow <= 10 && height > 0, "barcode");
            field(x, y, "^BY" + narrow + type.command + orient.code + "," + height + "," + line + "," + above + "," + check, data);
        }
    }

    public class TextUtil {
        public void printText(int x, int y, PPLZOrient orient, PPLZFont font, int height, int width, byte[] data,
                              int mode) throws BarcodePrinterIllegalArgumentException {
            check(data != null && height > 0 && width > 0, "text");
            field(x, y, "^A" + font.code + orient.code + "," + height + "," + width, data);
        }
    }

    public class IOUtil {
        /** Sends the queued labels and clears the queue. */
        public void printOut() throws BarcodePrinterConnectionException, BarcodePrinterGeneralException {
            if (connection == null) {
                throw new BarcodePrinterGeneralException("no connection");
            }
            byte[] data = job.toByteArray();
            job.reset();
            connection.write(data);
        }
    }
}
