/* Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Common.EpsPrinter): a printer found on the network. */
package com.epson.isv.eprinterdriver.Common;

import java.io.Serializable;

public class EpsPrinter implements Serializable {

    private final String modelName;
    private final String location;
    private final String macAddress;

    public EpsPrinter(String modelName, String location, String macAddress) {
        this.modelName = modelName;
        this.location = location;
        this.macAddress = macAddress;
    }

    public String getModelName() {
        return modelName;
    }

    /** The printer's network address. */
    public String getLocation() {
        return location;
    }

    public String getMacAddress() {
        return macAddress;
    }
}
