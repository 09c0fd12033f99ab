/*
 * Has only the default constructor, so callers assign the public tag directly.
 */
package com.talrofen.vademecum.events;

/**
 * No constructor assigns tag, so it stays null until set.
 */
public class SpeakAllEvent {
    public String tag;
}
