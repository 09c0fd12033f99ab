package com.talrofen.vademecum.events;

/**
 * Stores the caption exactly as passed, including null or empty.
 */
public class CaptionHolder {

    public String caption;

    public CaptionHolder(final String caption) {
        this.caption = caption;
    }

}
