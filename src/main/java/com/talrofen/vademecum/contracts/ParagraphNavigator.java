/*
 * One-method interface for moving a view to the paragraph given.
 */
package com.talrofen.vademecum.contracts;

public interface ParagraphNavigator {
    /**
     * Only a paragraph id and its identifier are passed; no title reaches the implementer.
     */
    void goToParagraph(String paragraph, String identifier);
}
