/*
 * Stand-in for iText 5's Document (com.itextpdf.text, AGPL: not used): only the members the app
 * calls, handing the work on to OpenPDF (com.lowagie.text).
 */
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
}
