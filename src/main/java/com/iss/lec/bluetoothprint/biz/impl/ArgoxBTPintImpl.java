/*
 * Prints to an Argox label printer over Bluetooth through the Argox SDK's PPLZ emulation, as one
 * implementation of AbstractBToothPrint. The constructor builds the BarcodePrinter with its
 * emulation, and connectionDevice attaches a BluetoothConnection made from an Activity context and
 * registers a listener on it. Each print method queues a graphic, QR code, text or barcode command
 * together with label length and print-out settings, and cutPaper calls the IO utility's printOut.
 * The listener writes the connected flag and status text that getIsConnection and getPrintStatus
 * return.
 */
package com.iss.lec.bluetoothprint.biz.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.argox.sdk.barcodeprinter.BarcodePrinter;
import com.argox.sdk.barcodeprinter.BarcodePrinterConnectionException;
import com.argox.sdk.barcodeprinter.BarcodePrinterGeneralException;
import com.argox.sdk.barcodeprinter.BarcodePrinterIllegalArgumentException;
import com.argox.sdk.barcodeprinter.connection.ConnectionState;
import com.argox.sdk.barcodeprinter.connection.IConnectionStateListener;
import com.argox.sdk.barcodeprinter.connection.PrinterConnection;
import com.argox.sdk.barcodeprinter.connection.bluetooth.BluetoothConnection;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZ;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZBarCodeType;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZFont;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZOrient;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZQRCodeErrCorrect;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZQRCodeModel;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZStorage;
import com.argox.sdk.barcodeprinter.util.Encoding;
import com.iss.lec.bluetoothprint.biz.intf.AbstractBToothPrint;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ArgoxBTPintImpl extends AbstractBToothPrint {

    /**
     * Created in the constructor; every print method checks it for null and returns false instead
     * of issuing commands.
     */
    public BarcodePrinter<PrinterConnection, PPLZ> printer = null;

    /**
     * Written only by stateListener, so it stays false and statusStr stays null until the
     * connection reports its first state change.
     */
    private boolean isConnectioned;
    private String statusStr;

    /**
     * A Connected state sets the flag and a status text that includes the connection's toString;
     * any other state clears the flag and keeps just the state name.
     */
    private IConnectionStateListener stateListener = new IConnectionStateListener() {
        @Override
        public void onStateChanged(ConnectionState state) {
            if (state == ConnectionState.Connected) {
                // The listener is registered on the printer's connection, so getConnection()
                // returns that connection when this runs.
                statusStr = "Printer connection is " + state.name() + "Connected: " + printer.getConnection().toString();
                isConnectioned = true;
            } else {
                statusStr = state.name();
                isConnectioned = false;
            }
        }
    };


    public ArgoxBTPintImpl(Context ctx) {
        super(ctx);
        printer = new BarcodePrinter<>();
        printer.setEmulation(new PPLZ());
    }

    /**
     * Needs ctx to be an Activity because BluetoothConnection is built from one; otherwise it
     * returns false without connecting. True only means open() returned, and any exception from
     * open() propagates to the caller.
     */
    @Override
    public boolean connectionDevice(String macAddress) throws BarcodePrinterConnectionException, IOException {
        if (printer != null && ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            printer.setConnection(new BluetoothConnection(activity));
            printer.getConnection().open();
            // Registered after open() returns, so isConnectioned follows only the state changes
            // reported from then on.
            if(printer.getConnection()!=null)
                printer.getConnection().setStateListener(stateListener);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the bitmap in printer DRAM under the name "graphic", prints that stored graphic at
     * (30,30) at scale 1, and sets a 200-dot label length with one copy.
     */
    @Override
    public boolean printBitmap(Bitmap printMap) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException {
        boolean hasPrint=true;
        if (printer != null) {
            //Before invoking this API, please store the graphic in the printer first,
            //otherwise error will occur.
            printer.getEmulation().getSetUtil().setLabelLength(200);
            printer.getEmulation().getGraphicsUtil().storeGraphic(printMap, PPLZStorage.Dram, "graphic");
            printer.getEmulation().getGraphicsUtil().printStoreGraphic(30, 30, PPLZStorage.Dram, "graphic", 1, 1);
            printer.getEmulation().getSetUtil().setPrintOut(1, 0, 1, false);
            if (printMap != null) {
                // The bitmap is recycled once its data has been sent, so the caller cannot draw or
                // reuse it afterwards.
                printMap.recycle();
            }
        }else hasPrint=false;
        return hasPrint;
    }

    /**
     * Sends the text as UTF-8 bytes in a model 2 QR code at (50,50) with standard error
     * correction.
     */
    @Override
    public boolean printQrCode(String qrText) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, UnsupportedEncodingException {
        boolean hasPrint=true;
        if(printer!=null) {
            byte[] b = Encoding.UTF_8.getBytes(qrText);
            //(PPLZQRCodeErrCorrect.Standard is default ; High is enhance)
            printer.getEmulation().getBarcodeUtil().printQRCode(50, 50, PPLZQRCodeModel.Model_2, 3, PPLZQRCodeErrCorrect.Standard, b, 1);
            //The height of the paper where the print stops (unit:dot pitch)
            printer.getEmulation().getSetUtil().setLabelLength(200);
            //(1:Print one set one copy)
            printer.getEmulation().getSetUtil().setPrintOut(1, 0, 1, false);
        }else hasPrint=false;
        return hasPrint;
    }

    @Override
    public boolean printText(String text) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, UnsupportedEncodingException {
        // Starts false and becomes true only after the commands are issued, which gives the same
        // result as the other print methods.
        boolean hasPrint=false;
        if(printer!=null) {
            //(PPLZFont.Font_Zero is default ; Font_One is enhance)
            byte[] b = Encoding.UTF_8.getBytes(text);
            // Places the UTF-8 text at (30,50) in font zero with no rotation, using 30 for both
            // size arguments.
            printer.getEmulation().getTextUtil().printText(30, 50, PPLZOrient.Clockwise_0_Degrees, PPLZFont.Font_Zero, 30, 30, b, 0);
            //The height of the paper where the print stops (unit:dot pitch)
            printer.getEmulation().getSetUtil().setLabelLength(100);
            //(1:Print one set one copy)
            printer.getEmulation().getSetUtil().setPrintOut(1, 0, 1, false);
            hasPrint=true;
        }
        return hasPrint;
    }

    @Override
    public boolean printEmptyText() {
        // This printer has no blank-line command, so the call prints nothing and reports false.
        return false;
    }

    /**
     * Prints a Code 128 barcode at (50,200) with 'Y' as the first flag after the data.
     */
    @Override
    public boolean printBarCode(String barText) throws BarcodePrinterGeneralException, BarcodePrinterIllegalArgumentException, UnsupportedEncodingException {
        boolean hasPrint=true;
        if(printer!=null) {
            byte[] b = Encoding.UTF_8.getBytes(barText);
            //@note:The direction(orient) shall be set by the PPLZOrient.Clockwise_0_Degrees
            printer.getEmulation().getBarcodeUtil().printOneDBarcode(50, 200, PPLZOrient.Clockwise_0_Degrees, 5, 13, 50, PPLZBarCodeType.Code_128, 1, b, 'Y', 'N', 'N', 'N', 'N');
            // The barcode starts at y=200, so this label length is 500 rather than the 200 used
            // for the graphic and QR code.
            printer.getEmulation().getSetUtil().setLabelLength(500);
            //(1:Print one set one copy)
            printer.getEmulation().getSetUtil().setPrintOut(1, 0, 1, false);
        }else hasPrint=false;
        return hasPrint;
    }

    /**
     * Sends the queued commands through printOut. A null printer returns false, and any exception
     * is logged and also returns false.
     */
    @Override
    public boolean cutPaper() {
        try {
            if (printer != null) {
                printer.getEmulation().getIOUtil().printOut();
                return true;
            }
        } catch (Exception ex) {
            Log.e("ArgoxBTPintImpl",null,ex);
            return false;
        }
        return false;
    }

    @Override
    public boolean getIsConnection() {
        return isConnectioned;
    }

    /**
     * Does nothing here, so the Bluetooth connection stays open after this call.
     */
    @Override
    public void disConnection() {
    }

    @Override
    public String getPrintStatus() {
        return statusStr;
    }

}
