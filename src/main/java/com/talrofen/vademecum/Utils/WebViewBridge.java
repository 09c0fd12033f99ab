package com.talrofen.vademecum.Utils;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talrofen.vademecum.contracts.ReaderPageCallbacks;

public class WebViewBridge {

    private ReaderPageCallbacks listener;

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
    public void onMarcacoesLoadProgressed(int i, int s) {
        listener.onMarcacoesLoadProgressed(i, s);
    }

    @JavascriptInterface
    public void onMarcacoesLoadFinished(String s) {
        listener.onMarcacoesLoadFinished(s);
    }

    @JavascriptInterface
    public void pqfazerisso() {
        listener.explainMarkingConfirmation();
    }

    @JavascriptInterface
    public void salvarMarcacao(String s, String x, String y) {
        Log.d("Salvar", s + " - " + x + " ||||| " + y);
        listener.saveMarking(s, x, y);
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
    public void adicionarPonto(String content, String isVersion) {
        Log.d("ponto", "adicionar pontoooo");
        listener.addPonto(content, isVersion);
    }

    @JavascriptInterface
    public int getAcao() {
        return listener.getAction();
    }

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
    public void removerEdicoes(String id) {
        listener.removeEditions(id);
    }

    @JavascriptInterface
    public void listarArtigos(String listaNumero) {
        listener.showArticleIndex(listaNumero);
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
    public void onEdicoesLoadProgressed(String id) {
        listener.onEdicoesLoadProgressed(id);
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
    public void onPDFGeneratorProgressed(String fileName) {
        listener.onPdfGeneratorProgressed(fileName);
    }

    @JavascriptInterface
    public boolean isLinksActive() {
        return listener.isSearching();
    }

}
