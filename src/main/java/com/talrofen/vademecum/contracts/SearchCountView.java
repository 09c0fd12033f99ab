/*
 * Lets a search screen receive its result count for display.
 */
package com.talrofen.vademecum.contracts;

public interface SearchCountView {
    /**
     * count is a raw String; any parsing or checking is left to the implementer.
     */
    void showSearchCount(String count);
}
