/*
 * LerLei calls these on the fragment it finds under READER_TAG, cast to LawReaderFragment.
 */
package com.talrofen.vademecum.contracts;

/**
 * Commands from the reader screen's menu and search box; none of them reports back.
 */
public interface ReaderCommands {
    void showPontos();

    void findInPage(String text);

    void hideKeyboard();

    void generatePdf();
}
