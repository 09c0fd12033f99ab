/*
 * Carries only a tag and holds no size value of its own.
 */
package com.talrofen.vademecum.events;

/**
 * Stores the tag as passed, with no trimming or null check.
 */
public class FontSizeEvent {

    public String tag;

    public FontSizeEvent(final String tag) {
        this.tag = tag;
    }

}
