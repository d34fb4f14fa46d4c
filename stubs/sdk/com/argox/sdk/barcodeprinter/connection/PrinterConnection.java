/*
 * Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.connection): a byte
 * link to the printer that reports its state to one listener. A listener set after open() is told
 * the current state at once.
 */
package com.argox.sdk.barcodeprinter.connection;

import android.content.Intent;

import com.argox.sdk.barcodeprinter.BarcodePrinterConnectionException;

public abstract class PrinterConnection {

    private IConnectionStateListener stateListener;
    private ConnectionState state = ConnectionState.Disconnected;

    public abstract void open() throws BarcodePrinterConnectionException;

    public abstract void close() throws BarcodePrinterConnectionException;

    public abstract void write(byte[] data) throws BarcodePrinterConnectionException;

    public void setStateListener(IConnectionStateListener listener) {
        stateListener = listener;
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    protected void setState(ConnectionState state) {
        this.state = state;
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    public ConnectionState getState() {
        return state;
    }

    /**
     * Results of a device picker the SDK may start; this connection starts none.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
