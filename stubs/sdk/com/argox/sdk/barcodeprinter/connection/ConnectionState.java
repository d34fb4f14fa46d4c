/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter): connection states. */
package com.argox.sdk.barcodeprinter.connection;

public enum ConnectionState {
    Disconnected, Connecting, Connected
}
