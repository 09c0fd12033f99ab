/*
 * Exposes methods to JavaScript in a WebView page. Each one is annotated with @JavascriptInterface
 * and forwards directly to the ReaderPageCallbacks listener given at construction. The page
 * reports load progress of texts, markings, edits and PDF generation, sends user actions such as
 * saving a marking, and queries the app through the int and boolean getters. These calls arrive on
 * a WebView background thread, so listener methods that touch views must switch to the UI thread
 * themselves.
 */
package com.talrofen.vademecum.Utils;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talrofen.vademecum.contracts.ReaderPageCallbacks;

public class WebViewBridge {

    private ReaderPageCallbacks listener;

    /**
     * listener must be non-null, since every bridge method dereferences it.
     */
    public WebViewBridge(ReaderPageCallbacks listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onTextoLoading() {
        listener.onTextoLoading();
    }

    @JavascriptInterface
    public void onTextoLoaded() {
        listener.onTextoLoaded();
    }

    @JavascriptInterface
    public void repaintWebView() {
        listener.repaintWebView();
    }

    @JavascriptInterface
    public void onMarcacoesLoadStarted() {
        listener.onMarcacoesLoadStarted();
    }

    @JavascriptInterface
    public void onMarcacoesLoadProgressed(int current, int total) {
        listener.onMarcacoesLoadProgressed(current, total);
    }

    @JavascriptInterface
    public void onMarcacoesLoadFinished(String unmatched) {
        listener.onMarcacoesLoadFinished(unmatched);
    }

    /**
     * Called by the page under this name and forwarded as explainMarkingConfirmation.
     */
    @JavascriptInterface
    public void pqfazerisso() {
        listener.explainMarkingConfirmation();
    }

    @JavascriptInterface
    public void salvarMarcacao(String paragraph, String marking, String identifier) {
        // Logs all three arguments, then passes them on unchanged.
        Log.d("Salvar", paragraph + " - " + marking + " ||||| " + identifier);
        listener.saveMarking(paragraph, marking, identifier);
    }

    @JavascriptInterface
    public void deletarComentario(String id) {
        listener.deleteComment(id);
    }

    @JavascriptInterface
    public void alertPROVersion() {
        listener.alertProVersion();
    }

    @JavascriptInterface
    public void adicionarPonto(String paragraph, String text) {
        Log.d("ponto", "adicionar pontoooo");
        listener.addPonto(paragraph, text);
    }

    @JavascriptInterface
    public int getAcao() {
        return listener.getAction();
    }

    /**
     * Returns the listener's isDrawerOpen result to the page.
     */
    @JavascriptInterface
    public boolean isPROEnabled() {
        return listener.isDrawerOpen();
    }

    @JavascriptInterface
    public void alertUmParagrafoPorVez() {
        listener.showOneParagraphWarning();
    }

    @JavascriptInterface
    public void falarSelecao(String selecao) {
        listener.speakText(selecao);
    }

    @JavascriptInterface
    public void removerEdicoes(String paragraphs) {
        listener.removeEditions(paragraphs);
    }

    @JavascriptInterface
    public void listarArtigos(String articles) {
        listener.showArticleIndex(articles);
    }

    @JavascriptInterface
    public void reloadPage() {
        listener.reloadData();
    }

    @JavascriptInterface
    public void onEdicoesLoadStarted() {
        listener.onEdicoesLoadStarted();
    }

    @JavascriptInterface
    public void onEdicoesLoadProgressed(String percent) {
        listener.onEdicoesLoadProgressed(percent);
    }

    @JavascriptInterface
    public void onEdicoesLoadFinished(String numero) {
        listener.onEdicoesLoadFinished(numero);
    }

    @JavascriptInterface
    public void onPDFGeneratorStarted() {
        listener.onPdfGeneratorStarted();
    }

    @JavascriptInterface
    public void onPDFGeneratorProgressed(String html) {
        listener.onPdfGeneratorProgressed(html);
    }

    /**
     * Returns the listener's isSearching result to the page.
     */
    @JavascriptInterface
    public boolean isLinksActive() {
        return listener.isSearching();
    }

}
