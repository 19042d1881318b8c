/*
 * Stand-in for iText 5's Element (com.itextpdf.text, AGPL: not used): only the members the app
 * calls, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public interface Element extends com.lowagie.text.Element {
}
