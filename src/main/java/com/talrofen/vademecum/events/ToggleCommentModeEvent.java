/*
 * Carries only a tag and holds no on or off value of its own.
 */
package com.talrofen.vademecum.events;

/**
 * Wraps one string; null and empty text pass through unchecked.
 */
public class ToggleCommentModeEvent {

    public String tag;

    public ToggleCommentModeEvent(final String tag) {
        this.tag = tag;
    }

}
