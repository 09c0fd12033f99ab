package com.talrofen.vademecum.contracts;

/**
 * Setters only, with no getters, so values flow one way into the editor.
 */
public interface NoteEditor {
    void setTag(String tag);

    void setBody(String body);

    void setTitleText(String titleText);

    void setCategory(String category);
}
