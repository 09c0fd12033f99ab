package com.talrofen.vademecum.events;

/**
 * Keeps the id as a string exactly as passed, null included.
 */
public class IdHolder {

    public String id;

    public IdHolder(final String id) {
        this.id = id;
    }

}
