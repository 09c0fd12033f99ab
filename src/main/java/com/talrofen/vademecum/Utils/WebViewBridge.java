package com.talrofen.vademecum.Utils;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.talrofen.vademecum.contracts.MainView;

public class WebViewBridge {

    private MainView listener;

    public WebViewBridge(MainView listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void onTextoLoading() {
        listener.hideKeyboard();
    }

    @JavascriptInterface
    public void onTextoLoaded() {
        listener.clearSelection();
    }

    @JavascriptInterface
    public void repaintWebView() {
        listener.showDrawer();
    }

    @JavascriptInterface
    public void onMarcacoesLoadStarted() {
        listener.hideDrawer();
    }

    @JavascriptInterface
    public void onMarcacoesLoadProgressed(int i, int s) {
        listener.scrollTo(i, s);
    }

    @JavascriptInterface
    public void onMarcacoesLoadFinished(String s) {
        listener.openText(s);
    }

    @JavascriptInterface
    public void pqfazerisso() {
        listener.notifyChanged();
    }

    @JavascriptInterface
    public void salvarMarcacao(String s, String x, String y) {
        Log.d("Salvar", s + " - " + x + " ||||| " + y);
        listener.addBookmark(s, x, y);
    }

    @JavascriptInterface
    public void deletarComentario(String id) {
        listener.openCategory(id);
    }

    @JavascriptInterface
    public void alertPROVersion() {
        listener.showSearch();
    }

    @JavascriptInterface
    public void adicionarPonto(String content, String isVersion) {
        Log.d("ponto", "adicionar pontoooo");
        listener.addNote(content, isVersion);
    }

    @JavascriptInterface
    public int getAcao() {
        return listener.getSelectedTab();
    }

    @JavascriptInterface
    public boolean isPROEnabled() {
        return listener.isDrawerOpen();
    }

    @JavascriptInterface
    public void alertUmParagrafoPorVez() {
        listener.onBack();
    }

    @JavascriptInterface
    public void falarSelecao(String selecao) {
        listener.setHeader(selecao);
    }

    @JavascriptInterface
    public void removerEdicoes(String id) {
        listener.searchFor(id);
    }

    @JavascriptInterface
    public void listarArtigos(String listaNumero) {
        listener.filterBy(listaNumero);
    }

    @JavascriptInterface
    public void reloadPage() {
        listener.reloadData();
    }

    @JavascriptInterface
    public void onEdicoesLoadStarted() {
        listener.showEmptyState();
    }

    @JavascriptInterface
    public void onEdicoesLoadProgressed(String id) {
        listener.openLaw(id);
    }

    @JavascriptInterface
    public void onEdicoesLoadFinished(String numero) {
        listener.setTitleFilter(numero);
    }

    @JavascriptInterface
    public void onPDFGeneratorStarted() {
        listener.hideEmptyState();
    }

    @JavascriptInterface
    public void onPDFGeneratorProgressed(String fileName) {
        listener.setSubtitle(fileName);
    }

    @JavascriptInterface
    public boolean isLinksActive() {
        return listener.isSearching();
    }

}
