/*
 * Stand-in for iText 5's Document (com.itextpdf.text, AGPL: not used): only the members the app
 * calls, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {

    /**
     * Adds the element; OpenPDF's failures reach the caller as this package's DocumentException.
     */
    @Override
    public boolean add(com.lowagie.text.Element element) {
        try {
            return super.add(element);
        } catch (DocumentException e) {
            throw e;
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
