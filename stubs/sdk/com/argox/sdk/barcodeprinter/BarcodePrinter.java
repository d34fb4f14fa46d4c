/*
 * Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.BarcodePrinter): holds
 * a connection and a printer-language emulation and hands the connection to the emulation.
 */
package com.argox.sdk.barcodeprinter;

import com.argox.sdk.barcodeprinter.connection.PrinterConnection;
import com.argox.sdk.barcodeprinter.emulation.pplz.PPLZ;

public class BarcodePrinter<C extends PrinterConnection, E> {

    private C connection;
    private E emulation;

    public void setConnection(C connection) {
        this.connection = connection;
        link();
    }

    public C getConnection() {
        return connection;
    }

    public void setEmulation(E emulation) {
        this.emulation = emulation;
        link();
    }

    public E getEmulation() {
        return emulation;
    }

    private void link() {
        if (emulation instanceof PPLZ) {
            ((PPLZ) emulation).setConnection(connection);
        }
    }
}
