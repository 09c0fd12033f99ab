package com.talrofen.vademecum.events;

/**
 * No constructor assigns caption, so it stays null until set.
 */
public class CaptionOnly {
    public String caption;
}
