/*
 * Both fields are public and mutable, so a receiver can change the tag or direction after the
 * event is created.
 */
package com.talrofen.vademecum.events;

/**
 * Pairs the tag with the direction; neither is validated.
 */
public class FindNextEvent {

    public String tag;

    public boolean forward;

    public FindNextEvent(final String tag, final boolean forward) {
        this.tag = tag;
        this.forward = forward;
    }

}
