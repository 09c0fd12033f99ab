/*
 * Callbacks from the reader page to its host. Loading the text, edições and marcações each report
 * start, progress and finish, and PDF generation reports start and progress. The remaining methods
 * carry user actions, such as saving a marking, adding a ponto or speaking text.
 */
package com.talrofen.vademecum.contracts;

/**
 * Most methods are commands; isDrawerOpen, getAction and isSearching are the only ones that
 * report state back.
 */
public interface ReaderPageCallbacks {
    void speakText(String text);

    void onTextoLoaded();

    boolean isDrawerOpen();

    void onMarcacoesLoadStarted();

    void deleteComment(String paragraph);

    void onMarcacoesLoadFinished(String unmatched);

    void removeEditions(String paragraphs);

    void repaintWebView();

    void saveMarking(String paragraph, String marking, String identifier);

    void addPonto(String paragraph, String text);

    void showArticleIndex(String articles);

    int getAction();

    /**
     * Edições progress comes as a percent string, while marcações progress comes as two ints.
     */
    void onEdicoesLoadProgressed(String percent);

    void explainMarkingConfirmation();

    void reloadData();

    void onEdicoesLoadStarted();

    void onPdfGeneratorStarted();

    void onEdicoesLoadFinished(String count);

    /**
     * current is zero-based.
     */
    void onMarcacoesLoadProgressed(int current, int total);

    void alertProVersion();

    boolean isSearching();

    void onPdfGeneratorProgressed(String html);

    void showOneParagraphWarning();

    void onTextoLoading();
}
