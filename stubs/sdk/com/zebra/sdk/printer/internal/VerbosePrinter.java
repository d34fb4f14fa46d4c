/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.printer.internal.VerbosePrinter): progress text on standard output when verbose. */
package com.zebra.sdk.printer.internal;

public class VerbosePrinter {

    private final boolean verbose;

    public VerbosePrinter(boolean verbose) {
        this.verbose = verbose;
    }

    public void print(String text) {
        if (verbose) {
            System.out.print(text);
        }
    }

    public void println(String text) {
        if (verbose) {
            System.out.println(text);
        }
    }
}
