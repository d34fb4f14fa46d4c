/*
 * Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Ctrl.EPrintManager), one
 * for the app. No native library is loaded and no network is searched:
 * - findPrinter reports the printers listed in the system property "epson.printers", entries
 *   "model,address,mac" separated by ";" (none when it is unset), as found at once, and the search
 *   finishes when its timeout has passed or it is cancelled;
 * - startPrint "prints" the page image on the chosen printer by copying it into the folder named
 *   by the system property "epson.output.dir" (default: the app's files folder + "/eprint") as
 *   "<address>_<job>.jpg".
 * Listeners are called on the main thread, after the call that started the search or job returns.
 */
package com.epson.isv.eprinterdriver.Ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.epson.isv.eprinterdriver.Common.EpsPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EPrintManager {

    public enum EPRINT_FILETYPE {
        JPEG
    }

    public static final String PRINTERS_PROPERTY = "epson.printers";
    public static final String OUTPUT_DIR_PROPERTY = "epson.output.dir";

    private static final int PRINT_SUCCESS = 131073;
    private static final int PRINT_PRINTER_ERROR = 131074;
    private static final int ERR_NO_PRINTER = -1;

    private static final EPrintManager INSTANCE = new EPrintManager();

    private final List<ISearchPrinterListener> searchListeners = new CopyOnWriteArrayList<>();
    private final List<IPrintListener> printListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private int jobId;
    private boolean searching;

    public static EPrintManager instance() {
        return INSTANCE;
    }

    /**
     * The real SDK loads its driver library here; the stand-in only keeps the context.
     */
    public void initEscprLib(Context context, String libPath, String libName) {
        this.context = context.getApplicationContext();
    }

    public void addSearchListener(ISearchPrinterListener listener) {
        searchListeners.add(listener);
    }

    public void addPrintListener(IPrintListener listener) {
        printListeners.add(listener);
    }

    public void removeSearchListener(ISearchPrinterListener listener) {
        searchListeners.remove(listener);
    }

    public void removePrintListener(IPrintListener listener) {
        printListeners.remove(listener);
    }

    public void findPrinter(int timeoutSeconds) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ISearchPrinterListener l : searchListeners) {
                    l.onSearchBegin();
                }
                String list = System.getProperty(PRINTERS_PROPERTY, "");
                for (String entry : list.split(";")) {
                    String[] f = entry.split(",");
                    if (f.length == 3) {
                        EpsPrinter printer = new EpsPrinter(f[0].trim(), f[1].trim(), f[2].trim());
                        for (ISearchPrinterListener l : searchListeners) {
                            l.onFindPrinter(printer);
                        }
                    }
                }
            }
        });
        searching = true;
        mainHandler.postDelayed(searchFinished, timeoutSeconds * 1000L);
    }

    private final Runnable searchFinished = new Runnable() {
        @Override
        public void run() {
            searching = false;
            for (ISearchPrinterListener l : searchListeners) {
                l.onSearchFinished(0);
            }
        }
    };

    /**
     * Ends the search now.
     */
    public void cancelFindPrinter() {
        if (searching) {
            mainHandler.removeCallbacks(searchFinished);
            mainHandler.post(searchFinished);
        }
    }

    /**
     * Returns 0 when the job was taken, ERR_NO_PRINTER when no printer is chosen. The outcome
     * reaches the print listeners.
     */
    public int startPrint(String path, EPRINT_FILETYPE type) {
        EpsPrinter printer = EPSetting.instance().getSelEpsPrinter();
        if (printer == null) {
            return ERR_NO_PRINTER;
        }
        final int job = ++jobId;
        String dir = System.getProperty(OUTPUT_DIR_PROPERTY);
        File out = new File(dir != null ? new File(dir) : new File(context.getFilesDir(), "eprint"),
                printer.getLocation().replaceAll("[^A-Za-z0-9.-]", "_") + "_" + job + ".jpg");
        int result = PRINT_SUCCESS;
        try {
            copy(new File(path), out);
        } catch (IOException e) {
            result = PRINT_PRINTER_ERROR;
        }
        final int jobResult = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IPrintListener l : printListeners) {
                    l.onPrintBegin();
                    if (jobResult == PRINT_SUCCESS) {
                        l.onPageFinished(1, job);
                    }
                    l.onPrintFinished(jobResult);
                }
            }
        });
        return 0;
    }

    private static void copy(File from, File to) throws IOException {
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Jobs finish at once and never pause, so there is nothing to cancel or continue.
     */
    public void cancelPrint() {
    }

    public void continuePrint() {
    }
}
