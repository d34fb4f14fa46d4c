/* Stand-in for the Argox barcode printer SDK (com.argox.sdk.barcodeprinter.util): text encodings. */
package com.argox.sdk.barcodeprinter.util;

import java.io.UnsupportedEncodingException;

public enum Encoding {
    UTF_8("UTF-8");

    private final String charset;

    Encoding(String charset) {
        this.charset = charset;
    }

    public byte[] getBytes(String text) throws UnsupportedEncodingException {
        return text.getBytes(charset);
    }
}
