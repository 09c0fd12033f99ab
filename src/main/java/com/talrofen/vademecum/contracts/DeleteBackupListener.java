/*
 * Callbacks for deleting backups: a start signal, a callback with a Drive file, and an int result.
 */
package com.talrofen.vademecum.contracts;

import com.google.api.services.drive.model.File;

public interface DeleteBackupListener {
    /**
     * File here is the Google Drive API model, not java.io.File.
     */
    void onBackupDeleted(File file);

    void onDeleteFinished(int result);

    void onDeleteStarted();
}
