/*
 * Carries the text itself rather than a tag, in a public, mutable field.
 */
package com.talrofen.vademecum.events;

/**
 * The text is kept as a plain string and is never parsed or validated.
 */
public class SpeakTextEvent {

    public String text;

    public SpeakTextEvent(final String text) {
        this.text = text;
    }

}
