/* Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Ctrl.IPrintListener): print job callbacks, on the main thread. */
package com.epson.isv.eprinterdriver.Ctrl;

import com.epson.isv.eprinterdriver.Common.EpsStatus;

public interface IPrintListener {
    void onPrintPause(int jobID, int errorCode, EpsStatus status);

    void onPrintResume();

    void onCleaningTime(int leftTime);

    void onPageFinished(int page, int jobID);

    void onPrintAutoContinue();

    void onPrintBegin();

    void onPrintFinished(int jobReturnCode);
}
