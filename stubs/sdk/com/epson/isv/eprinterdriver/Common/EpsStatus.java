/* Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Common.EpsStatus): a paused job's printer status. */
package com.epson.isv.eprinterdriver.Common;

public class EpsStatus {

    private final int errorCode;
    private final boolean jobContinue;

    public EpsStatus(int errorCode, boolean jobContinue) {
        this.errorCode = errorCode;
        this.jobContinue = jobContinue;
    }

    public boolean isJobContinue() {
        return jobContinue;
    }

    @Override
    public String toString() {
        return "printer error " + errorCode;
    }
}
