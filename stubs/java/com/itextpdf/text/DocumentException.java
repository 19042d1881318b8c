/*
 * Stand-in for iText 5's DocumentException (com.itextpdf.text, AGPL: not used): only the members the app
 * calls, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class DocumentException extends com.lowagie.text.DocumentException {

    public DocumentException() {
    }

    public DocumentException(Exception cause) {
        super(cause);
    }
}
