/* Stand-in for the Epson ePrint driver SDK (com.epson.isv.eprinterdriver.Ctrl.PageAttribute): media size, media type and print quality. */
package com.epson.isv.eprinterdriver.Ctrl;

public class PageAttribute {

    final int mediaSize;
    final int mediaType;
    final int quality;

    public PageAttribute(int mediaSize, int mediaType, int quality) {
        this.mediaSize = mediaSize;
        this.mediaType = mediaType;
        this.quality = quality;
    }
}
