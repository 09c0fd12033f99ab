/*
 * Tag and search text are filled by direct field assignment.
 */
package com.talrofen.vademecum.events;

/**
 * No constructor sets these, so both fields start as null.
 */
public class FindInPageEvent {

    public String tag;

    public String text;

}
