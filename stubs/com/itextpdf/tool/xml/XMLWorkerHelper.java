// Stand-in for iText's XMLWorkerHelper (AGPL, not used): lays out HTML styled by CSS with OpenPDF's HTMLWorker.
package com.itextpdf.tool.xml;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class XMLWorkerHelper {

    private static final XMLWorkerHelper INSTANCE = new XMLWorkerHelper();

    public static XMLWorkerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the page to the open document. The CSS (may be null) gives tag rules ("p { ... }") and
     * class rules (".x { ... }"); each selector of a group gets the rule's declarations.
     */
    public void parseXHtml(PdfWriter writer, Document document, InputStream html, InputStream css,
                           Charset charset) throws IOException {
        StyleSheet styles = new StyleSheet();
        if (css != null) {
            String text = read(css, charset).replaceAll("(?s)/\\*.*?\\*/", "");
            for (String rule : text.split("}")) {
                int brace = rule.indexOf('{');
                if (brace < 0) {
                    continue;
                }
                Map<String, String> declarations = new HashMap<>();
                for (String declaration : rule.substring(brace + 1).split(";")) {
                    int colon = declaration.indexOf(':');
                    if (colon > 0) {
                        declarations.put(declaration.substring(0, colon).trim().toLowerCase(),
                                declaration.substring(colon + 1).trim());
                    }
                }
                for (String selector : rule.substring(0, brace).split(",")) {
                    selector = selector.trim();
                    if (selector.matches("\\.[\\w-]+")) {
                        styles.loadStyle(selector.substring(1), new HashMap<>(declarations));
                    } else if (selector.matches("[\\w-]+")) {
                        styles.loadTagStyle(selector.toLowerCase(), new HashMap<>(declarations));
                    }
                }
            }
        }
        try {
            for (Element element : HTMLWorker.parseToList(new StringReader(read(html, charset)), styles)) {
                document.add(element);
            }
        } catch (com.lowagie.text.DocumentException e) {
            throw new IOException(e);
        }
    }

    private static String read(InputStream in, Charset charset) {
        Scanner scanner = new Scanner(in, charset.name()).useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
