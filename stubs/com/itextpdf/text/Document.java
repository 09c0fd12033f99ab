// Stand-in for iText's Document (AGPL, not used): it is OpenPDF's Document.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
}
