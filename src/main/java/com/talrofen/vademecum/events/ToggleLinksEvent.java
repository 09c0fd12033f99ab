/*
 * Carries just the tag, with no boolean state travelling with the event.
 */
package com.talrofen.vademecum.events;

/**
 * Keeps the tag as a string exactly as passed, null included.
 */
public class ToggleLinksEvent {

    public String tag;

    public ToggleLinksEvent(final String tag) {
        this.tag = tag;
    }

}
