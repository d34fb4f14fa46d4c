/*
 * Prints to a Zebra printer over an insecure Bluetooth connection by building ZPL text itself. To
 * make a label, call printEmptyText to start a buffer with the header, then printText and
 * printBarCode to append fields stacked down the label, then cutPaper to append the foot code and
 * write the buffer. printBitmap writes its own graphic field straight to the connection, dithering
 * the image into compressed monochrome data, and then sends the end code. connectionDevice has to
 * succeed first, because all writes and status queries go through printerConnection and printer.
 */
package com.iss.lec.bluetoothprint.biz.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import com.argox.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.argox.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.iss.lec.bluetoothprint.R;
import com.iss.lec.bluetoothprint.biz.entity.GoodsPrintTemp;
import com.iss.lec.bluetoothprint.biz.intf.AbstractBToothPrint;
import com.zebra.sdk.comm.BluetoothConnectionInsecure;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.CompressedBitmapOutputStreamZpl;
import com.zebra.sdk.graphics.internal.DitheredImageProvider;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;
import com.zebra.sdk.graphics.internal.ZebraImageInternal;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;
import com.zebra.sdk.printer.internal.PrinterConnectionOutputStream;
import com.zebra.sdk.util.internal.ZPLUtilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class BangMaBTPintImpl extends AbstractBToothPrint {
    /**
     * Every bitmap is scaled to 450 by 60 dots before it is sent.
     */
    public static final int BANG_MA_PRINT_IMAGE_WIDTH = 450;
    public static final int BANG_MA_PRINT_IMAGE_HEIGHT = 60;
    private static final int BANG_MA_CODE_BAR_HEIGHT = 50;
    private static final int BANG_MA_FONT_SIZE = 23;
    /**
     * ^XA opens a ZPL format, ^CW1 maps font 1 to the TrueType file E:HANS.ttf, and ^CI28 switches
     * the character encoding to UTF-8 so the text can carry Chinese characters.
     */
    private static final String PRINT_HEADER = "^XA^CW1,E:HANS.ttf^FS^CI28";
    /**
     * Sets the character encoding back to the default; cutPaper appends it at the end of the text
     * buffer.
     */
    private static final String PRINT_FOOT_CODE = "^CI0";
    private static final String PRINT_END_CODE = "^XZ";
    /**
     * The field origin, followed by an ASCII ^GFA graphic header: total bytes, byte count and
     * bytes per row, with the image data written straight after it.
     */
    private static final String PRINT_IMG_TEMP = "^FO%d,%d^GFA,%d,%d,%d,";
    /**
     * The text is placed with font 1, the TrueType font mapped by PRINT_HEADER, in normal
     * orientation at the given height and width.
     */
    private static final String PRINT_TEXT_TEMP = "^FO%d,%d^A1N,%d,%d^FD%s^FS";
    /**
     * A Code 128 barcode in normal orientation at the given height, with 'Y' as the first flag
     * after the height.
     */
    private static final String PRINT_BAR_CODE = "^FO%d,%d^BCN,%d,Y,N,N^FD%s^FS";
    private static final int BAR_CODE_IMG_START_X = 50;
    private static final int BAR_CODE_IMG_START_Y = 20;
    private static final String TAG = BangMaBTPintImpl.class.getSimpleName();
    /**
     * Counts text lines within the current label; printEmptyText and cutPaper reset it to 1.
     */
    private int printLineIndex = 1;
    private ZebraPrinter printer;
    private Connection printerConnection;
    private StringBuffer printContent;

    public BangMaBTPintImpl(Context ctx) {
        super(ctx);
        printLineIndex = 1;
    }

    private int getPrintY() {
        return (printLineIndex - 1) * BANG_MA_FONT_SIZE + 100;
    }

    /**
     * Returns true only when the connection is open and the factory has identified the printer. A
     * failed open closes the connection, and a failed lookup leaves printer null, so the final
     * check covers both cases.
     */
    @Override
    public boolean connectionDevice(String macAddress) throws ConnectionException {

        try {
            // Cleared first so that any failure below leaves printer null and makes the method
            // return false.
            printer = null;
            printerConnection = new BluetoothConnectionInsecure(macAddress);
            Looper.prepare();
            printerConnection.open();
        } catch (ConnectionException e) {
            disConnection();
        }

        if(printerConnection.isConnected()){
            try{
                // Works out the printer's command language over the open connection and can fail
                // with either of the two exceptions caught below.
                printer = ZebraPrinterFactory.getInstance(printerConnection);
            }catch (ConnectionException e){
                printer=null;
                disConnection();
            } catch (ZebraPrinterLanguageUnknownException e) {
                printer=null;
                disConnection();
            }
        }

        if(printer==null){
            disConnection();
            return false;
        }else{
            return true;
        }
    }


    /**
     * Worked example with the 450x60 scale: bytesPerRow = (450+7)/8 = 57 and totalBytes = 60*57 =
     * 3420, so the header reads ^FO50,20^GFA,3420,3420,57, and is followed by the image data.
     */
    @Override
    public boolean printBitmap(Bitmap printMap) throws ConnectionException {
        boolean hasPrint=true;
        if(printerConnection!=null) {
            ZebraImageInternal zebraImage = new ZebraImageAndroid(printMap);
            zebraImage.scaleImage(BANG_MA_PRINT_IMAGE_WIDTH, BANG_MA_PRINT_IMAGE_HEIGHT);

            int bytesPerRow = (zebraImage.getWidth() + 7) / 8;
            int totalBytes = zebraImage.getHeight() * bytesPerRow;

            String decorateString = String.format(PRINT_IMG_TEMP, BAR_CODE_IMG_START_X, BAR_CODE_IMG_START_Y,
                    totalBytes, totalBytes, bytesPerRow);
            decorateString = ZPLUtilities.replaceAllWithInternalCharacters(decorateString);

            printerConnection.write(decorateString.getBytes());

            CompressedBitmapOutputStreamZpl cbos = null;
            PrinterConnectionOutputStream pcos = null;

            // Stream to convert the ZebraImageAndroid object into monochrome data
            pcos = new PrinterConnectionOutputStream(printerConnection);
            cbos = new CompressedBitmapOutputStreamZpl(pcos);

            try {
                DitheredImageProvider.getDitheredImage(zebraImage, cbos);
                // Closing the compressed stream before the connection stream flushes all image
                // data to the connection before the end code is written after it.
                cbos.close();
                pcos.close();
            } catch (IOException e) {
                // I/O failures while streaming are rethrown as ConnectionException, so callers
                // handle a single exception type.
                throw new ConnectionException(e.getMessage());
            }
            decorateString = ZPLUtilities.decorateWithFormatPrefix(PRINT_END_CODE);
            printerConnection.write(decorateString.getBytes());
        }else hasPrint=false;
        return hasPrint;
    }

    @Override
    public boolean printQrCode(String qrText) {
        return false;
    }

    /**
     * Needs printEmptyText first and returns false while no buffer exists. Each call advances
     * printLineIndex, so the next field lands 23 dots lower.
     */
    @Override
    public boolean printText(String text) {

        boolean hasPrint = true;
        if (printContent != null) {
            String decorateString = String.format(PRINT_TEXT_TEMP, 50, getPrintY(), BANG_MA_FONT_SIZE, BANG_MA_FONT_SIZE, text);
            printContent.append(decorateString);
            printLineIndex = printLineIndex + 1;
        } else hasPrint = false;
        return hasPrint;
    }

    @Override
    public boolean printEmptyText() {
        // Discards any buffer that has not been sent and starts a new format with the header.
        printLineIndex = 1;
        printContent = new StringBuffer();
        printContent.append(PRINT_HEADER);
        return true;
    }

    /**
     * The text fields are written by the base class's doPrintTextInfos, and cutPaper sends them
     * without ^XZ. printBitmap runs last because its end code closes the format that PRINT_HEADER
     * opened.
     */
    @Override
    public boolean printGoodsSign(GoodsPrintTemp goodsPrintTemp, boolean isShistSku) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, ConnectionException, UnsupportedEncodingException {
        boolean printed = doPrintTextInfos(goodsPrintTemp, isShistSku);
        // The &= operator does not short-circuit, so cutPaper and printBitmap still run after an
        // earlier step returns false.
        printed &= cutPaper();
        printed &= printBitmap(goodsPrintTemp.printLogo);
        return printed;
    }

    /**
     * Does not advance printLineIndex, so the next printText gets the same y as this barcode.
     */
    @Override
    public boolean printBarCode(String barText) {

        boolean hasPrint = true;
        if (printContent != null) {
            String separateString = String.format(PRINT_BAR_CODE, 50, getPrintY(), BANG_MA_CODE_BAR_HEIGHT, barText);
            printContent.append(separateString);
        } else hasPrint = false;
        return hasPrint;
    }

    /**
     * Appends the foot code and writes the whole buffer. The buffer is not cleared here; only
     * printEmptyText replaces it. A write failure closes the connection and is rethrown, and the
     * line index is reset whichever way the write ends.
     */
    @Override
    public boolean cutPaper() throws ConnectionException {
        boolean hasPrint = true;
        if (printerConnection != null && printContent != null) {
            try {
                printContent.append(PRINT_FOOT_CODE);
                printerConnection.write(printContent.toString().getBytes());
                printLineIndex = 1;
            } catch (ConnectionException ex) {
                Log.e(TAG, "cutPaper error:"+ex.getMessage());
                ex.printStackTrace();
                disConnection();
                throw ex;
            }finally {
                printLineIndex = 1;
            }
        } else hasPrint = false;
        return hasPrint;
    }

    @Override
    public boolean getIsConnection() {
        return printerConnection != null ? printerConnection.isConnected() : false;
    }

    /**
     * Closes the connection but leaves both fields set. A close failure is logged and rethrown to
     * the caller.
     */
    @Override
    public void disConnection() throws ConnectionException {
        try {
            if (printerConnection != null) {
                printerConnection.close();
            }
        } catch (ConnectionException e) {
            Log.e(TAG, "disConnection()，打印异常" + e.getMessage());
            throw e;
        }
    }

    /**
     * Returns the "connect a device" string unless the connection is open and the printer reports
     * that it is ready to print. The Link-OS status is used when the factory can wrap the printer,
     * and the plain printer's status otherwise.
     */
    @Override
    public String getPrintStatus() throws ConnectionException {
        String statusStr = ctx.getString(R.string.str_print_to_connect_one_device);
        if (printerConnection != null && printerConnection.isConnected()) {

            ZebraPrinterLinkOs linkosPrinter = ZebraPrinterFactory.createLinkOsPrinter(printer);

            PrinterStatus printerStatus = (linkosPrinter != null) ? linkosPrinter.getCurrentStatus() : printer.getCurrentStatus();

            if (printerStatus != null && printerStatus.isReadyToPrint) {
                statusStr = ctx.getString(R.string.str_print_connection_complete);
            }
        }
        return statusStr;
    }
}
