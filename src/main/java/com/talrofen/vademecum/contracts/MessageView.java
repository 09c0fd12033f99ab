/*
 * Lets a component show a message through the view that hosts it.
 */
package com.talrofen.vademecum.contracts;

public interface MessageView {
    /**
     * Message and Snackbar duration are passed together; the interface stores neither.
     */
    void showMessage(String message, int duration);
}
