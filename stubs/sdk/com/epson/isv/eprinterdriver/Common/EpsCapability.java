/* Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Common.EpsCapability): print capabilities. */
package com.epson.isv.eprinterdriver.Common;

public class EpsCapability {

    private int resolution;

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }
}
