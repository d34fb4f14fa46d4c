/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.emulation.pplz): QR code model. */
package com.argox.sdk.barcodeprinter.emulation.pplz;

public enum PPLZQRCodeModel {
    Model_2("2");

    final String code;

    PPLZQRCodeModel(String code) {
        this.code = code;
    }
}
