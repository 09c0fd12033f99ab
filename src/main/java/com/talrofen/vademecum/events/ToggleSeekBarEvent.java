/*
 * One public, mutable tag field, set by the constructor and readable by any receiver.
 */
package com.talrofen.vademecum.events;

/**
 * The tag is kept as a plain string; nothing checks that a fragment has it.
 */
public class ToggleSeekBarEvent {

    public String tag;

    public ToggleSeekBarEvent(final String tag) {
        this.tag = tag;
    }

}
