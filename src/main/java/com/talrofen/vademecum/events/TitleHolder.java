package com.talrofen.vademecum.events;

/**
 * Stores the title as passed, with no trimming or null check.
 */
public class TitleHolder {

    public String title;

    public TitleHolder(final String title) {
        this.title = title;
    }

}
