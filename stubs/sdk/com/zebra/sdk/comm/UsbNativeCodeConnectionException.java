/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.comm.UsbNativeCodeConnectionException): no USB driver library. */
package com.zebra.sdk.comm;

public class UsbNativeCodeConnectionException extends ConnectionException {
    public UsbNativeCodeConnectionException(String message) {
        super(message);
    }
}
