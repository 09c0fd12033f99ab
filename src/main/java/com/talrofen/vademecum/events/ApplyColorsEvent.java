/*
 * Carries one public, mutable tag string to the subscribers of this event type.
 */
package com.talrofen.vademecum.events;

/**
 * The constructor always overwrites the empty-string initializer, even with null.
 */
public class ApplyColorsEvent {

    public String tag = "";

    public ApplyColorsEvent(String tag) {
        this.tag = tag;
    }
}
