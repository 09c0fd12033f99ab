/*
 * Callbacks that a save task uses to report when saving starts, how far it has got, and when it
 * finishes.
 */
package com.talrofen.vademecum.contracts;

public interface SaveTextsListener {
    void onSaveStarted();

    void onSaveFinished();

    /**
     * progress and message are plain strings, not resource ids.
     */
    void onSaveProgress(String progress, String message);

}
