/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.emulation.pplz): 1D barcode type, as its ZPL command. */
package com.argox.sdk.barcodeprinter.emulation.pplz;

public enum PPLZBarCodeType {
    Code_128("^BC");

    final String command;

    PPLZBarCodeType(String command) {
        this.command = command;
    }
}
