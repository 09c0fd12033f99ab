/*
 * Callbacks that a backup upload uses to report its start, an integer result when it finishes, or
 * its cancellation.
 */
package com.talrofen.vademecum.contracts;

/**
 * Each callback returns nothing, so the task gets no answer or confirmation back.
 */
public interface UploadBackupListener {
    void onUploadStarted();

    void onUploadFinished(int result);

    void onUploadCancelled();
}
