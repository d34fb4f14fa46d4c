/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter): its checked exception. */
package com.argox.sdk.barcodeprinter;

public class BarcodePrinterIllegalArgumentException extends Exception {
    public BarcodePrinterIllegalArgumentException(String message) {
        super(message);
    }
}
