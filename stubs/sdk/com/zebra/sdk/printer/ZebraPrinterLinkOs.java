/* Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.printer.ZebraPrinterLinkOs): a printer with the Link-OS interface. */
package com.zebra.sdk.printer;

public interface ZebraPrinterLinkOs extends ZebraPrinter {
}
