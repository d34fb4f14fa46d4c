/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter): connection state callback. */
package com.argox.sdk.barcodeprinter.connection;

public interface IConnectionStateListener {
    void onStateChanged(ConnectionState state);
}
