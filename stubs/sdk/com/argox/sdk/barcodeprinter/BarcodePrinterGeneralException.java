/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter): its checked exception. */
package com.argox.sdk.barcodeprinter;

public class BarcodePrinterGeneralException extends Exception {
    public BarcodePrinterGeneralException(String message) {
        super(message);
    }
}
