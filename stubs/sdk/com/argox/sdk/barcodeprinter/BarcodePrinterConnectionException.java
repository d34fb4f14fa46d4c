/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter): its checked exception. */
package com.argox.sdk.barcodeprinter;

public class BarcodePrinterConnectionException extends Exception {
    public BarcodePrinterConnectionException(String message) {
        super(message);
    }
}
