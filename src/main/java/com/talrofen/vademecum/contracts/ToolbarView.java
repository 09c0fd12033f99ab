package com.talrofen.vademecum.contracts;

public interface ToolbarView {
    void hideToolbar();

    void showToolbar();

    /**
     * title and message are plain strings, not resource ids.
     */
    void showDialogText(String title, String message);

}
