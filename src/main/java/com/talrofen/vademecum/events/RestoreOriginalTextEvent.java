/*
 * Event with one public tag field that a receiver may read or overwrite after creation.
 */
package com.talrofen.vademecum.events;

/**
 * Single-string holder; the constructor stores its argument as given, null included.
 */
public class RestoreOriginalTextEvent {

    public String tag;

    public RestoreOriginalTextEvent(final String tag) {
        this.tag = tag;
    }

}
