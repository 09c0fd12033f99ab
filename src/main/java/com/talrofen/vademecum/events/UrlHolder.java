package com.talrofen.vademecum.events;

/**
 * The url is kept as a plain string and is never parsed or validated.
 */
public class UrlHolder {

    public String url;

    public UrlHolder(final String url) {
        this.url = url;
    }

}
