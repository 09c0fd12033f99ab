package com.talrofen.vademecum.events;

/**
 * Wraps one string; null and empty text pass through unchecked.
 */
public class TextValue {

    public String text;

    public TextValue(final String text) {
        this.text = text;
    }

}
