package com.talrofen.vademecum.events;

/**
 * No constructor sets these, so both fields start as null.
 */
public class TextPair {

    public String first;

    public String second;

}
