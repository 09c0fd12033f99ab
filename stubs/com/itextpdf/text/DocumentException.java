// Stand-in for iText's checked DocumentException (AGPL, not used): carries OpenPDF's failures.
package com.itextpdf.text;

public class DocumentException extends Exception {

    public DocumentException(Exception cause) {
        super(cause);
    }
}
