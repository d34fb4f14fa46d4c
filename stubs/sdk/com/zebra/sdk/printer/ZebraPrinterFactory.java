/*
 * Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.printer.ZebraPrinterFactory): a ZPL printer on an open connection. The
 * stand-in asks the printer nothing: it counts as ready to print while its connection is open, and
 * it has no Link-OS interface.
 */
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

public class ZebraPrinterFactory {

    public static ZebraPrinter getInstance(final Connection connection)
            throws ConnectionException, ZebraPrinterLanguageUnknownException {
        if (connection == null || !connection.isConnected()) {
            throw new ConnectionException("The connection is not open");
        }
        return new ZebraPrinter() {
            @Override
            public PrinterStatus getCurrentStatus() {
                return new PrinterStatus(connection.isConnected());
            }
        };
    }

    public static ZebraPrinterLinkOs createLinkOsPrinter(ZebraPrinter printer) {
        return printer instanceof ZebraPrinterLinkOs ? (ZebraPrinterLinkOs) printer : null;
    }
}
