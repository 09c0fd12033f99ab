package com.talrofen.vademecum.events;

/**
 * The path is kept as a plain string; nothing checks that it exists.
 */
public class PathHolder {

    public String path;

    public PathHolder(final String path) {
        this.path = path;
    }

}
