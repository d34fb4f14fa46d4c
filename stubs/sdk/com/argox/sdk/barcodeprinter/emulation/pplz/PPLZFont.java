/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.emulation.pplz): font, as its ZPL font name. */
package com.argox.sdk.barcodeprinter.emulation.pplz;

public enum PPLZFont {
    Font_Zero("0");

    final String code;

    PPLZFont(String code) {
        this.code = code;
    }
}
