// Stand-in for iText's XMLWorkerHelper (AGPL, not used): HTML styled by CSS (applied with jsoup) laid out by OpenPDF's HTMLWorker.
package com.itextpdf.tool.xml;

import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.lowagie.text.Element;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import org.jsoup.Jsoup;
import org.jsoup.select.Selector;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Scanner;

public class XMLWorkerHelper {

    private static final XMLWorkerHelper INSTANCE = new XMLWorkerHelper();

    public static XMLWorkerHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the page to the open document. The CSS (may be null) is written into each matching
     * element's style attribute, rule by rule, before the element's own style, which wins.
     */
    public void parseXHtml(PdfWriter writer, Document document, InputStream html, InputStream css,
                           Charset charset) throws IOException {
        // The writer argument is unused here: elements go straight into the document.
        org.jsoup.nodes.Document page = Jsoup.parse(read(html, charset));
        Map<org.jsoup.nodes.Element, String> styles = new IdentityHashMap<>();
        String rules = css == null ? "" : read(css, charset).replaceAll("(?s)/\\*.*?\\*/", "");
        for (String rule : rules.split("}")) {
            int brace = rule.indexOf('{');
            String selector = brace < 0 ? "" : rule.substring(0, brace).trim();
            if (selector.isEmpty() || selector.startsWith("@")) {
                continue;
            }
            try {
                for (org.jsoup.nodes.Element element : page.select(selector)) {
                    String before = styles.containsKey(element) ? styles.get(element) : "";
                    // Rules add up in stylesheet order. For "p{color:red}" and then "p{margin:0}",
                    // each p element gets "color:red;margin:0;" ahead of its own style.
                    styles.put(element, before + rule.substring(brace + 1).trim() + ";");
                }
            } catch (Selector.SelectorParseException e) {
                // a selector jsoup cannot match (such as a pseudo-element) styles nothing
            }
        }
        for (Map.Entry<org.jsoup.nodes.Element, String> entry : styles.entrySet()) {
            entry.getKey().attr("style", entry.getValue() + entry.getKey().attr("style"));
        }
        try {
            for (Element element : HTMLWorker.parseToList(new StringReader(page.html()), new StyleSheet())) {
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
