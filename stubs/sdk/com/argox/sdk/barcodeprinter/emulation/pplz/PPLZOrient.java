/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.emulation.pplz): orientation, as its ZPL letter. */
package com.argox.sdk.barcodeprinter.emulation.pplz;

public enum PPLZOrient {
    Clockwise_0_Degrees("N");

    final String code;

    PPLZOrient(String code) {
        this.code = code;
    }
}
