/*
 * Carries a single public tag field, assigned once by the constructor.
 */
package com.talrofen.vademecum.events;

/**
 * Stores the tag exactly as passed, including null or empty.
 */
public class SpeakSelectionEvent {

    public String tag;

    public SpeakSelectionEvent(final String tag) {
        this.tag = tag;
    }

}
