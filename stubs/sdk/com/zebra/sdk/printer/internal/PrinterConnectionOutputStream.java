/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.printer.internal.PrinterConnectionOutputStream): writes to a connection; close() leaves it open. */
package com.zebra.sdk.printer.internal;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

import java.io.IOException;
import java.io.OutputStream;

public class PrinterConnectionOutputStream extends OutputStream {

    private final Connection connection;

    public PrinterConnectionOutputStream(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void write(int b) throws IOException {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        byte[] data = new byte[len];
        System.arraycopy(b, off, data, 0, len);
        try {
            connection.write(data);
        } catch (ConnectionException e) {
            throw new IOException(e.getMessage());
        }
    }
}
