package com.talrofen.vademecum.contracts;

public interface ChapterView {
    void showDetails(String id, String title, String content);

    /**
     * The id travels with the code so the view can tell which item the error belongs to.
     */
    void showError(int code, String id);

    void showEmpty();
}
