/*
 * Bus message naming by tag the reader that should show its article index.
 */
package com.talrofen.vademecum.contracts;

/**
 * tag is public and not final, so an event can be changed in place; null is accepted.
 */
public class ArticleIndexEvent {
    public String tag;

    public ArticleIndexEvent(String tag) {
        this.tag = tag;
    }
}
