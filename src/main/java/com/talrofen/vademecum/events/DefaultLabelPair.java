package com.talrofen.vademecum.events;

/**
 * Constructor arguments always replace both empty-string defaults, nulls included.
 */
public class DefaultLabelPair {
    public String label = "";

    public String value = "";

    public DefaultLabelPair(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
