/*
 * Holds one public tag field that receivers can read or reassign.
 */
package com.talrofen.vademecum.events;

/**
 * Stores the tag exactly as passed, with no null or format check.
 */
public class DeleteEditsEvent {
    public String tag;

    public DeleteEditsEvent(String tag) {
        this.tag = tag;
    }
}
