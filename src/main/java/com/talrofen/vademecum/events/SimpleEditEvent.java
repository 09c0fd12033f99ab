/*
 * Carries a tag and an edit string in public, mutable fields that only the constructor sets.
 */
package com.talrofen.vademecum.events;

/**
 * Tag and edit are stored as given; either may be null.
 */
public class SimpleEditEvent {

    public String tag;

    public String edit;

    public SimpleEditEvent(final String tag, final String edit) {
        this.tag = tag;
        this.edit = edit;
    }

}
