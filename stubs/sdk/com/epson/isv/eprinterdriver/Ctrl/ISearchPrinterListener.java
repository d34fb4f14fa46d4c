/* Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Ctrl.ISearchPrinterListener): printer search callbacks, on the main thread. */
package com.epson.isv.eprinterdriver.Ctrl;

import com.epson.isv.eprinterdriver.Common.EpsPrinter;

public interface ISearchPrinterListener {
    void onSearchBegin();

    void onSearchFinished(int errorCode);

    void onFindPrinter(EpsPrinter printer);
}
