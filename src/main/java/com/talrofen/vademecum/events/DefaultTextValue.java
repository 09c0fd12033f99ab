package com.talrofen.vademecum.events;

/**
 * The constructor always overwrites the empty-string initializer, even with null.
 */
public class DefaultTextValue {

    public String text = "";

    public DefaultTextValue(String text) {
        this.text = text;
    }
}
