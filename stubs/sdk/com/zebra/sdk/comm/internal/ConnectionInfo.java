/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.comm.internal.ConnectionInfo): the connection string handed to each connection type. */
package com.zebra.sdk.comm.internal;

import com.zebra.sdk.comm.ConnectionException;

public class ConnectionInfo {

    public ConnectionInfo(String data) throws ConnectionException {
        if (data == null) {
            throw new ConnectionException("no connection string");
        }
    }
}
