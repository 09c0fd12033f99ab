package com.talrofen.vademecum.events;

/**
 * Pairs a string with a boolean; neither is validated.
 */
public class TextFlagPair {

    public String text;

    public boolean flag;

    public TextFlagPair(final String text, final boolean flag) {
        this.text = text;
        this.flag = flag;
    }

}
