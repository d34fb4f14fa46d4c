/* Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Ctrl.EPSetting): the print settings and the chosen printer, one for the app. */
package com.epson.isv.eprinterdriver.Ctrl;

import com.epson.isv.eprinterdriver.Common.EpsPrinter;

public class EPSetting {

    private static final EPSetting INSTANCE = new EPSetting();

    private EpsPrinter selEpsPrinter;
    private PageAttribute pageAttribute;
    private int printDirection;
    private int paperSource;
    private boolean borderless;
    private boolean duplexPrint;
    private int totalPages;
    private String temporaryImageFilePath;
    /** 0 colour, 1 black and white. */
    private int colorMode;

    public static EPSetting instance() {
        return INSTANCE;
    }

    public void setSelEpsPrinter(EpsPrinter printer) {
        selEpsPrinter = printer;
    }

    EpsPrinter getSelEpsPrinter() {
        return selEpsPrinter;
    }

    public void setSelPageAttri(PageAttribute attribute) {
        pageAttribute = attribute;
    }

    public void setPrintDirection(int direction) {
        printDirection = direction;
    }

    public void setPaperSource(int source) {
        paperSource = source;
    }

    public void setBorderless(boolean borderless) {
        this.borderless = borderless;
    }

    public void setDuplexPrint(boolean duplexPrint) {
        this.duplexPrint = duplexPrint;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTemporaryImageFilePath(String path) {
        temporaryImageFilePath = path;
    }

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }
}
