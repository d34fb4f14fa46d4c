/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.emulation.pplz): graphic storage, as its ZPL device letter. */
package com.argox.sdk.barcodeprinter.emulation.pplz;

public enum PPLZStorage {
    Dram("R:");

    final String device;

    PPLZStorage(String device) {
        this.device = device;
    }
}
