package com.talrofen.vademecum.events;

/**
 * Label and value are stored as given; either may be null.
 */
public class LabelPair {

    public String label;

    public String value;

    public LabelPair(final String label, final String value) {
        this.label = label;
        this.value = value;
    }

}
