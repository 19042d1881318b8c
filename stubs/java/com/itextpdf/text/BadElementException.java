/*
 * Stand-in for iText 5's BadElementException (com.itextpdf.text, AGPL: not used): only the members the app
 * calls, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class BadElementException extends DocumentException {

    public BadElementException(Exception cause) {
        super(cause);
    }
}
