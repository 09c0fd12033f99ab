package com.talrofen.vademecum.events;

/**
 * Single-string holder; the constructor stores its argument as given, null included.
 */
public class TextHolder {

    public String text;

    public TextHolder(final String text) {
        this.text = text;
    }

}
