/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.emulation.pplz): QR error correction, as its ZPL level. */
package com.argox.sdk.barcodeprinter.emulation.pplz;

public enum PPLZQRCodeErrCorrect {
    Standard("M");

    final String level;

    PPLZQRCodeErrCorrect(String level) {
        this.level = level;
    }
}
